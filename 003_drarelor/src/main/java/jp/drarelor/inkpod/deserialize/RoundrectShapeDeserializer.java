/*
 * Reads a rounded rectangle: everything the rectangle reader handles, plus arcSize, which is
 * parsed as an int and set directly on the shape. The rectangle is still applied when the element
 * ends.
 */
package jp.drarelor.inkpod.deserialize;

import jp.drarelor.common.xml.DeserializeUtil;
import jp.drarelor.inkpod.shape.RoundrectShape;

import org.xml.sax.SAXException;

public class RoundrectShapeDeserializer extends RectangleShapeDeserializer {
    public RoundrectShapeDeserializer(String shapeType, RoundrectShape shape) {
        super(shapeType, shape);

        addDeserializer("arcSize", new PropertyValueDeserializer() {
            public void readValue(String value) throws SAXException {
                shape.setArcSize(DeserializeUtil.parseInt(value));
            }
        });
    }
}
