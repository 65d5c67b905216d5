/*
 * Holds an embedded resource's content as an in-memory byte array, with a filename and a
 * modification time; id, parent, path, file and URI are all null. Content is replaced whole:
 * write(byte[]) swaps in the given array and stamps the current time, write(InputStream) reads
 * everything into a buffer and then calls it, and the stream from getOutputStream calls it on
 * close. Each read gets a fresh ByteArrayInputStream over whatever array is current at that
 * moment.
 */
package jp.drarelor.inkpod.model.resource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.URI;

import jp.drarelor.inkpod.model.EmbeddedResource;
import jp.drarelor.inkpod.model.Resource;

/**
 * 埋め込みリソースの単純な実装
 */
public class ByteArrayEmbeddedResource implements EmbeddedResource, Serializable {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -1L;

    private String filename;

    /**
     * Current content; length() reports its size, and every write replaces this reference instead
     * of changing the old array.
     */
    private byte[] data;
    
    private long lastModified;

    /**
     * コンストラクタ
     * @param filename
     * @param data
     * @param lastModifed
     */
    public ByteArrayEmbeddedResource(final String filename, final byte[] data, final long lastModifed) {
        this.filename = filename;
        // The given array itself is stored, not a copy, so changes the caller makes to it later
        // show through getInputStream and length.
        this.data = data;
        this.lastModified = lastModifed;
    }

    /**
     * コンストラクタ
     * @param filename
     */
    public ByteArrayEmbeddedResource(final String filename) {
        this.filename = filename;
        // Starts empty, so length() is 0 and reads return no bytes, with the creation time as the
        // modification time.
        this.data = new byte[0];
        this.lastModified = System.currentTimeMillis();
    }

    /*
     *============================================================
     * 
     * 実装: EmbeddedResource
     * 
     *============================================================
     */

    /*
     * 実装: EmbeddedResource
     */
    @Override
    public Object clone() {
        try {
            // Object.clone copies fields shallowly, so the clone shares the current array until
            // one of them writes, which assigns a new array in that object only.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    /*
     * 実装: EmbeddedResource
     */
    @Override
    public void dispose() {
        // do nothing
    }

    /*
     * 実装: EmbeddedResource
     */
    @Override
    public String getId() {
        return null;
    }

    /*
     * 実装: EmbeddedResource
     */
    @Override
    public String getFilename() {
        return this.filename;
    }

    /*
     * 実装: EmbeddedResource
     */
    @Override
    public boolean isLoaded() {
        return false;
    }

    /*
     * 実装: EmbeddedResource
     */
    @Override
    public void loadResource() throws IOException {
        // do nothing
    }

    /*
     * 実装: Resource
     */
    @Override
    public boolean exists() {
        return true;
    }

    /*
     * 実装: Resource
     */
    @Override
    public InputStream getInputStream() throws IOException {
        // A stream already handed out keeps reading the array it was built on, even if a later
        // write replaces the content.
        return new ByteArrayInputStream(this.data);
    }

    /*
     * 実装: Resource
     */
    @Override
    public OutputStream getOutputStream() throws IOException {
        // Bytes are buffered in memory and become the content only when close is called; an
        // unclosed stream leaves data and lastModified unchanged.
        return new ByteArrayOutputStream() {
            @Override
            public void close() throws IOException {
                super.close();
                ByteArrayEmbeddedResource.this.write(this.toByteArray());
            }
        };
    }

    /*
     * 実装: Resource
     */
    @Override
    public void write(final byte[] data) throws IOException {
        this.data = data;
        // The time is always set to now, replacing any value given earlier through
        // setLastModified.
        this.lastModified = System.currentTimeMillis();
    }

    @Override
    public void write(final InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        {
            // Copies in 4096-byte chunks until read returns -1; the input stream is not closed
            // here.
            byte[] buf = new byte[4096];
            int readSize;
            while ((readSize = is.read(buf)) >= 0) {
                bos.write(buf, 0, readSize);
            }
        }
        // Only a fully read input replaces the content; an IOException from read propagates before
        // this point and leaves the old array in place.
        write(bos.toByteArray());
    }

    /*
     * 実装: Resource
     */
    @Override
    public Resource getParent() {
        return null;
    }

    /*
     * 実装: Resource
     */
    @Override
    public String getPath() throws IOException {
        return null;
    }

    /*
     * 実装: Resource
     */
    @Override
    public String getRelativePath(final Resource resource) throws IOException {
        return null;
    }

    /*
     * 実装: Resource
     */
    @Override
    public Resource getResource(final String relativePath) {
        return null;
    }

    /*
     * 実装: Resource
     */
    @Override
    public File getFile() {
        return null;
    }

    /*
     * 実装: Resource
     */
    @Override
    public boolean isFile() {
        return false;
    }

    /*
     * 実装: Resource
     */
    @Override
    public boolean isWritable() {
        return false;
    }

    /*
     * 実装: Resource
     */
    @Override
    public long lastModified() {
        return this.lastModified;
    }

    /*
     * 実装: Resource
     */
    @Override
    public long length() {
        return this.data.length;
    }

    /*
     * 実装: Resource
     */
    @Override
    public void setLastModified(final long lastModified) {
        this.lastModified = lastModified;
    }

    /*
     * 実装: Resource
     */
    @Override
    public URI toURI() {
        return null;
    }

}
