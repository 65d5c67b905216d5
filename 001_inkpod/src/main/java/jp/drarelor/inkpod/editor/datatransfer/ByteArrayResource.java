/*
 * Read-only, in-memory Resource over a byte array: it always reports that it exists, offers only
 * an input stream and a length, and answers null, false or -1 to every file, path, output and
 * location query.
 */
package jp.drarelor.inkpod.editor.datatransfer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

import jp.drarelor.inkpod.model.Resource;

/**
 * Exporterの変換結果をデータ転送のために保持する、単純なバイト配列による
 * <code>Resource</code>実装クラスです。
 *
 */
public class ByteArrayResource implements Resource
{
    /**
     * データを指定して<code>ByteArrayResource</code>のインスタンスを初期化します。
     * @param data データ
     */
    public ByteArrayResource(byte[] data) {
        // The array is kept by reference, so changing it afterwards changes what later streams and
        // length report.
        this.data = data;
    }

    public boolean exists() {
        return true;
    }

    public File getFile() {
        return null;
    }

    public boolean isFile() {
        return false;
    }

    public InputStream getInputStream() throws IOException {
        // Each call returns a fresh stream positioned at the first byte.
        return new ByteArrayInputStream(this.data);
    }

    public OutputStream getOutputStream() throws IOException {
        return null;
    }

    public String getFilename() {
        return null;
    }

    public boolean isWritable() {
        return false;
    }

    public long lastModified() {
        return -1;
    }

    /**
     * Ignored, since there is no stored timestamp to update.
     */
    public void setLastModified(long lastModified) {}

    public long length() {
        return this.data.length;
    }

    public Resource getParent() {
        return null;
    }

    public String getPath() throws IOException {
        return null;
    }

    public Resource getResource(String path) {
        return null;
    }

    public String getRelativePath(Resource resource) throws IOException {
        return null;
    }

    public URI toURI() {
        return null;
    }

    // FIELDS
    private byte[] data;
}
