/*
 * Adds the right-angle relation properties (text box location ratio, right-angle line type and
 * centre line location) to the relation handlers from AbstractRelationShapeDeserializer. A
 * textBoxLocation element is accepted and discarded.
 */
package jp.drarelor.inkpod.model.deserialize;

import jp.drarelor.common.xml.DeserializeUtil;
import jp.drarelor.inkpod.pi.shape.RightAngleLineType;
import jp.drarelor.inkpod.shape.RightAngleRelationShape;

import org.xml.sax.SAXException;

/**
 * 直角の関係線をデシリアライズするためのクラス。
 *
 */
public class RightAngleRelationShapeDeserializer extends AbstractRelationShapeDeserializer {
    
    public RightAngleRelationShapeDeserializer(String elementName, RightAngleRelationShape shape) {
        super(elementName, shape);
        
        addDeserializer("textBoxLocationRatio", new PropertyValueDeserializer() { 
            @Override
            public void readValue(String value) throws SAXException {
                shape.setTextBoxLocationRatio(DeserializeUtil.parseDouble(value));
            }
        });
        // Registered so the element is recognised, but its value never reaches the shape.
        addDeserializer("textBoxLocation", new PropertyValueDeserializer() { 
            @Override
            public void readValue(String value) throws SAXException {
                // 無視する。
            }
        });
        addDeserializer("rightAngleLineType", new PropertyValueDeserializer() { 
            @Override
            public void readValue(String value) throws SAXException {
                // Needs an exact RightAngleLineType constant name. Any other value throws
                // IllegalArgumentException.
                shape.setRightAngleLineType(RightAngleLineType.valueOf(value));
            }
        });
        // The location is parsed as a double, with no range check here.
        addDeserializer("centerLineLocation", new PropertyValueDeserializer() { 
            @Override
            public void readValue(String value) throws SAXException {
                shape.setCenterLineLocation(DeserializeUtil.parseDouble(value));
            }
        });
        
    }
}
