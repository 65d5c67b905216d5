/*
 * Writes a named list of points as an array property. serializeItem is the per-item hook of the
 * array base class, and it turns each point into a PointItemSerializer child.
 */
package jp.drarelor.inkpod.model.serialize;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.util.List;

import jp.drarelor.common.xml.XMLSerializerWriter;

public class PointListPropertySerialzier extends ArrayPropertySerializer<Point2D.Double> {

    public PointListPropertySerialzier(String propertyName, List<Point2D.Double> pointList) {
        super(propertyName, pointList);
    }

    @Override
    protected void serializeItem(XMLSerializerWriter writer, Point2D.Double item)
            throws IOException {

        writer.writeChildElement(new PointItemSerializer(item));
    }
}
