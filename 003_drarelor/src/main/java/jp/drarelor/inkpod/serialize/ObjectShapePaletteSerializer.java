/*
 * Writes a shape palette as a "palette" element with a name attribute and one child per shape in
 * the palette's list. Each shape is routed by the object class its shape type supports: node
 * shapes go to PaletteNodeObjectSerializer and relation shapes to PaletteRelationObjectSerializer,
 * while shapes for any other class are skipped. The palette is passed on so each item can mark
 * whether it is the selected one.
 */
package jp.drarelor.inkpod.serialize;

import java.io.IOException;

import jp.drarelor.common.xml.Attribute;
import jp.drarelor.common.xml.ElementSerializer;
import jp.drarelor.common.xml.XMLSerializerWriter;
import jp.drarelor.inkpod.model.ObjectShapePalette;
import jp.drarelor.inkpod.model.map.DrawObject;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.shape.ObjectShape;

public class ObjectShapePaletteSerializer implements ElementSerializer {

    public static String ELEMENT_NAME = "palette";

    private ObjectShapePalette palette;

    private String name;

    public ObjectShapePaletteSerializer(ObjectShapePalette palette, String name) {
        this.palette = palette;
        this.name = name;
    }

    @Override
    public String getElementName() {
        return ELEMENT_NAME;
    }

    @Override
    public void serialize(XMLSerializerWriter writer) throws IOException {
        writer.writeStartTag(getElementName());

        writer.writeAttribute(new Attribute("name", name));

        for (ObjectShape<?> objectShape : palette.getObjectShapeList()) {
            Class<? extends DrawObject<?>> cls = objectShape.getObjectShapeType().getSupportObjectType();
            // Class objects are compared by identity, so only exactly NodeObject.class or
            // RelationObject.class match, not their subclasses.
            if (cls == NodeObject.class) {
                writer.writeChildElement(new PaletteNodeObjectSerializer(palette, (NodeObject)objectShape.getObject()));
            } else if (cls == RelationObject.class) {
                writer.writeChildElement(new PaletteRelationObjectSerializer(palette, (RelationObject) objectShape.getObject()));
            }
        }

        writer.writeEndTag();
    }

}
