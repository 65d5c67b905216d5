/*
 * Reference-counted handle on one temporary file created by EmbeddedResourceEntityPool: each
 * holder calls ref once and unref when done, and when the count falls back to 0 the pool drops the
 * entry and deletes its file.
 */
package jp.drarelor.inkpod.model.resource;

import jp.drarelor.inkpod.model.Resource;

public class EmbeddedResourceEntity {

    private EmbeddedResourceEntityPool pool;

    /**
     * Starts at 0 because createEntity does not call ref, so the first holder must.
     */
    private int refCount = 0;

    private String temporaryId;

    private Resource entityResource;

    public EmbeddedResourceEntity(final EmbeddedResourceEntityPool pool, final String tempraryId,
            final Resource entityResource) {
        this.pool = pool;
        this.temporaryId = tempraryId;
        this.entityResource = entityResource;
    }

    public String getTemporaryId() {
        return this.temporaryId;
    }

    public Resource getEntityResource() {
        return this.entityResource;
    }

    public void ref() {
        this.refCount++;
    }

    public int getRefCount() {
        return this.refCount;
    }

    public void unref() {
        if (this.refCount <= 0) {
            throw new IllegalStateException("negative reference count!");
        }
        this.refCount--;
        if (this.refCount == 0) {
            this.pool.removeEntity(this);
        }
    }
}
