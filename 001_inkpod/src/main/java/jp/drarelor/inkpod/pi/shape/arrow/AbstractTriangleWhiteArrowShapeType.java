/*
 * Triangle arrowheads with the same closed outline as the plain triangle, plus a white inner
 * triangle. createFillShape builds that inner triangle in template units, and DefaultArrowShape
 * applies the same transform to it as to the outline.
 */
package jp.drarelor.inkpod.pi.shape.arrow;

import java.awt.Color;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

import jp.drarelor.inkpod.pi.shape.line.Line;

public abstract class AbstractTriangleWhiteArrowShapeType extends AbstractArrowShapeType {

    private Path2D shape;


    public AbstractTriangleWhiteArrowShapeType(int width, int length) {
        super(width, length);
        Path2D path = new Path2D.Double();
        path.moveTo(length, -width);
        path.lineTo(0.0, 0.0);
        path.lineTo(length, width);
        path.closePath();
        this.shape = path;
    }

    public Path2D getShape() {
        return (Path2D)shape.clone();
    }

    public Color getFillShapeColor() {
        return Color.WHITE;
    }

    /**
     * Inner corners: p0 is where the upper side, shifted by translate(lineWidth), meets the rear
     * edge moved lineWidth toward the tip, and p1 is where the shifted side meets the axis. p2
     * mirrors p0 below the axis, which keeps the fill symmetric.
     */
    public Path2D createFillShape(double lineWidth) {
        Line sideLine = new Line(0.0, 0.0, length, width);
        sideLine = sideLine.translate(lineWidth);
        Line centerLine = new Line(0.0, 0.0, length, 0.0);
        Line rearLine = new Line(length - lineWidth, width, length - lineWidth, -width);

        Point2D p0 = sideLine.intersectionPoint(rearLine);
        Point2D p1 = centerLine.intersectionPoint(sideLine);
        Point2D p2 = new Point2D.Double(p0.getX(), -p0.getY());

        Path2D fillPath = new Path2D.Double();
        fillPath.moveTo(p0.getX(), p0.getY());
        fillPath.lineTo(p1.getX(), p1.getY());
        fillPath.lineTo(p2.getX(), p2.getY());
        fillPath.closePath();

        return fillPath;
    }
}
