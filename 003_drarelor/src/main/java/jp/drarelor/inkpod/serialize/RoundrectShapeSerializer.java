/*
 * Writes a rounded rectangle as a rectangle plus one arcSize property.
 */
package jp.drarelor.inkpod.serialize;

import java.io.IOException;

import jp.drarelor.common.xml.XMLSerializerWriter;
import jp.drarelor.inkpod.shape.RoundrectShape;

/**
 * 角丸矩形要素のシリアライズをするためのクラス。
 *
 */
public class RoundrectShapeSerializer extends RectangleShapeSerializer {

    public RoundrectShapeSerializer(String elementName, RoundrectShape shape) {
        super(elementName, shape);
    }

    @Override
    protected void serializeShape(XMLSerializerWriter writer) throws IOException {
        // super runs first, so arcSize is the last child; the cast below holds because the
        // constructor accepts only a RoundrectShape.
        super.serializeShape(writer);

        RoundrectShape shape = (RoundrectShape)getShape();

        writer.writeChildElement(new PropertySerializer("arcSize", shape.getArcSize()));
    }

}
