/*
 * Adds the polyline relation properties (intermediate point list, text box location ratio and
 * fixed-point flag) to the relation and shape handlers registered by the superclass constructors.
 */
package jp.drarelor.inkpod.model.deserialize;

import java.util.List;

import jp.drarelor.common.xml.DeserializeUtil;
import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.shape.PolylineRelationShape;

import org.xml.sax.SAXException;

/**
 * 折線の関係線をデシリアライズするためのクラス。
 *
 */
public class PolylineRelationShapeDeserializer extends AbstractRelationShapeDeserializer {
    
    public PolylineRelationShapeDeserializer(String elementName, PolylineRelationShape shape) {
        super(elementName, shape);
        
        // PointListPropertyDeserializer gathers the points, and the resulting list is handed to
        // setPointList.
        addDeserializer("pointList", new PointListPropertyDeserializer() { 
            @Override
            protected void readArray(List<MapPoint> list) {
                shape.setPointList(list);
            }
        });
        // The ratio is parsed as a double, with no range check here.
        addDeserializer("textBoxLocationRatio", new PropertyValueDeserializer() { 
            @Override
            public void readValue(String value) throws SAXException {
                shape.setTextBoxLocationRatio(DeserializeUtil.parseDouble(value));
            }
        });
        addDeserializer("fixPoint", new PropertyValueDeserializer() { 
            @Override
            public void readValue(String value) throws SAXException {
                shape.setFixPoint(DeserializeUtil.parseBoolean(value));
            }
        });
    }
}
