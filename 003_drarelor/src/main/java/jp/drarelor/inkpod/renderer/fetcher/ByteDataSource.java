/*
 * Holds the bytes of one Resource, read into memory once by fetch, plus a reference time that
 * referece and the end of fetch refresh. fetch claims the load under the object's monitor, so only
 * the first caller reads and later callers return at once. Callers of waitForFetch block until
 * completed is set. That happens in the finally block whether the read succeeded, threw, or got a
 * null stream.
 */
package jp.drarelor.inkpod.renderer.fetcher;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.renderer.Cachable;

public class ByteDataSource implements Cachable {
	private byte[] data = null;
	private boolean fetchStart = false;
	private Resource resource;
	private boolean completed = false;
	private boolean failed = false;
	private Throwable throwable;
	private long time = System.currentTimeMillis();

	public ByteDataSource(Resource resource) {
		this.resource = resource;
	}

	/**
	 * Stays 0 before a fetch and after any failure, because data is only assigned after a full
	 * read.
	 */
	public int getSize() {
		if (data == null) {
			return 0;
		}
		return data.length;
	}

	public long getReferenceTime() {
		return time;
	}

	public void referece() {
		time = System.currentTimeMillis();
	}

	public boolean isCompleted() {
		synchronized (this) {
			return completed;
		}
	}

	public boolean isFetchStarted() {
		synchronized (this) {
			return fetchStart;
		}
	}

	public boolean isFailed() {
		return failed;
	}

	public Throwable getThrowable() {
		return throwable;
	}

	public Resource getResource() {
		synchronized (this) {
			return resource;
		}
	}

	public byte[] getData() {
		return data;
	}

	/**
	 * The loop guards against spurious wakeups; interrupts are swallowed, so this returns only
	 * once completed is true.
	 */
	public void waitForFetch() {
		synchronized (this) {
			while (completed == false) {
				try {
					wait();
				} catch (InterruptedException e) {
					// interrupt
				}
			}
		}
	}

	public void fetch() throws IOException {
		synchronized (this) {
			// A repeat call, whether the first fetch is running or finished, reads nothing.
			if (completed || fetchStart) {
				notify();
				return;
			}
			fetchStart = true;
		}
		// Initial buffer capacity is only a hint: the file length for files, else 10240; a length
		// above int range casts negative (3,000,000,000 becomes -1294967296) and falls back to
		// 10240.
		int size = 10240;
		if (resource.isFile()) {
			size = (int) resource.getFile().length();
			if (size < 0) {
				size = 10240;
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream(size);
		InputStream is = null;
		BufferedInputStream bis = null;
		try {
			is = resource.getInputStream();
			// data stays null here, but the finally block still marks completion so waiters wake.
			if (is == null) {
				failed = true;
				return;
			}
			bis = new BufferedInputStream(is);
			byte[] buf = new byte[8192];
			int readSize;
			while ((readSize = bis.read(buf)) >= 0) {
				out.write(buf, 0, readSize);
			}
			data = out.toByteArray();
		} catch (IOException e) {
			failed = true;
			throwable = e;
			// Rethrown after recording; the finally block still runs.
			throw e;
		} finally {
			try {
				// Closing the buffered stream also closes the wrapped one.
				if (bis != null) {
					bis.close();
				} else if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				// ignore
			}
			time = System.currentTimeMillis();
			// notifyAll wakes every thread in waitForFetch, not just one.
			synchronized (this) {
				completed = true;
				notifyAll();
			}
		}
	}

}
