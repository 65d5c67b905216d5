/*
 * An embedded resource whose bytes live either in a source resource or in a reference-counted pool
 * entity. Reads use the source until a write commits. getOutputStream allocates a fresh entity.
 * Closing that stream either commits it, which drops the source and releases the previous entity,
 * or, after a failed copy, releases the new entity and restores the previous one. A read/write
 * lock guards the state, and the write lock is held from getOutputStream until the stream closes.
 * dispose releases the entity and blocks further stream use.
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
import java.util.concurrent.locks.ReentrantReadWriteLock;

import jp.drarelor.inkpod.model.EmbeddedResource;
import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.pi.TaskProgressMonitor;
import jp.drarelor.inkpod.pi.impl.NullTaskProgressMonitor;

public class EmbeddedResourceImpl implements EmbeddedResource, Serializable {
    private static final long serialVersionUID = 1L;

    public static final String SEPARATOR = "!/";
    public static final String DIR = "res" + "/";

    private String id;
    private String filename;

    /**
     * The source the data is read from before the first write. It becomes null once a write
     * commits, and after that reads use entity.
     */
    private Resource entityResource = null;
    /**
     * While non-null, this object holds one reference on the pool entity. The field is transient
     * because readObject restores it by temporary id.
     */
    private transient EmbeddedResourceEntity entity = null;

    /**
     * Set by dispose. After that the stream methods throw, and lastModified and length return -1.
     */
    private boolean finalized = false;

    /**
     * Transient, so readObject must create a new lock before anything else uses it.
     */
    private transient ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    /** Set by write when the copy failed, so closing its stream keeps the previous entity. */
    private transient boolean writeFailed = false;

    public EmbeddedResourceImpl(String id, String filename) {
        this.id = id;
        this.filename = filename;
        entityResource = null;
        entity = null;
    }

    public EmbeddedResourceImpl(Resource entityResource, String id, String filename) {
        this.id = id;
        this.filename = filename;
        this.entityResource = entityResource;
        entity = null;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // After the default fields, the entity is written as its temporary id so readObject can
        // look it up in the pool again.
        if (entity==null) {
            out.writeUTF("");
        }
        else {
            out.writeUTF(entity.getTemporaryId());
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        lock = new ReentrantReadWriteLock();
        in.defaultReadObject();
        String temporaryId = in.readUTF();
        if ( temporaryId.isEmpty() ) {
            entity = null;
        }
        else if (!finalized){
            // Takes a new reference for the restored object. If the pool no longer has the entity,
            // the object comes back with no loaded data. getInstance throws if the pool is not
            // initialized.
            entity = EmbeddedResourceEntityPool.getInstance().getEntity(temporaryId);
            if (entity!=null) {
                entity.ref();
            }
        }
    }

    @Override
    public Object clone() {
        try {
            // super.clone copies fields shallowly, so the copy shares the entity and this lock.
            // The extra ref counts the copy as a second holder.
            lock.writeLock().lock();
            try {
                EmbeddedResourceImpl embededResource = (EmbeddedResourceImpl) super.clone();
                if (embededResource.entity != null) {
                    embededResource.entity.ref();
                }
                return embededResource;
            }
            finally {
                lock.writeLock().unlock();
            }
        }
        catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }


    @Override
    public boolean isLoaded() {
        lock.readLock().lock();
        try {
            return entity!=null;
        }
        finally {
            lock.readLock().unlock();
        }
    }

    public boolean isWriting() {
        // True whenever any thread holds the write lock, including a caller that has an open
        // output stream.
        return lock.isWriteLocked();
    }

    @Override
    public void loadResource() throws IOException {
        loadResource(new NullTaskProgressMonitor());
    }

    public void loadResource(TaskProgressMonitor monitor) throws IOException {
        InputStream is = null;

        long lastModified = 0;
        int len = 0;

        EmbeddedResourceEntity newEntity = null;
        lock.writeLock().lock();
        try {
            // Nothing to do if the data was already copied into an entity, or if there is no
            // source.
            if (isLoaded()) {
                return;
            }
            if (entityResource==null) {
                return;
            }

            Resource entityResource = this.entityResource;

            lastModified = entityResource.lastModified();
            // A positive length sets the progress range; zero or a negative length makes the
            // monitor indeterminate.
            len = (int) entityResource.length();
            if (len>0) {
                monitor.setProgressRange(0, len);
            }
            else {
                monitor.setIndeterminate(true);
            }

            // The write lock is already held, so this reentrant call raises the hold count to two.
            // Closing os inside write drops one hold, and the outer finally drops the other.
            OutputStream os = getOutputStream();
            // Captures the entity that getOutputStream just allocated while the lock is still
            // held, for use in the timestamp step after unlocking.
            newEntity = entity;
            try {
                is = entityResource.getInputStream();
                if (is==null) {
                    return;
                }

                // write closes os, which commits the new entity unless the copy threw.
                write(is, os, monitor);
            }
            finally {
                if (is!=null) {
                    is.close();
                }
                if (os!=null) {
                    os.close();
                }
            }
        }
        finally {
            lock.writeLock().unlock();
        }

        // Source timestamps at or before this fixed GMT cutoff are not copied, so a zero or very
        // old value leaves the entity file with its own time.
        Calendar c = GregorianCalendar.getInstance(TimeZone.getTimeZone("GMT"));
        c.set(1980, 0, 2, 0, 0, 0);
        c.set(Calendar.MILLISECOND, 0);
        Date invalidTime = c.getTime();

        if (lastModified > invalidTime.getTime()) {
            Resource newEntityResource = newEntity.getEntityResource();
            if (newEntityResource != null) {
                newEntityResource.setLastModified(lastModified);
            }
        }
    }

    protected Resource getEntityResource() {
        lock.readLock().lock();
        try {
            // The source takes priority while it is set. After a committed write it is null, and
            // the entity's resource is returned.
            if (entityResource!=null) {
                return entityResource;
            }

            if (entity == null) {
                return null;
            }

            return entity.getEntityResource();
        }
        finally {
            lock.readLock().unlock();
        }
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public boolean exists() {
        return true;
    }

    @Override
    public boolean isFile() {
        return false;
    }

    @Override
    public File getFile() {
        return null;
    }

    @Override
    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    @Override
    public String getPath() throws IOException {
        URI uri = toURI();
        return uri == null ? null : uri.toString();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        lock.readLock().lock();
        try {
            checkFinalized();
            Resource entityResource = getEntityResource();
            if (entityResource == null) {
                return null;
            }

            return entityResource.getInputStream();
        }
        finally {
            lock.readLock().unlock();
        }
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        // Records whether the wrapper was handed out. On every other exit the finally releases the
        // write lock taken here.
        boolean success = false;
        lock.writeLock().lock();
        try {
            checkFinalized();

            // allocEntity installs a new, referenced entity and returns the previous one, still
            // referenced, so close can either restore it or release it.
            final EmbeddedResourceEntity oldEntity = allocEntity();

            Resource entityResource = entity.getEntityResource();
            if (entityResource==null) {
                if (oldEntity!=null) {
                    oldEntity.unref();
                }
                return null;
            }

            OutputStream os = entityResource.getOutputStream();
            if (os==null) {
                if (oldEntity!=null) {
                    oldEntity.unref();
                }
                return null;
            }

            // the write lock stays held until the returned stream is closed
            OutputStream osWrapper = new OutputStreamWrapper(os) {
                private boolean close = false;

                @Override
                public void close() throws IOException {
                    // A second close does nothing, so the lock is unlocked once per stream.
                    if (close) {
                        return;
                    }

                    boolean committed = false;
                    try {
                        super.close();
                        // A failed copy returns with committed still false, which leaves the
                        // rollback to the finally block.
                        if (writeFailed) {
                            return;
                        }
                        committed = true;
                        // Commit: reads now come from the new entity instead of the source. The
                        // old entity loses this object's reference, which may queue its file for
                        // deletion.
                        EmbeddedResourceImpl.this.entityResource = null;
                        if (oldEntity != null) {
                            oldEntity.unref();
                        }
                    }
                    finally {
                        if (!committed) {
                            // A failed write keeps the data it was to replace.
                            entity.unref();
                            // Unreffing the new entity normally takes its count to zero, which
                            // removes it from the pool and queues its file for deletion.
                            entity = oldEntity;
                        }
                        writeFailed = false;
                        // Done in the finally so the lock is released even if closing the
                        // underlying stream threw.
                        lock.writeLock().unlock();
                        close = true;
                    }
                }

                @Override
                protected void finalize() throws Throwable {
                    super.finalize();
                    // If the stream is dropped without close, finalization releases the write lock
                    // it still holds.
                    if (!close) {
                        lock.writeLock().unlock();
                    }
                }
            };

            success = true;
            return osWrapper;
        }
        finally {
            if (!success) {
                lock.writeLock().unlock();
            }
        }
    }

    protected EmbeddedResourceEntity allocEntity() {
        // Reentrant: getOutputStream already holds the write lock when it calls this.
        lock.writeLock().lock();
        try {
            EmbeddedResourceEntity oldEntity = entity;

            // The pool creates the entity with a count of zero; ref makes this object its holder.
            entity = EmbeddedResourceEntityPool.getInstance().createEntity();
            entity.ref();
            return oldEntity;
        }
        finally {
            lock.writeLock().unlock();
        }
    }


    @Override
    public void write(byte[] data) throws IOException {
        write( new ByteArrayInputStream(data) );
    }

    @Override
    public void write(InputStream is) throws IOException {
        // getOutputStream is evaluated before the copy, so the write lock is held for the whole
        // copy and released when write closes the stream.
        write(is, getOutputStream(), new NullTaskProgressMonitor());
    }

    /**
     * Copies in blocks of 8192 bytes and reports the running total to the monitor. Closing os ends
     * the write and releases the write lock; a copy that failed keeps the previous data.
     */
    private void write(InputStream is, OutputStream os, TaskProgressMonitor monitor) throws IOException {
        BufferedOutputStream bos = null;
        BufferedInputStream bis = null;
        boolean copied = false;
        try {
            bis = new BufferedInputStream(is);
            bos = new BufferedOutputStream(os);

            byte[] buf = new byte[8192];
            int readSize;
            int progressSize = 0;
            // read returns -1 at the end of input. Each block's size is added to the running total
            // sent to the monitor.
            while ((readSize = bis.read(buf)) >= 0) {
                bos.write(buf, 0, readSize);
                progressSize += readSize;
                monitor.setProgress(progressSize);
            }
            bos.flush();
            copied = true;
        }
        finally {
            // Must be set before the streams close, because closing the wrapper reads it to choose
            // between commit and rollback.
            writeFailed = !copied;
            if (bos != null) {
                try {
                    bos.flush();
                } finally {
                    bos.close();
                }
            }
            else if (os != null) {
                try {
                    os.flush();
                } finally {
                    os.close();
                }
            }
        }
    }

    @Override
    public boolean isWritable() {
        lock.readLock().lock();
        try {
            if (!finalized) {
                return true;
            }
            return false;
        }
        finally {
            lock.readLock().unlock();
        }
    }

    @Override
    public Resource getParent() {
        return null;
    }

    @Override
    public String getRelativePath(Resource resource) throws IOException {
        return null;
    }

    @Override
    public Resource getResource(String relativePath) {
        return null;
    }

    @Override
    public long lastModified() {
        // Takes the write lock to wait out any open output stream, then downgrades to the read
        // lock before reading.
        lock.writeLock().lock();

        if (finalized) {
            lock.writeLock().unlock();
            // A disposed resource reports -1; a live resource with no data reports 0.
            return -1;
        }

        lock.readLock().lock();
        lock.writeLock().unlock();
        try {
            Resource entityResource = getEntityResource();
            if (entityResource == null) {
                return 0;
            }

            return entityResource.lastModified();
        }
        finally {
            lock.readLock().unlock();
        }
    }

    @Override
    public long length() {
        lock.writeLock().lock();

        if (finalized) {
            lock.writeLock().unlock();
            return -1;
        }

        lock.readLock().lock();
        lock.writeLock().unlock();
        try {
            Resource entityResource = getEntityResource();
            if (entityResource == null) {
                // With no data this returns -1, whereas lastModified returns 0.
                return -1;
            }

            return entityResource.length();
        }
        finally {
            lock.readLock().unlock();
        }
    }

    @Override
    public void setLastModified(long lastModified) {
        lock.writeLock().lock();
        try {
            if (finalized) {
                return;
            }

            // Only the entity's file gets the timestamp; while a source is set, nothing is
            // changed.
            if (entityResource != null) {
                return;
            }

            Resource entityResource = getEntityResource();
            if (entityResource == null) {
                return;
            }

            entityResource.setLastModified(lastModified);
        }
        finally {
            lock.writeLock().unlock();
        }
    }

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
        lock.readLock().lock();
        try {
            if (finalized) {
                throw new IllegalStateException("finalized embeded resource : " + toString());
            }
        }
        finally {
            lock.readLock().unlock();
        }
    }

    @Override
    public void dispose() {
        releaseEntity();
    }

    /**
     * Acts once. The first call drops this object's reference and marks it finalized; later calls
     * return at once.
     */
    private void releaseEntity() {
        lock.writeLock().lock();
        try {
            if (finalized) {
                return;
            }

            if (entity != null) {
                entity.unref();
                entity = null;
            }
            finalized = true;
        }
        finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // When an undisposed resource is garbage-collected, its entity reference is released so
        // the pool can queue the file for deletion.
        if (entity != null) {
            entity.unref();
            entity = null;
        }
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals. Entities are hashed by their temporary ids.
        int hashCode = 0;
        if (entity!=null) {
            hashCode = hashCode*31 + entity.getTemporaryId().hashCode();
        }
        if (entityResource!=null) {
            hashCode = hashCode*31 + entityResource.hashCode();
        }
        hashCode = hashCode*31 + id.hashCode();
        hashCode = hashCode*31 + filename.hashCode();
        return hashCode;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj==this) {
            return true;
        }

        if (!(obj instanceof EmbeddedResourceImpl)) {
            return false;
        }

        EmbeddedResourceImpl resource = (EmbeddedResourceImpl) obj;
        if (!id.equals(resource.id)) {
            return false;
        }

        if (!filename.equals(resource.filename)) {
            return false;
        }

        // EmbeddedResourceEntity does not override equals, so this check passes only when both
        // share the same entity object, as a clone does.
        if (!nullableEquals(entity, resource.entity)) {
            return false;
        }

        if (!nullableEquals(entityResource, resource.entityResource)) {
            return false;
        }

        return true;
    }

    private static boolean nullableEquals(Object o1, Object o2) {
        if (o1==o2) {
            return true;
        }
        else if ((o1==null) || (o2==null)) {
            return false;
        }

        return o1.equals(o2);
    }

    @Override
    public String toString() {
        lock.readLock().lock();
        try {
            if (entity==null) {
                return "[EmbededResource id=" + id + ", filename=" + filename + "]";
            }
            return "[EmbededResource id=" + id + ", filename=" + filename + ", tempraryId=" + entity.getTemporaryId() + "]";
        }
        finally {
            lock.readLock().unlock();
        }
    }

}
