/*
 * Writes one NodeObject as an object element: its id as an attribute, then its fields as property
 * children, then its shape. The shape's own type supplies the shape serializer, so each shape kind
 * decides its XML while using the persistence context passed in here.
 */
package jp.drarelor.inkpod.model.serialize;

import java.io.IOException;
import java.util.Date;

import jp.drarelor.common.xml.Attribute;
import jp.drarelor.common.xml.ElementSerializer;
import jp.drarelor.common.xml.XMLSerializerWriter;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;

public class NodeObjectSerializer implements ElementSerializer {

    public final static String ELEMENT_NAME = "object";

    private NodeObject object;

    private PersistenceContext persistenceContext;

    public NodeObjectSerializer(final NodeObject object,
            final PersistenceContext persistenceContext) {
        super();
        this.object = object;
        this.persistenceContext = persistenceContext;
    }

    @Override
    public String getElementName() {
        return ELEMENT_NAME;
    }

    @Override
    public void serialize(final XMLSerializerWriter writer)
            throws IOException {
        writer.writeStartTag(ELEMENT_NAME);

        // The id goes on the start tag, before any child element.
        writer.writeAttribute(new Attribute("id", object.getId()));

        writer.writeChildElement(new PropertySerializer("type", object
                .getType()));
        writer.writeChildElement(new PropertySerializer("name", object
                .getName()));

        writer.writeChildElement(new PropertySerializer("tag", object.getTag()));

        writer.writeChildElement(new PropertySerializer("file", object
                .getFile()));
        writer.writeChildElement(new PropertySerializer("autoLayout", object
                .isAutoLayout()));

        // Layout configuration is written only when auto layout is on and a configuration exists,
        // so a node with autoLayout false gets no layoutConfiguration child even if one is set.
        if (object.isAutoLayout() && object.getLayoutConfiguration() != null) {
            writer.writeChildElement(new LayoutConfigurationPropertySeriazlier(
                    "layoutConfiguration", object.getLayoutConfiguration()));
        }

        // Times are stored as long epoch milliseconds and wrapped in Date so the property is
        // written as a date value; a time of 0, for example, becomes the epoch instant itself.
        writer.writeChildElement(new PropertySerializer("createTime",
                new Date(object.getCreateTime())));
        writer.writeChildElement(new PropertySerializer("updateTime",
                new Date(object.getUpdateTime())));
        writer.writeChildElement(new PropertySerializer("createUser", object
                .getCreateUser()));
        writer.writeChildElement(new PropertySerializer("updateUser", object
                .getUpdateUser()));
        // The shape must be non-null; its type builds a serializer for the child element named
        // shape.
        writer.writeChildElement(object.getShape().getObjectShapeType()
                .getSerializer("shape", object.getShape(), persistenceContext));

        writer.writeEndTag();
    }
}
