/*
 * Keeps a thread-safe table of embedded resources keyed by id, and builds new resources whose ids
 * are unique among those already registered. The create methods turn the filename into a path-free
 * name, ask createResourceId for a fresh "<random>-<filename>" id and hand both to the factory,
 * but they do not register the result; addResource does that. addResource and the lookup, listing
 * and removal methods synchronize on the instance, so the table is never read while it is being
 * changed.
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

/**
 * Map model and embedded resources.
 *
 *
 */
public class MapResources {

    /**
     * Resources keyed by their current id; addResource keeps each entry's key equal to that
     * resource's getId().
     */
    private Map<String, EmbeddedResource> resourceTable = new HashMap<String, EmbeddedResource>();

    private EmbeddedResourceFactory resourceFactory;

    /**
     * Constructor.
     *
     * @param resourceFactory
     */
    public MapResources(EmbeddedResourceFactory resourceFactory) {
        this.resourceFactory = resourceFactory;
    }

    /**
     * Register embedded resource.
     *
     * @param embeddedResource
     */
    public synchronized void addResource(EmbeddedResource embeddedResource) {
        // Only EmbeddedResourceImpl can be given a new id, so any other implementation is rejected
        // before the table is touched.
        if (!(embeddedResource instanceof EmbeddedResourceImpl)) {
            throw new IllegalArgumentException("unknown EmbeddedResource impletation");
        }
        if (embeddedResource.getId() == null) {
            ((EmbeddedResourceImpl)embeddedResource).setId(createResourceId(embeddedResource.getFilename()));
        }
        // Registering the same instance twice throws. A different instance that happens to use a
        // taken id gets a fresh one, so the entry already stored under that id is never
        // overwritten.
        if (getEmbeddedResource(embeddedResource.getId()) != null) {
            if (getEmbeddedResource(embeddedResource.getId()) == embeddedResource) {
                throw new IllegalArgumentException("duplication resource : id=" + embeddedResource.getId());
            } else {
                ((EmbeddedResourceImpl)embeddedResource).setId(createResourceId(embeddedResource.getFilename()));
            }
        }
        resourceTable.put(embeddedResource.getId(), embeddedResource);
    }

    /**
     * Return EmbeddedResource by resourceId.
     *
     * @param resourceId
     * @return
     */
    public synchronized EmbeddedResource getEmbeddedResource(String resourceId) {
        return resourceTable.get(resourceId);
    }

    /**
     * Return EmbeddedResources.
     *
     * @return
     */
    public synchronized Collection<EmbeddedResource> getEmbeddedResources() {
        // Returns a read-only snapshot copy, so resources added or removed later do not show in a
        // collection already handed out.
        return Collections.unmodifiableCollection(new ArrayList<EmbeddedResource>(resourceTable.values()));
    }

    /**
     * Remove embedded resource of resourceId.
     *
     * @param embeddedResource
     */
    public synchronized void removeResource(EmbeddedResource embeddedResource) {
        // Removes whatever entry is stored under this resource's id. A resource that was never
        // registered leaves the table unchanged.
        resourceTable.remove(embeddedResource.getId());
    }

    /**
     * Remove all embedded resource
     */
    public synchronized void removeAllResources() {
        resourceTable.clear();
    }

    /**
     * Return resourceId used by Filename.
     *
     *
     * @param filename
     * @return
     */
    public synchronized String createResourceId(String filename) {
        // Retries until the id is unused by a registered resource. The id is only compared with
        // the table, so it is not reserved until the resource is passed to addResource.
        String id = EmbeddedResourceEntityPool.createRandomId() + "-" + filename;
        while (getEmbeddedResource(id) != null) {
            id = EmbeddedResourceEntityPool.createRandomId() + "-" + filename;
        }
        return id;
    }

    /**
     * Create empty embedded resource for filename
     *
     * @param filename
     * @return
     */
    public EmbeddedResource createResource(String filename) {
        // Both separators become underscores, so a name such as "img/sub\a.png" is stored as
        // "img_sub_a.png" and the id carries no path part.
        filename = filename.replace('/', '_');
        filename = filename.replace('\\', '_');
        String resourceId = createResourceId(filename);
        EmbeddedResource embededResource = resourceFactory.createEmbeddedResource(resourceId, filename);

        return embededResource;
    }

    /**
     * Create embedded resource for item entity and filename
     *
     * @param entityResource
     * @param filename
     * @return
     */
    public EmbeddedResource createResource(Resource entityResource, String filename) {
        filename = filename.replace('/', '_');
        filename = filename.replace('\\', '_');
        String resourceId = createResourceId(filename);
        EmbeddedResource embededResource = resourceFactory.createEmbeddedResource(entityResource, resourceId,
                filename);

        return embededResource;
    }

    /**
     * Create embedded resource from file.
     *
     * @param file
     * @return
     */
    public EmbeddedResource createResource(File file) {
         // Wraps the file as a resource and uses only its last name part, so the directory never
         // reaches the id.
         return createResource(new FileResource(file), file.getName());
    }

    /**
     * Create embedded resource from entity resource.
     *
     * @param src
     * @return
     */
    public EmbeddedResource createResource(Resource src) {
        return createResource(src, src.getFilename());
    }
}
