/*
 * Wraps another InputStream and reports how many bytes have passed through to a
 * TaskProgressMonitor as a whole percentage. When the expected size is positive, the monitor gets
 * a 0 to 100 range and is updated each time the percentage changes; otherwise it is set to
 * indeterminate and only the byte count is kept.
 */
package jp.drarelor.inkpod.gui;

import java.io.IOException;
import java.io.InputStream;

import jp.drarelor.inkpod.pi.TaskProgressMonitor;

/**
 * <p>タスクモニタ付き入力ストリーム<p>
 */
public class ProgressMonitorInputStream extends InputStream {

	private InputStream is;
	private TaskProgressMonitor monitor;
	/**
	 * Running total of bytes read or skipped so far.
	 */
	private long progress = 0;
	private int percent = 0;
	private long size;
	
	public ProgressMonitorInputStream(InputStream is, TaskProgressMonitor monitor, long size) {
		this.is = is;
		this.monitor = monitor;
		this.size = size;
		if (size > 0) {
			monitor.setIndeterminate(false);
			monitor.setProgressRange(0, 100);
		}
		else
			monitor.setIndeterminate(true);
	}
	
	private void progress(long incrementSize) {
		// Stops end-of-stream results of -1 and zero-length reads from changing the count.
		if (incrementSize <= 0)
			return;
		progress += incrementSize;
		if (size > 0) {
			// For example, a size of 2000 and a total of 500 give 25; the cast drops any fraction.
			int percent = (int)(((double)progress / (double)size) * 100D);
			// The note and bar change only when the whole percentage changes, not on every read.
			if (this.percent != percent) {
				monitor.setNote("" + percent + "%");
				monitor.setProgress(percent);
				this.percent = percent;
			}
		}
	}
	
	@Override
	public int read() throws IOException {
		int b = is.read();
		progress(1);
		return b;
	}

	@Override
	public int available() throws IOException {
		return is.available();
	}

	@Override
	public void close() throws IOException {
		is.close();
	}

	@Override
	public synchronized void mark(int readlimit) {
		is.mark(readlimit);
	}

	@Override
	public boolean markSupported() {
		return is.markSupported();
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int readSize = is.read(b, off, len);
		progress(readSize);
		return readSize;
	}

	@Override
	public int read(byte[] b) throws IOException {
		int readSize = is.read(b);
		progress(readSize);
		return readSize;
	}

	@Override
	public synchronized void reset() throws IOException {
		is.reset();
	}

	@Override
	public long skip(long n) throws IOException {
		long skip = is.skip(n);
		progress(skip);
		return skip;
	}

}
