/*
 * Reads a property that refers to an embedded resource, given as resourceId and filename
 * sub-properties, and turns it into an EmbeddedResource when the element closes. If the context
 * has a persistence resource, the entity is looked up inside it under a res path built from the
 * id. Otherwise the factory creates the resource from the id and filename alone. The result
 * reaches the subclass through readResource.
 */
package jp.drarelor.inkpod.model.deserialize;

import jp.drarelor.inkpod.model.EmbeddedResource;
import jp.drarelor.inkpod.model.EmbeddedResourceFactory;
import jp.drarelor.inkpod.model.Resource;

import org.xml.sax.SAXException;

/**
 * EmbeddedResource型のプロパティデシリアライザ
 */
public abstract class EmbeddedResourcePropertyDeserializer extends AbstractElementDeserializer
        implements PropertyDeserializer {

    private String resourceId;
    private String filename;
    private MapDataDeserializeContext context;

    public EmbeddedResourcePropertyDeserializer(MapDataDeserializeContext context) {
        // Both start null so that endElement can tell whether each sub-property was present.
        this.resourceId = null;
        this.filename = null;
        this.context = context;

        addDeserializer("resourceId", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                resourceId = value;
            }
        });
        addDeserializer("filename", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                filename = value;
            }
        });
    }

    /*
     * (非 Javadoc)
     * @see jp.drarelor.common.xml.ElementDeserializer#getElementName()
     */
    @Override
    public String getElementName() {
        return "property";
    }

    /*
     * (非 Javadoc)
     * @see jp.drarelor.inkpod.model.deserialize.PropertyDeserializer#isNullable()
     */
    @Override
    public boolean isNullable() {
        return false;
    }

    /*
     * (非 Javadoc)
     * @see jp.drarelor.inkpod.model.deserialize.PropertyDeserializer#readValue(java.lang.String)
     */
    @Override
    public void readValue(String value) throws SAXException {
    }

    protected abstract void readResource(EmbeddedResource resource);

    /*
     * (非 Javadoc)
     * @see jp.drarelor.inkpod.model.deserialize.AbstractElementDeserializer#endElement()
     */
    @Override
    public void endElement() throws SAXException {
        super.endElement();
        // If either sub-property is missing, no resource is created and readResource is not
        // called.
        if (resourceId != null && filename != null) {
            Resource persistenceResource = context.getPersistenceResource();
            EmbeddedResourceFactory resourceFactory = context.getEmbeddedResourceFactory();
            if (persistenceResource != null) {
                // For example, resourceId abc resolves to the entry !/res/abc relative to the
                // persistence resource.
                Resource entityResource = persistenceResource.getResource("!/res/" + resourceId);
                EmbeddedResource resource = resourceFactory.createEmbeddedResource(entityResource, resourceId, filename);
                readResource(resource);
            } else {
                // With no persistence resource to resolve against, the factory gets no entity
                // resource, only the id and the filename.
                EmbeddedResource resource = resourceFactory.createEmbeddedResource(resourceId, filename);
                readResource(resource);
            }
        }
    }

}
