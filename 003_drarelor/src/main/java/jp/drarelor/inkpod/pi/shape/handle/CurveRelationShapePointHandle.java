/*
 * Lets the user drag the middle point of a curve relation shape and reports where that point is
 * drawn. setLocation undoes the shape's rotation, confines the point to the box between the line's
 * start and end points, stores it as a fraction of that span and asks the shape to rebuild.
 * getLocation reads the point back from the first relation line and applies the rotation again.
 */
package jp.drarelor.inkpod.pi.shape.handle;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.shape.CurveRelationShape;
import jp.drarelor.inkpod.pi.shape.RotationTransform;
import jp.drarelor.inkpod.pi.shape.line.BezierCurve;
import jp.drarelor.inkpod.pi.shape.line.LineSegment;
import jp.drarelor.inkpod.pi.shape.line.ShapeLine;

/**
 * Handle that moves the center point of a curve relation shape.
 */
public class CurveRelationShapePointHandle<S extends CurveRelationShape> extends AbstractSquareHandle<S> {

    public CurveRelationShapePointHandle(AbstractHandle<S> parent, S shape) {
        super(parent, shape);
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public boolean isFocusable() {
        return true;
    }

    @Override
    @Deprecated
    public boolean isConstantVisible() {
        return true;
    }

    @Override
    public boolean isDraggable() {
        // Dragging is refused while the relation object has a parent.
        CurveRelationShape shape = getTargetShape();
        if (shape.getObject().getParent() != null) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void setLocation(double x, double y, MouseEvent event, EditorViewConfiguration configuration) {
        CurveRelationShape shape = getTargetShape();
        RotationTransform tx = shape.getRotationTransform();
        // The incoming coordinates are in rotated space; the inverse rotation brings them into the
        // unrotated frame in which the start and end points are defined.
        Point2D p = tx.transformInverse(x, y);

        // Clamp the point to the box spanned by the line's start and end points
        Point2D s = shape.getLineStartPoint();
        Point2D e = shape.getLineEndPoint();
        Point2D.Double p1 = new Point2D.Double(Math.min(s.getX(), e.getX()), Math.min(s.getY(), e.getY()));
        Point2D.Double p2 = new Point2D.Double(Math.max(s.getX(), e.getX()), Math.max(s.getY(), e.getY()));
        double cx = p.getX();
        double cy = p.getY();
        if (cx < p1.x) {
            cx = p1.x;
        } else if (cx > p2.x) {
            cx = p2.x;
        }
        if (cy < p1.y) {
            cy = p1.y;
        } else if (cy > p2.y) {
            cy = p2.y;
        }
        // Center point as a ratio between the start and end points
        Point2D.Double centerPoint = new Point2D.Double(
                ratio(cx - s.getX(), e.getX() - s.getX()),
                ratio(cy - s.getY(), e.getY() - s.getY()));
        shape.setCenterPointLocation(centerPoint);
        
        shape.updateShape();
    }

    /**
     * Returns 0 when the span is zero, so a line with equal start and end on one axis does not
     * divide by zero, and the point sits at the start coordinate on that axis.
     */
    private static double ratio(double offset, double span) {
        return span == 0 ? 0 : offset / span;
    }

    @Override
    public Point2D getLocation(Point2D point) {
        CurveRelationShape shape = getTargetShape();
        ShapeLine line = shape.getRelationShapeLines()[0];
        // A Bezier line contributes its last control point and a straight segment its end point;
        // for any other line type the caller's point is left as passed in before the rotation is
        // applied.
        if (line instanceof BezierCurve) {
            Point2D[] points = ((BezierCurve) line).getControlPoints();
            point.setLocation(points[points.length - 1]);
        } else if (line instanceof LineSegment) {
            point.setLocation(((LineSegment) line).getEndPoint());
        }
        shape.getRotationTransform().transform(point);
        return point;
    }

}
