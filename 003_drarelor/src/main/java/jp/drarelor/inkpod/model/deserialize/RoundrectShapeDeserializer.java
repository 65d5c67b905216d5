/*
 * Extends the rectangle deserializer with one more handler, so a rounded-rectangle element also
 * restores its corner arc size onto the given shape.
 */
package jp.drarelor.inkpod.model.deserialize;

import jp.drarelor.common.xml.DeserializeUtil;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.shape.RoundrectShape;

import org.xml.sax.SAXException;

public class RoundrectShapeDeserializer extends RectangleShapeDeserializer {

    
    public RoundrectShapeDeserializer(String elementName, MapModel model, RoundrectShape shape) {
        
        super(elementName, model, shape);
        
        // 角丸の半径のデシリアライザを追加する
        addDeserializer("arcSize", new PropertyValueDeserializer() {

            @Override
            public void readValue(String value) throws SAXException {
                // The key arcSize matches the element name RoundrectShapeSerializer writes, and
                // its text is parsed as an int.
                shape.setArcSize(DeserializeUtil.parseInt(value));
            }});
        
    }
}
