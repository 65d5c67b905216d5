/*
 * Registry of embedded resources keyed by id; it also makes random ids with the filename appended
 * and builds new resources through the injected factory. createResource only builds a resource
 * with an id that is free at that moment. It is addResource that puts a resource into the table,
 * giving it a new id if another resource holds its id by then.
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

public class MapResources {

    private Map<String, EmbeddedResource> resourceTable = new HashMap<String, EmbeddedResource>();

    private EmbeddedResourceFactory resourceFactory;

    public MapResources(final EmbeddedResourceFactory resourceFactory) {
        this.resourceFactory = resourceFactory;
    }

    public synchronized void addResource(final EmbeddedResource embeddedResource) {
        // Only EmbeddedResourceImpl is accepted because ids are reassigned through its setId.
        if (!(embeddedResource instanceof EmbeddedResourceImpl)) {
            throw new IllegalArgumentException("unknown EmbeddedResource impletation");
        }

        if (embeddedResource.getId() == null) {
            ((EmbeddedResourceImpl) embeddedResource).setId(createResourceId(embeddedResource.getFilename()));
        }

        // The same object already under its id is a no-op; a different object with that id gets a
        // fresh id, so the caller's resource is renamed instead of replacing the entry.
        if (getEmbeddedResource(embeddedResource.getId()) != null) {
            if (getEmbeddedResource(embeddedResource.getId()) == embeddedResource) {
                // 指定されたリソースが既に登録済み
                return;
            }
            // リソースの重複を回避
            ((EmbeddedResourceImpl) embeddedResource).setId(createResourceId(embeddedResource.getFilename()));
        }

        this.resourceTable.put(embeddedResource.getId(), embeddedResource);
    }

    public synchronized EmbeddedResource getEmbeddedResource(final String id) {
        return this.resourceTable.get(id);
    }

    public synchronized Collection<EmbeddedResource> getEmbeddedResources() {
        // Returns a read-only snapshot; later adds and removes do not show in it.
        return Collections.unmodifiableCollection(new ArrayList<EmbeddedResource>(this.resourceTable.values()));
    }

    public synchronized void removeResource(final EmbeddedResource embeddedResource) {
        // Removes whatever is stored under this resource's id, whether or not it is the same
        // object.
        this.resourceTable.remove(embeddedResource.getId());
    }

    public synchronized void removeAllResources() {
        this.resourceTable.clear();
    }

    public synchronized String createResourceId(final String filename) {
        // The id is random hex, a dash, then the filename; a new one is drawn while a registered
        // resource has it, but the id is not reserved.
        String resourceId = EmbeddedResourceEntityPool.createRandomId() + "-" + filename;
        while (getEmbeddedResource(resourceId) != null) {
            resourceId = EmbeddedResourceEntityPool.createRandomId() + "-" + filename;
        }
        return resourceId;
    }

    public EmbeddedResource createResource(String filename) {
        // Path separators become underscores, for example "img/a\b.png" gives "img_a_b.png", so
        // the filename and the id hold a single name.
        filename = filename.replace('/', '_');
        filename = filename.replace('\\', '_');
        String resourceId = createResourceId(filename);
        EmbeddedResource embededResource = this.resourceFactory.createEmbeddedResource(resourceId, filename);
        return embededResource;
    }

    public EmbeddedResource createResource(final Resource entityResource, String filename) {
        filename = filename.replace('/', '_');
        filename = filename.replace('\\', '_');
        String resourceId = createResourceId(filename);
        EmbeddedResource embededResource =
                this.resourceFactory.createEmbeddedResource(entityResource, resourceId, filename);
        return embededResource;
    }

    public EmbeddedResource createResource(final File file) {
        return createResource(new FileResource(file), file.getName());
    }

    public EmbeddedResource createResource(final Resource src) {
        return createResource(src, src.getFilename());
    }
}
