/*
 * Makes the inner segments of a polyline relation shape draggable and moves each one by shifting
 * the two points that bound it. setLocation maps the cursor back through the rotation and the
 * group bounds and moves both points by the same offset. It then invalidates the line and text-box
 * shapes so they are rebuilt.
 */
package jp.drarelor.inkpod.pi.shape.handle;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.List;

import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.model.PRelationObject;
import jp.drarelor.inkpod.pi.shape.PolylineRelationShape;

/**
 * Line segment handle that moves a segment of a polyline relation shape.
 */
public class PolylineLineSegmentHandle<S extends PolylineRelationShape> extends LineSegmentHandle<S> {

    public PolylineLineSegmentHandle(AbstractHandle<S> parent, S shape, int index) {
        super(parent, shape, index);
    }

    @Override
    public boolean isDraggable() {
        S shape = getTargetShape();
        // A relation object with a parent is not draggable, and neither are the first and last
        // segments.
        if (((PRelationObject)shape.getObject()).getParent() != null) {
            return false;
        }
        int index = getIndex();
        if (index == 0 || index == shape.getFlatnessRelationShapeLines().length - 1) {
            return false;
        }
        return true;
    }

    @Override
    public void setLocation(final double x, final double y, MouseEvent event, EditorViewConfiguration configuration) {
        S shape = getTargetShape();

        Point2D.Double p = new Point2D.Double(x, y);
        shape.getRotationTransform().transformInverse(p, p);
        shape.getGroupBoundsTransform().transformInverse(p, p);

        List<Point2D> pointList = shape.getRawPointList();
        int index = getIndex();

        // The two points bounding the dragged segment
        Point2D p1 = pointList.get(index - 1);
        Point2D p2 = pointList.get(index);

        // Move the first point to the cursor and shift the second by the same amount
        double dx = p.x - p1.getX();
        double dy = p.y - p1.getY();

        p1.setLocation(p.x, p.y);
        p2.setLocation(p2.getX() + dx, p2.getY() + dy);
        
        shape.invalidateRelationLineShape();
        shape.invalidateTextBoxShape();
    }

}
