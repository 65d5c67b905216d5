package jp.drarelor.inkpod.model.resource;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Passes every call on to the wrapped stream; subclasses override close to act after writing.
 */
class OutputStreamWrapper extends OutputStream {

    private final OutputStream os;

    OutputStreamWrapper(OutputStream os) {
        this.os = os;
    }

    @Override
    public void write(int b) throws IOException {
        os.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        // Forwarded whole, since OutputStream's default would write one byte per call.
        os.write(b, off, len);
    }

    @Override
    public void flush() throws IOException {
        os.flush();
    }

    @Override
    public void close() throws IOException {
        os.close();
    }
}
