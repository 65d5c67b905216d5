/*
 * Deserializes one entry of a point list: its x and y child properties are parsed as doubles into
 * this instance's own Point2D.Double, which getItem returns as the list item.
 */
package jp.drarelor.inkpod.model.deserialize;

import java.awt.geom.Point2D;
import java.util.List;

import jp.drarelor.common.xml.DeserializeUtil;

import org.xml.sax.SAXException;

class PointItemDeserializer extends ArrayItemDeserializer<Point2D.Double> {
    /**
     * PointListPropertyDeserializer makes a new item deserializer for each item element, so each
     * list entry gets a distinct point object.
     */
    private Point2D.Double point = new Point2D.Double();

    public PointItemDeserializer(List<Point2D.Double> array) {
        super(array);

        addDeserializer("x", new PropertyValueDeserializer() {
            public void readValue(String value) throws SAXException {
                point.x = DeserializeUtil.parseDouble(value);
            }
        });
        addDeserializer("y", new PropertyValueDeserializer() {
            public void readValue(String value) throws SAXException {
                point.y = DeserializeUtil.parseDouble(value);
            }
        });
    }

    public Point2D.Double getItem() {
        return point;
    }

}
