/*
 * Base class for one palette entry: it writes the element named by the subclass, adds
 * selected="true" when the palette reports this entry's shape as selected, and nests the shape
 * under a "shape" child.
 */
package jp.drarelor.inkpod.serialize;

import java.io.IOException;

import jp.drarelor.common.xml.Attribute;
import jp.drarelor.common.xml.ElementSerializer;
import jp.drarelor.common.xml.XMLSerializerWriter;
import jp.drarelor.inkpod.model.ObjectShapePalette;
import jp.drarelor.inkpod.model.map.DrawObject;

/**
 * パレット項目をXMLにシリアライズするためのクラス。
 *
 * @param <T> 対象としているオブジェクトの型
 */
public abstract class PaletteItemSerializer<T extends DrawObject<T>> implements ElementSerializer {

    private ObjectShapePalette palette;

    private T object;

    public PaletteItemSerializer(ObjectShapePalette palette, T object) {
        this.palette = palette;
        this.object = object;
    }

    @Override
    public void serialize(XMLSerializerWriter writer) throws IOException {
        writer.writeStartTag(getElementName());

        // An unselected entry carries no selected attribute at all, rather than selected="false".
        if (palette.isSelected(object.getShape())) {
            writer.writeAttribute(new Attribute("selected", Boolean.toString(true)));
        }

        // The serializer comes from the shape's own type, so each kind of shape writes its own
        // properties.
        ElementSerializer shapeSerializer = object.getShape().getObjectShapeType().getSerializer("shape", object.getShape());
        writer.writeChildElement(shapeSerializer);

        writer.writeEndTag();
    }

}
