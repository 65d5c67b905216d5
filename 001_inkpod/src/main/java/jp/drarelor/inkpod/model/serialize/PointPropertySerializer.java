/*
 * Writes a named point as a property element whose children are x and y properties. A MapPoint is
 * first converted to Point2D.Double, so both constructors share one path.
 */
package jp.drarelor.inkpod.model.serialize;

import java.awt.geom.Point2D;
import java.io.IOException;

import jp.drarelor.common.xml.XMLSerializerWriter;
import jp.drarelor.inkpod.model.MapPoint;

public class PointPropertySerializer extends PropertySerializer {

    /**
     * Shared with PointItemSerializer so that both write the same child names.
     */
    public static final String ATTRIBUTE_POINT_X = "x";
    public static final String ATTRIBUTE_POINT_Y = "y";

    private Point2D.Double point;

    public PointPropertySerializer(String propertyName, MapPoint point) {
        // The MapPoint is converted once, here; the converted point is what gets written later,
        // not the MapPoint itself.
        this(propertyName, point.toPoint2D());
    }

    public PointPropertySerializer(String propertyName, Point2D.Double point) {
        // The cast picks the String overload, because a bare null would be ambiguous among the
        // reference-typed constructors. The null value means the base would write no value
        // attribute.
        super(propertyName, (String) null);
        this.point = point;
    }

    /**
     * XMLストリームに値を直接書き出す。
     *
     * @param writer 出力先ストリーム。
     */
    @Override protected void serializeValue(XMLSerializerWriter writer) throws IOException {
        writer.writeChildElement(new PropertySerializer(ATTRIBUTE_POINT_X, this.point.x));
        writer.writeChildElement(new PropertySerializer(ATTRIBUTE_POINT_Y, this.point.y));
    }
}
