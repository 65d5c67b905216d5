/*
 * Base for shape elements. serialize opens a tag named by elementName and writes a "type"
 * attribute taken from the shape's type name. It then hands the body to serializeShape and closes
 * the tag. Subclasses provide both getShape and serializeShape.
 */
package jp.drarelor.inkpod.serialize;

import java.io.IOException;

import jp.drarelor.common.xml.Attribute;
import jp.drarelor.common.xml.ElementSerializer;
import jp.drarelor.common.xml.XMLSerializerWriter;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.shape.ObjectShape;

/**
 * ShapeをXMLシリアライズする。
 *
 */
public abstract class AbstractShapeSerializer implements ElementSerializer {
    public static final String ATTRIBUTE_SHAPE_TYPE = "type";
    private String elementName;

    public AbstractShapeSerializer(String elementName) {
        this.elementName = elementName;
    }

    /**
     * The name can be changed after construction; serialize reads it at the moment it runs.
     */
    public void setElementName(String elementName) {
        this.elementName = elementName;
    }

    protected abstract ObjectShape<? extends MapObject> getShape();

    @Override
    public String getElementName() {
        return elementName;
    }

    public void serialize(XMLSerializerWriter writer) throws IOException {
        writer.writeStartTag(getElementName());
        // The type attribute is written right after the start tag, before serializeShape adds any
        // child element.
        writer.writeAttribute(new Attribute(ATTRIBUTE_SHAPE_TYPE,
                getShape().getObjectShapeType().getName()));
        serializeShape(writer);
        writer.writeEndTag();
    }

    protected abstract void serializeShape(XMLSerializerWriter writer) throws IOException;
}
