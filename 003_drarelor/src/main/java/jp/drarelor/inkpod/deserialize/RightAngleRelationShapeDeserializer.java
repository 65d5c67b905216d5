/*
 * Adds the right-angle relation properties to the relation shape reader. The text box ratio and
 * the center line location are read as doubles and the line type as an enum constant. A
 * textBoxLocation property is matched, but its value is not used.
 */
package jp.drarelor.inkpod.deserialize;

import jp.drarelor.common.xml.DeserializeUtil;
import jp.drarelor.inkpod.shape.RightAngleLineType;
import jp.drarelor.inkpod.shape.RightAngleRelationShape;

import org.xml.sax.SAXException;

public class RightAngleRelationShapeDeserializer extends AbstractRelationShapeDeserializer {

    public RightAngleRelationShapeDeserializer(String name, RightAngleRelationShape shape) {
        super(name, shape);

        addDeserializer("textBoxLocationRatio", new PropertyValueDeserializer() {
            public void readValue(String text) throws SAXException {
                shape.setTextBoxLocationRatio(DeserializeUtil.parseDouble(text));
            }
        });
        addDeserializer("textBoxLocation", new PropertyValueDeserializer() {
            public void readValue(String text) throws SAXException {
            }
        });
        addDeserializer("rightAngleLineType", new PropertyValueDeserializer() {
            public void readValue(String text) throws SAXException {
                // valueOf needs the exact constant name; any other text throws
                // IllegalArgumentException, not SAXException.
                shape.setRightAngleLineType(RightAngleLineType.valueOf(text));
            }
        });
        addDeserializer("centerLineLocation", new PropertyValueDeserializer() {
            public void readValue(String text) throws SAXException {
                shape.setCenterLineLocation(DeserializeUtil.parseDouble(text));
            }
        });
    }
}
