/*
 * Base for serializers that write an ordered list of map objects under one element, with
 * subclass-specific data first. Nodes and relations each get their own serializer and advance the
 * progress monitor by one once written. Groups go to GroupObjectSerializer together with the same
 * monitor, and the group itself does not advance it here. Subclasses supply the element name, the
 * object list and serializeExtraData.
 */
package jp.drarelor.inkpod.model.serialize;

import java.io.IOException;

import jp.drarelor.common.xml.ElementSerializer;
import jp.drarelor.common.xml.XMLSerializerWriter;
import jp.drarelor.inkpod.model.map.GroupObject;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.ObjectListModel;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;

public abstract class ObjectDepthSequenceSerializer implements ElementSerializer {

    private String elementName;

    /**
     * May be null, in which case objects are still written but no progress is reported.
     */
    private MapDataSerializeProgressMonitor monitor;

    private ObjectListModel<MapObject> objectListModel;

    private PersistenceContext persistenceContext;

    public ObjectDepthSequenceSerializer(final String elementName,
            final ObjectListModel<MapObject> objectListModel,
            final MapDataSerializeProgressMonitor monitor,
            final PersistenceContext persistenceContext) {
        super();
        this.elementName = elementName;
        this.monitor = monitor;
        this.objectListModel = objectListModel;
        this.persistenceContext = persistenceContext;
    }

    @Override
    public String getElementName() {
        return elementName;
    }

    @Override
    public void serialize(final XMLSerializerWriter writer) throws IOException {
        writer.writeStartTag(elementName);

        // data specific to the subclass, written before the child objects
        serializeExtraData(writer);

        // Objects are written in list order; an object of any other type is skipped with neither
        // output nor progress.
        for (MapObject<?> object : objectListModel.getList()) {
            if (object instanceof NodeObject) {
                writer.writeChildElement(new NodeObjectSerializer((NodeObject) object, persistenceContext));
                if (monitor != null) {
                    // Progress is reported after the child is written, so a write that throws
                    // leaves the count unchanged.
                    monitor.progressObject();
                }
            } else if (object instanceof RelationObject) {
                writer.writeChildElement(new RelationObjectSerializer((RelationObject) object, persistenceContext));
                if (monitor != null) {
                    monitor.progressObject();
                }
            } else if (object instanceof GroupObject) {
                writer.writeChildElement(new GroupObjectSerializer((GroupObject) object, monitor, persistenceContext));
            }
        }

        writer.writeEndTag();
    }

    /**
     * An implementation with nothing extra to write can simply return.
     */
    protected abstract void serializeExtraData(XMLSerializerWriter writer) throws IOException;

}
