/*
 * Pairs one temporary file resource from the pool with a count of the embedded resources that use
 * it. When the last user calls unref, the entity removes itself from the pool, which queues its
 * file for deletion.
 */
package jp.drarelor.inkpod.model.resource;

import jp.drarelor.inkpod.model.Resource;

public class EmbeddedResourceEntity {

    private EmbeddedResourceEntityPool pool;
    private int refCount = 0;

    private String temporaryId;

    private Resource entityResource;

    public EmbeddedResourceEntity(EmbeddedResourceEntityPool pool, String temporaryId, Resource entityResource) {
        this.pool = pool;
        this.temporaryId = temporaryId;
        this.entityResource = entityResource;
    }

    public String getTemporaryId() {
        return temporaryId;
    }

    public Resource getEntityResource() {
        return entityResource;
    }

    public synchronized void ref() {
        refCount++;
    }

    public synchronized int getRefCount() {
        return refCount;
    }

    public synchronized void unref() {
        // Calling unref more times than ref is an error. The pool is told only on the step from
        // one to zero.
        if (refCount<=0) {
            throw new IllegalStateException("negative reference count!");
        }
        refCount--;
        if (refCount==0) {
            pool.removeEntity(this);
        }
    }

    public void dispose() {
        entityResource = null;
    }

}
