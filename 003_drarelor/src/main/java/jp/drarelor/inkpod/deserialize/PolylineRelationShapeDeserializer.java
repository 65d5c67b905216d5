/*
 * Extends the relation shape reader with the properties of a polyline relation: the point list,
 * the ratio that places the text box, and the fixPoint flag. Each value is written to the shape as
 * soon as it is read.
 */
package jp.drarelor.inkpod.deserialize;

import java.util.List;

import jp.drarelor.common.xml.DeserializeUtil;
import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.shape.PolylineRelationShape;

import org.xml.sax.SAXException;

public class PolylineRelationShapeDeserializer extends AbstractRelationShapeDeserializer {

    public PolylineRelationShapeDeserializer(String name, PolylineRelationShape shape) {
        super(name, shape);

        // The whole list collected by the array deserializer reaches the shape in one setPointList
        // call.
        addDeserializer("pointList", new PointListPropertyDeserializer() {
            protected void readArray(List<MapPoint> pointList) {
                shape.setPointList(pointList);
            }
        });

        addDeserializer("textBoxLocationRatio", new PropertyValueDeserializer() {
            public void readValue(String text) throws SAXException {
                shape.setTextBoxLocationRatio(DeserializeUtil.parseDouble(text));
            }
        });

        addDeserializer("fixPoint", new PropertyValueDeserializer() {
            public void readValue(String text) throws SAXException {
                shape.setFixPoint(DeserializeUtil.parseBoolean(text));
            }
        });
    }
}
