/*
 * Holds the bytes of one Resource, which fetch reads fully into memory; ResourceByteDataCache
 * creates these as its Cachable entries. Only the first fetch call reads the stream; later calls
 * return at once and can use waitForFetch to block until completed is set. Completion is signalled
 * whether the read succeeded or failed, so callers check isFailed or getData afterwards. The
 * reference time is set by referece and again at the end of a fetch.
 */
package jp.drarelor.inkpod.renderer.image;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.renderer.Cachable;

/**
 * バイトデータ
 */
public class ByteDataSource implements Cachable {

    /**
     * Null until a fetch reads the stream to its end; stays null on failure.
     */
    private byte[] data = null;
    /**
     * Set by the first fetch call under the lock, so a concurrent second call returns without
     * reading.
     */
    private boolean fetchStart = false;
    private Resource resource;

    private boolean completed = false;
    private boolean failed = false;
    private Throwable throwable;

    /**
     * Last access time in milliseconds, starting at construction.
     */
    private long time = System.currentTimeMillis();

    public ByteDataSource(Resource resource) {
        this.resource = resource;
    }

    /**
     * Zero before data is loaded or after a failed read; otherwise the byte count.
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
            return fetchStart ;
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
     * Blocks until fetch has finished, whether it succeeded or not. An interrupt is swallowed and
     * the wait resumes, so this returns only after completed is set.
     */
    public void waitForFetch() {

        synchronized (this) {
            while (!completed) {
                try {
                    this.wait();
                } catch(InterruptedException e) {

                }
            }
        }

    }

    /**
     * Only the check-and-set of fetchStart holds the lock; the read itself runs outside it.
     */
    public void fetch() throws IOException {
        synchronized (this) {
            if (completed || fetchStart) {
                this.notify();
                return;
            }
            fetchStart = true;
        }
        // The output buffer is presized to the file length for file resources, e.g. 50000 bytes
        // for a 50000-byte file, and to 10 KiB otherwise; the negative check covers a length that
        // overflows int when cast.
        int initialSize = 10 * 1024;
        if (resource.isFile()) {
            initialSize = (int) resource.getFile().length();
            if (initialSize < 0) {
                initialSize = 10 * 1024;
            }
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream(initialSize);
        InputStream is = null;
        BufferedInputStream bis = null;
        try {
            is = resource.getInputStream();
            // A null stream marks the source failed with no throwable, and the finally block still
            // sets completed.
            if (is == null) {
                failed = true;
                return;
            }
            bis = new BufferedInputStream(is);
            byte[] buf = new byte[8 * 1024];
            int size;
            while ((size = bis.read(buf)) >= 0) {
                out.write(buf, 0, size);
            }
            data = out.toByteArray();
        } catch (IOException e) {
            failed = true;
            throwable = e;
            // The exception is recorded for getThrowable and rethrown, so a queue worker running a
            // FetcherTask reports it to the observer.
            throw e;
        } finally {
            try {
                // Closing the buffered wrapper also closes the underlying stream, so only one
                // close is needed.
                if (bis != null) {
                    bis.close();
                } else if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }
            time = System.currentTimeMillis();
            // Set in finally so that waitForFetch callers are released on success, failure and
            // null stream alike.
            synchronized (this) {
                completed = true;
                this.notifyAll();
            }
        }
    }
}
