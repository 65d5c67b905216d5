/*
 * Keeps one owner's embedded resources in a map keyed by resource id, and creates new ones through
 * the injected factory. Ids are a random id, a hyphen and the filename, and are drawn again until
 * no table entry uses them. The createResource methods only build resources and do not store them.
 * addResource stores one, first fixing its id when the id is missing or already taken. Access to
 * the table is synchronized on this object.
 */
package jp.drarelor.inkpod.model.resource;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import jp.drarelor.inkpod.model.EmbeddedResource;
import jp.drarelor.inkpod.model.EmbeddedResourceFactory;
import jp.drarelor.inkpod.model.FileResource;
import jp.drarelor.inkpod.model.Resource;

public class DefaultMapResourceTable implements MapResourceTable {

    /**
     * Maps id to resource. Each stored resource's getId() matches its key, because addResource
     * settles the id before the put.
     */
    private Map<String, EmbeddedResource> resourceTable = new HashMap<String, EmbeddedResource>();

    private EmbeddedResourceFactory resourceFactory;

    public DefaultMapResourceTable(EmbeddedResourceFactory resourceFactory) {
        this.resourceFactory = resourceFactory;
    }

    @Override
    public synchronized void addResource(EmbeddedResource embeddedResource) {
        // Only EmbeddedResourceImpl can be stored, because setId is needed below to rewrite the
        // id.
        if (!(embeddedResource instanceof EmbeddedResourceImpl)) {
            throw new IllegalArgumentException("unknown EmbeddedResource impletation");
        }

        if (embeddedResource.getId() == null) {
            ((EmbeddedResourceImpl) embeddedResource).setId(createResourceId(embeddedResource.getFilename()));
        }

        // Adding the same object twice does nothing. A different object under the same id gets a
        // fresh random id, which changes the caller's resource, and the stored one is not
        // replaced.
        if (getEmbeddedResource(embeddedResource.getId()) != null) {
            if (getEmbeddedResource(embeddedResource.getId()) == embeddedResource) {
                return;
            }
            ((EmbeddedResourceImpl) embeddedResource).setId(createResourceId(embeddedResource.getFilename()));
        }

        resourceTable.put(embeddedResource.getId(), embeddedResource);
    }

    @Override
    public synchronized EmbeddedResource getEmbeddedResource(String id) {
        return resourceTable.get(id);
    }

    @Override
    public synchronized Collection<EmbeddedResource> getEmbeddedResources() {
        // Returns a read-only copy of the values, so callers can iterate while other threads add
        // or remove entries.
        return Collections.unmodifiableCollection(new ArrayList<EmbeddedResource>(resourceTable.values()));
    }

    @Override
    public synchronized void removeResource(EmbeddedResource embeddedResource) {
        resourceTable.remove(embeddedResource.getId());
    }

    @Override
    public synchronized void removeAllResources() {
        resourceTable.clear();
    }

    public synchronized String createResourceId(String filename) {
        String resourceId = EmbeddedResourceUtils.createRandomId() + "-" + filename;
        while (getEmbeddedResource(resourceId) != null) {
            resourceId = EmbeddedResourceUtils.createRandomId() + "-" + filename;
        }
        return resourceId;
    }

    @Override
    public EmbeddedResource createResource(String filename) {
        String _filename = filename;
        // Path separators become underscores, so "img/a.png" turns into "img_a.png" and neither
        // the id nor the filename holds '/' or '\'.
        _filename = _filename.replace('/','_');
        _filename = _filename.replace('\\','_');

        String resourceId = createResourceId(_filename);
        return resourceFactory.createEmbeddedResource(resourceId, _filename);
    }


    @Override
    public EmbeddedResource createResource(Resource entityResource, String filename) {
        String _filename = filename;
        _filename = _filename.replace('/','_');
        _filename = _filename.replace('\\','_');

        String resourceId = createResourceId(_filename);
        return resourceFactory.createEmbeddedResource(entityResource, resourceId, _filename);
    }

    @Override
    public EmbeddedResource createResource(File file) {
        // Wraps the file as the source resource and uses its bare name, without the directory
        // part, as the filename.
        return createResource(new FileResource(file), file.getName());
    }

    @Override
    public EmbeddedResource createResource(Resource src) {
        return createResource(src, src.getFilename());
    }

}
