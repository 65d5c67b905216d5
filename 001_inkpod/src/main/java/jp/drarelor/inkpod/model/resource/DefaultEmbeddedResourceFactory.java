/*
 * Builds EmbeddedResourceImpl instances for the EmbeddedResourceFactory interface, either empty
 * under an id and filename or backed by a given source resource.
 */
package jp.drarelor.inkpod.model.resource;

import jp.drarelor.inkpod.model.EmbeddedResource;
import jp.drarelor.inkpod.model.EmbeddedResourceFactory;
import jp.drarelor.inkpod.model.Resource;

public class DefaultEmbeddedResourceFactory implements EmbeddedResourceFactory {

    /*
     * 実装: EmbeddedResourceFactory
     */
    @Override
    public EmbeddedResource createEmbeddedResource(String id, String filename) {
        return new jp.drarelor.inkpod.model.resource.EmbeddedResourceImpl(id, filename);
    }

    /*
     * 実装: EmbeddedResourceFactory
     */
    @Override
    public EmbeddedResource createEmbeddedResource(Resource entityResource, String id, String filename) {
        // The source stays the backing resource until content is loaded or written into a pooled
        // temporary file.
        return new jp.drarelor.inkpod.model.resource.EmbeddedResourceImpl(entityResource, id, filename);
    }

}
