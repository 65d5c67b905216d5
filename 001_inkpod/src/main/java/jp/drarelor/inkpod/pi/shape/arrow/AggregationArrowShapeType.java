/*
 * Hollow diamond arrowhead with half-width 6 and length 24, named aggregation, with a white inner
 * diamond as its fill.
 */
package jp.drarelor.inkpod.pi.shape.arrow;

import java.awt.Color;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

import jp.drarelor.inkpod.pi.shape.line.Line;

public class AggregationArrowShapeType extends AbstractDiamondArrowShapeType {

    public AggregationArrowShapeType() {
        super(6, 24);
    }

    public String getName() {
        return "aggregation";
    }

    public Color getFillShapeColor() {
        return Color.WHITE;
    }

    /**
     * Shifts both upper diamond sides by translate(lineWidth). p0 and p2 are where the shifted
     * sides meet the axis and p1 is where they meet each other. The lower corner mirrors p1,
     * giving a symmetric inner diamond in template units.
     */
    public Path2D createFillShape(double lineWidth) {
        Path2D path = new Path2D.Double(Path2D.WIND_NON_ZERO);
        Line centerLine = new Line(0.0, 0.0, length, 0.0);
        Line sideLine1 = new Line(0.0, 0.0, length / 2, width);
        sideLine1 = sideLine1.translate(lineWidth);
        Line sideLine2 = new Line(length / 2, width, length, 0.0);
        sideLine2 = sideLine2.translate(lineWidth);

        Point2D p0 = centerLine.intersectionPoint(sideLine1);
        Point2D p1 = sideLine1.intersectionPoint(sideLine2);
        Point2D p2 = centerLine.intersectionPoint(sideLine2);

        path.moveTo(p0.getX(), p0.getY());
        path.lineTo(p1.getX(), p1.getY());
        path.lineTo(p2.getX(), p2.getY());
        path.lineTo(p1.getX(), -p1.getY());
        path.lineTo(p0.getX(), p0.getY());
        path.closePath();

        return path;
    }
}
