/*
 * Persists a Resource as two string properties, resourceId and filename, and rebuilds an
 * EmbeddedResource from them through the context's factory. Reading gives the id only for an
 * EmbeddedResource, and null for any other resource or a null one. Writing just stores the two
 * strings in fields. toPropertyValue needs both strings and returns null if either is missing.
 */
package jp.drarelor.inkpod.pi.shape.persistence;

import jp.drarelor.inkpod.model.EmbeddedResource;
import jp.drarelor.inkpod.model.EmbeddedResourceFactory;
import jp.drarelor.inkpod.model.Resource;

/**
 * Resourceの永続化値
 * 
 */
public class ResourcePropertyValue extends AbstractCompositionPersistenceValue<Resource> {

    private PersistenceContext context;

    private String resourceId;

    private String filename;

    public ResourcePropertyValue(Object object, String name, PersistenceContext context) {
        this(new ReflectionReadWriter<Resource>(object, name, Resource.class), context);
    }

    public ResourcePropertyValue(ValueReadWriter<Resource> readWriter, PersistenceContext context) {
        super(readWriter);
        this.context = context;
        addProperty(new BasicProperty("resourceId", new AbstractPersistenceValue() {

            @Override
            public String getValue() {
                Resource resource = getPropertyValue();
                if (resource == null) {
                    return null;
                }
                // Only embedded resources have an id; any other Resource kind persists with a null
                // resourceId and so is rebuilt as null.
                if (resource instanceof EmbeddedResource) {
                    return ((EmbeddedResource)resource).getId();
                } else {
                    return null;
                }
            }

            @Override
            public void setValue(String stringPresentationValue) {
                resourceId = stringPresentationValue;
            }
        }));
        addProperty(new BasicProperty("filename", new AbstractPersistenceValue() {

            @Override
            public String getValue() {
                if (getPropertyValue() == null) {
                    return null;
                }
                return getPropertyValue().getFilename();
            }

            @Override
            public void setValue(String stringPresentationValue) {
                filename = stringPresentationValue;
            }
        }));
    }

    @Override
    protected Resource toPropertyValue() {
        if (filename == null || resourceId == null) {
            return null;
        }
        // With a persistence resource, the entity is looked up at "!/res/" followed by the id, so
        // id "abc" gives "!/res/abc". That entity is passed to the factory together with the id
        // and file name. Without a persistence resource, the factory gets only the id and the file
        // name.
        Resource persistenceResource = context.getPersistenceResource();
        EmbeddedResourceFactory resourceFactory = context.getEmbeddedResourceFactory();
        EmbeddedResource resource;
        if (persistenceResource != null) {
        	Resource entityResource = persistenceResource.getResource("!/res/" + resourceId);
        	resource = resourceFactory.createEmbeddedResource(
        			entityResource, resourceId, filename);
        } else {
        	resource = resourceFactory.createEmbeddedResource(resourceId, filename);
        }
        return resource;
    }
}
