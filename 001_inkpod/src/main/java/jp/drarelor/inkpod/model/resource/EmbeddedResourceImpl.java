/*
 * An embedded resource whose content comes from a source Resource given at construction or from
 * the temporary file of a pooled EmbeddedResourceEntity; while the source is set, it wins. Every
 * write, whether through getOutputStream, write or loadResource, goes into a freshly allocated
 * entity. A successful close drops the source and releases the previous entity, and a failed one
 * releases the new entity and restores the previous one. Clones and deserialized copies each take
 * their own reference on a shared entity, and dispose or finalize gives it back once, after which
 * the content and write operations throw.
 */
package jp.drarelor.inkpod.model.resource;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.URI;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import jp.drarelor.inkpod.model.EmbeddedResource;
import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.pi.TaskProgressMonitor;
import jp.drarelor.inkpod.pi.impl.NullTaskProgressMonitor;

public class EmbeddedResourceImpl implements EmbeddedResource, Serializable {
    private static final long serialVersionUID = 1L;

    public static final String SEPARATOR = "!/";

    public static final String DIR = "res/";

    private String id;

    private String filename;

    /**
     * Source the content is read from; while non-null, setLastModified ignores calls, and a
     * successful write clears it.
     */
    private Resource entityResource = null;

    /**
     * Transient because it points into the running pool; writeObject and readObject carry its
     * temporary id instead and take a new reference.
     */
    private transient EmbeddedResourceEntity entity = null;

    /**
     * Set once by releaseEntity and serialized, so a released object stays released after
     * deserialization and readObject does not reference an entity for it.
     */
    private boolean finalized = false;

    /**
     * True from getOutputStream until the wrapper's close; while set, a second output stream and
     * clone are refused.
     */
    private boolean writing = false;

    /** Set by write when the copy failed, so closing its stream keeps the previous entity. */
    private transient boolean writeFailed = false;

    public EmbeddedResourceImpl(final String id, final String filename) {
        this.id = id;
        this.filename = filename;
        this.entityResource = null;
        this.entity = null;
    }

    public EmbeddedResourceImpl(final Resource entityResource, final String id, final String filename) {
        this.id = id;
        this.filename = filename;
        this.entityResource = entityResource;
        this.entity = null;
    }

    private void writeObject(final ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        if (this.entity == null) {
            // An empty id tells readObject that no entity was held.
            out.writeUTF("");
        } else {
            out.writeUTF(this.entity.getTemporaryId());
        }
    }

    private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();

        // シリアライズファイルから読み込んだ場合のみ実行される (コピーなどは実行されない)
        final String tempraryId = in.readUTF();
        synchronized (this) {
            // The pool lookup can return null when that entity has already been dropped; the
            // object then stays unloaded and uses its source, if any. getInstance throws if the
            // pool is not initialized.
            if (tempraryId.isEmpty()) {
                this.entity = null;
            } else {
                if (!this.finalized) { // 既に破棄されたオブジェクトは無視する
                    this.entity = EmbeddedResourceEntityPool.getInstance().getEntity(tempraryId);
                    if (this.entity != null) {
                        this.entity.ref();
                    }
                }
            }
        }
    }

    /*
     * 実装: EmbeddedResource
     */
    @Override
    public Object clone() {
        try {
            EmbeddedResourceImpl embededResource;
            synchronized (this) {
                // A clone made mid-write would copy the writing flag and the new, still-unfilled
                // entity.
                if (this.writing) {
                    throw new IllegalStateException("writing");
                }

                embededResource = (EmbeddedResourceImpl) super.clone();

                // The clone shares the entity object, so it takes its own reference and each
                // copy's dispose drops exactly one.
                if (embededResource.entity != null) {
                    embededResource.entity.ref();
                }
            }
            return embededResource;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    /*
     * 実装: EmbeddedResource
     */
    @Override
    public boolean isLoaded() {
        synchronized (this) {
            return (this.entity != null);
        }
    }

    /*
     * 実装: EmbeddedResource
     */
    @Override
    public void loadResource() throws IOException {
        loadResource(new NullTaskProgressMonitor());
    }

    public void loadResource(final TaskProgressMonitor monitor) throws IOException {
        synchronized (this) {
            if (isLoaded()) {
                return;
            }

            // With no source, or a source that gives no stream, the resource stays unloaded and
            // nothing is thrown.
            if (this.entityResource == null) {
                // 読み込み元がない
                return;
            }

            // Read before writing, because a successful write sets entityResource to null.
            long time = this.entityResource.lastModified();

            InputStream is = this.entityResource.getInputStream();
            if (is == null) {
                return;
            }

            int len = (int) this.entityResource.length();
            // A positive length gives a determinate range for the cumulative byte counts that
            // write reports; 0 or less switches the monitor to indeterminate.
            if (len > 0) {
                monitor.setProgressRange(0, len);
            } else {
                monitor.setIndeterminate(true);
            }

            try {
                // Allocates a new entity, copies the stream into it and, on successful close,
                // drops the source, so afterwards reads come from the temporary file.
                write(is, monitor);
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }
            }

            // A fixed GMT cutoff: source times at or before it count as dummy values, and the
            // temporary file keeps its own write time.
            Calendar c = GregorianCalendar.getInstance(TimeZone.getTimeZone("GMT"));
            c.set(1980, 0, 2, 0, 0, 0);
            c.set(Calendar.MILLISECOND, 0);
            Date invalidTime = c.getTime();

            if (time > invalidTime.getTime()) { // ダミー時刻が設定された時は、時刻の同期を行わない。
                this.entity.getEntityResource().setLastModified(time);
            }
        }
    }

    protected Resource getEntityResource() {
        synchronized (this) {
            // システムエントリの場合
            if (this.entityResource != null) {
                return this.entityResource;
            }

            // 未アロケーションの場合
            if (this.entity == null) {
                return null;
            }

            return this.entity.getEntityResource(); // 一時ファイル
        }
    }

    /*
     * 実装: EmbeddedResource
     */
    @Override
    public String getId() {
        return this.id;
    }

    public void setId(final String id) {
        this.id = id;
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
    public boolean isFile() {
        return false;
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
    public String getFilename() {
        return this.filename;
    }

    public void setFilename(final String filename) {
        this.filename = filename;
    }

    /*
     * 実装: Resource
     */
    @Override
    public String getPath() throws IOException {
        // The URI string of whichever backing resource getEntityResource picks, or null when there
        // is none.
        URI uri = toURI();
        return uri == null ? null : uri.toString();
    }

    /*
     * 実装: Resource
     */
    @Override
    public InputStream getInputStream() throws IOException {
        checkFinalized();

        Resource entityResource = getEntityResource();
        if (entityResource == null) {
            return null;
        }

        return entityResource.getInputStream();
    }

    /*
     * 実装: Resource
     */
    @Override
    public OutputStream getOutputStream() throws IOException {
        synchronized (this) {
            checkFinalized();

            if (this.writing) {
                throw new IllegalStateException("writing");
            }

            // 古いエントリ
            final EmbeddedResourceEntity oldEntity = allocEntity();
            final Resource entityResource = this.entity.getEntityResource();
            if (entityResource == null) {
                if (oldEntity != null) {
                    oldEntity.unref();
                }
                return null;
            }

            OutputStream os = entityResource.getOutputStream();
            if (os == null) {
                if (oldEntity != null) {
                    oldEntity.unref();
                }
                return null;
            }

            // Set only once a stream was obtained, so the early null returns leave writing false.
            this.writing = true;

            OutputStream osWrapper = new OutputStreamWrapper(os) {
                @Override
                public void close() throws IOException {
                    // The wrapped stream is closed first; a failure there is kept, marks the write
                    // as failed, and is rethrown only after the entity swap has been undone.
                    IOException closeFailure = null;
                    try {
                        super.close();
                    } catch (IOException e) {
                        closeFailure = e;
                        writeFailed = true;
                    }
                    synchronized (EmbeddedResourceImpl.this) {
                        EmbeddedResourceImpl.this.writing = false;
                        // writeFailed is cleared so the next stream starts clean, and unref
                        // releases the new entity's file.
                        if (writeFailed) {
                            // A failed write keeps the data it was to replace.
                            writeFailed = false;
                            EmbeddedResourceImpl.this.entity.unref();
                            EmbeddedResourceImpl.this.entity = oldEntity;
                            if (closeFailure != null) {
                                throw closeFailure;
                            }
                            return;
                        }
                        // Success: reads now use the entity's file, and the previous entity loses
                        // this object's reference, which deletes its file if no clone still holds
                        // it.
                        EmbeddedResourceImpl.this.entityResource = null;
                        if (oldEntity != null) {
                            oldEntity.unref();
                        }
                        if (EmbeddedResourceImpl.this.entity.getEntityResource().isFile()) {
                            File file = EmbeddedResourceImpl.this.entity.getEntityResource().getFile();
                            file.deleteOnExit(); // JRE終了時に削除
                        }
                    }
                }
            };

            return osWrapper;
        }
    }

    /**
     * Swaps in a new pool entity with one reference for this object and returns the previous one
     * still referenced; the caller must either unref it or put it back.
     */
    protected EmbeddedResourceEntity allocEntity() {
        synchronized (this) {
            EmbeddedResourceEntity oldEntity = this.entity;
            this.entity = EmbeddedResourceEntityPool.getInstance().createEntity();
            this.entity.ref();
            return oldEntity;
        }
    }

    /*
     * 実装: Resource
     */
    @Override
    public void write(final byte[] data) throws IOException {
        // Goes through the same stream path, so an array replaces the content under the same
        // success and failure rules.
        write(new ByteArrayInputStream(data));
    }

    @Override
    public void write(final InputStream is) throws IOException {
        write(is, new NullTaskProgressMonitor());
    }

    /**
     * The stream from getOutputStream is closed in finally; the new content takes effect only
     * when the whole input was copied.
     */
    private void write(final InputStream is, final TaskProgressMonitor monitor) throws IOException {
        OutputStream os = null;
        BufferedOutputStream bos = null;
        BufferedInputStream bis = null;
        boolean copied = false;
        try {
            bis = new BufferedInputStream(is);
            os = getOutputStream();
            bos = new BufferedOutputStream(os);
            byte[] buf = new byte[8192];
            int readSize;
            int progressSize = 0;
            // progressSize is cumulative, matching the 0..length range that loadResource sets;
            // reads of 8192 and then 3000 bytes report 8192 and then 11192.
            while ((readSize = bis.read(buf)) >= 0) {
                bos.write(buf, 0, readSize);
                progressSize += readSize;
                monitor.setProgress(progressSize);
            }
            bos.flush();
            // Set only after the loop and the flush, so any exception while reading or writing
            // leaves it false.
            copied = true;
        } finally {
            if (bos != null) {
                // Must be set before close, because the wrapper's close reads it to choose between
                // keeping the new entity and restoring the old one.
                writeFailed = !copied;
                try {
                    bos.flush();
                } finally {
                    bos.close();
                }
            } else {
                // Reached only if the buffer was never created; closing the wrapper still clears
                // the writing flag.
                if (os != null) {
                    try {
                        os.flush();
                    } finally {
                        os.close();
                    }
                }
            }
        }
    }

    /*
     * 実装: Resource
     */
    @Override
    public boolean isWritable() {
        checkFinalized();
        return true;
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
    public long lastModified() {
        checkFinalized();

        Resource entityResource = getEntityResource();
        if (entityResource == null) {
            // Nothing backs the resource yet, so the reported time is 0; length reports -1 in the
            // same case.
            return 0;
        }

        return entityResource.lastModified();
    }

    /*
     * 実装: Resource
     */
    @Override
    public long length() {
        checkFinalized();

        Resource entityResource = getEntityResource();
        if (entityResource == null) {
            return -1;
        }

        return entityResource.length();
    }

    /*
     * 実装: Resource
     */
    @Override
    // このメソッドはシステムエントリ以外の場合にのみ動作する
    public void setLastModified(final long lastModified) {
        checkFinalized();

        if (this.entityResource != null) {
            // システムエントリの場合は何もしない
            return;
        }

        Resource entityResource = getEntityResource();
        if (entityResource == null) {
            return;
        }
        entityResource.setLastModified(lastModified);
    }

    /*
     * 実装: Resource
     */
    @Override
    public URI toURI() {
        // The URI of the resource the data is read from: the source, or else the entity's file.
        Resource entityResource = getEntityResource();
        if (entityResource == null) {
            return null;
        }
        return entityResource.toURI();
    }

    private void checkFinalized() {
        synchronized (this) {
            if (this.finalized) {
                throw new IllegalStateException("finalized embeded resource : " + toString());
            }
        }
    }

    /*
     * 実装: EmbeddedResource
     */
    @Override
    public void dispose() {
        releaseEntity();
    }

    private void releaseEntity() {
        synchronized (this) {
            // Repeat calls, such as dispose followed by finalize, release the entity only once.
            if (this.finalized) {
                return;
            }

            if (this.entity != null) {
                // エンティティがある場合は参照解除する
                this.entity.unref();
                this.entity = null;
            }
            this.finalized = true;
        }
    }

    /*
     * 実装: Object
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        releaseEntity();
    }

    /*
     * 実装: Object
     */
    @Override
    public int hashCode() {
        // With no entity and no source, the result is id.hashCode()*31 + filename.hashCode(); the
        // entity adds its temporary id and the source its own hash. id and filename must be
        // non-null.
        int hashCode = 0;
        if (this.entity != null) {
            hashCode = hashCode * 31 + this.entity.getTemporaryId().hashCode();
        }
        if (this.entityResource != null) {
            hashCode = hashCode * 31 + this.entityResource.hashCode();
        }
        hashCode = hashCode * 31 + this.id.hashCode();
        hashCode = hashCode * 31 + this.filename.hashCode();
        return hashCode;
    }

    /*
     * 実装: Object
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof EmbeddedResourceImpl)) {
            return false;
        }

        final EmbeddedResourceImpl resource = (EmbeddedResourceImpl) obj;
        if (!this.id.equals(resource.id)) {
            return false;
        }
        if (!this.filename.equals(resource.filename)) {
            return false;
        }
        // The shown EmbeddedResourceEntity has no equals override, so entities are compared by
        // identity, and a clone that still shares its original's entity and fields is equal to it.
        if (!nullableEquals(this.entity, resource.entity)) {
            return false;
        }
        if (!nullableEquals(this.entityResource, resource.entityResource)) {
            return false;
        }
        return true;
    }

    /**
     * Two nulls are equal, one null is not, and otherwise the first object's equals decides.
     */
    private static boolean nullableEquals(Object o1, Object o2) {
        if (o1 == o2) {
            return true;
        }
        if (o1 == null || o2 == null) {
            return false;
        }
        return o1.equals(o2);
    }

    /*
     * 実装: Object
     */
    @Override
    public String toString() {
        synchronized (this) {
            if (this.entity == null) {
                return "[EmbededResource id=" + this.id + ", filename=" + this.filename + "]";
            }
            return "[EmbededResource id=" + this.id + ", filename=" + this.filename + ", tempraryId="
                    + this.entity.getTemporaryId() + "]";
        }
    }
}
