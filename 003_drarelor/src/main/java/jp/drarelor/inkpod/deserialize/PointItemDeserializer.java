/*
 * Reads one item of a point array: the child properties x and y are each parsed as a long into a
 * single MapPoint, and getItem hands that point back to the surrounding array deserializer.
 */
package jp.drarelor.inkpod.deserialize;

import java.util.List;

import jp.drarelor.common.xml.DeserializeUtil;
import jp.drarelor.inkpod.model.MapPoint;

import org.xml.sax.SAXException;

class PointItemDeserializer extends ArrayItemDeserializer<MapPoint> {
    /**
     * A fresh instance comes with each item deserializer, so every array item fills its own point.
     */
    private MapPoint point = new MapPoint();

    public PointItemDeserializer(List<MapPoint> pointList) {
        super(pointList);

        addDeserializer("x", new PropertyValueDeserializer() {
            public void readValue(String value) throws SAXException {
                point.x = DeserializeUtil.parseLong(value);
            }
        });
        addDeserializer("y", new PropertyValueDeserializer() {
            public void readValue(String value) throws SAXException {
                point.y = DeserializeUtil.parseLong(value);
            }
        });
    }

    public MapPoint getItem() {
        return point;
    }
}
