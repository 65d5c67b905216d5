/*
 * A placed instance of an arrowhead type: update positions it from an end point and a guide point,
 * and the getters return the resulting outline, fill and bounds.
 */
package jp.drarelor.inkpod.pi.shape.arrow;

import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public interface ArrowShape {

    ArrowShapeType getArrowShapeType();
    void update(Point2D point, Point2D guidePoint, int lineWidth, double scale);
    Path2D getPath();
    Path2D getFillPath();
    Rectangle2D getBounds();
    long getArrowLength();
    double getArrowLocation(int lineWidth);
    long getArrowWidth();
}
