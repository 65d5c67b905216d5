/*
 * Builds the handles for star shapes: the parent's rectangle handles plus two draggable circle
 * handles, one for the point count and one for the point size. Both handles take their on-screen
 * spots from points the shape computes, rotated into view. Dragging undoes the rotation and
 * measures the pointer against the ellipse inscribed in the shape's rectangle: the point count
 * comes from an angle and the point size from a distance ratio. The text editor hands the editor
 * bounds to the shape as they are.
 */
package jp.drarelor.inkpod.extshape.star;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.drarelor.inkpod.extshape.AbstractStarShape;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.shape.handle.AbstractCircleHandle;
import jp.drarelor.inkpod.pi.shape.handle.AbstractHandle;
import jp.drarelor.inkpod.pi.shape.handle.AbstractTextEditor;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.pi.shape.handle.RectangleShapeHandle;
import jp.drarelor.inkpod.pi.shape.handle.RectangleShapeTextEditor;
import jp.drarelor.inkpod.pi.shape.line.Arc;
import jp.drarelor.inkpod.pi.shape.line.Line;

public class AbstractStarShapeHandle<S extends AbstractStarShape> extends RectangleShapeHandle<S> {
    /**
     * Both fields are assigned inside createChildHandles and stay null until it has run.
     */
    private Handle pointCountHandle;
    private Handle pointSizeHandle;

    public AbstractStarShapeHandle(final S targetShape) {
        super(targetShape);
    }

    @Override
    protected Handle[] createChildHandles(S targetShape) {
        Handle[] handles = super.createChildHandles(targetShape);
        List<Handle> handleList = new ArrayList<Handle>();
        handleList.addAll(Arrays.asList(handles));
        // The point-count handle is appended after the parent's handles and before the point-size
        // handle, and the returned array keeps that order.
        handleList.add(pointCountHandle = new PointCountHandle<S>(this, targetShape));
        handleList.add(pointSizeHandle = new PointSizeHandle<S>(this, targetShape));
        return handleList.toArray(new Handle[handleList.size()]);
    }

    public Handle getPointCountHandle() {
        return pointCountHandle;
    }

    public Handle getPointSizeHandle() {
        return pointSizeHandle;
    }

    @Override
    protected AbstractTextEditor createTextEditor(S shape) {
        return new StarShapeTextEditor<S>(shape);
    }

    private static class StarShapeTextEditor<S extends AbstractStarShape> extends RectangleShapeTextEditor<S> {
        public StarShapeTextEditor(S shapeObj) {
            super(shapeObj);
        }

        @Override
        public void updateBounds(Rectangle2D bounds) {
            // Unlike the cylinder editor, the bounds are not rescaled here; the shape receives
            // them unchanged.
            getShape().setInlineEditorBounds(bounds);
        }
    }

    protected static class PointCountHandle<S extends AbstractStarShape> extends AbstractCircleHandle<S> {
        public PointCountHandle(final AbstractHandle<S> owner, final S shape) {
            super(owner, 8, new Color(0x4169E1), shape);
        }

        @Override
        public String getName() {
            return "point-count";
        }

        public boolean isDraggable() {
            return true;
        }

        @Override
        protected void filter(final Point2D point, final MouseEvent event, final EditorViewConfiguration config) {
            // NOTE: don't filter
        }

        public Point2D getLocation(final Point2D point) {
            final S shape = getTargetShape();
            // The frame lines are requested before the handle point is read, and their return
            // value is not used.
            shape.getFrameLines();
            point.setLocation(shape.getPointCountHandlePoint());
            shape.getRotationTransform().transform(point);
            return point;
        }

        public void setLocation(final double x, final double y, final MouseEvent event, final EditorViewConfiguration config) {
            final S shape = getTargetShape();
            final Point2D p = shape.getRotationTransform().transformInverse(x, y);
            final Rectangle2D rect = shape.getRect();
            final Point2D.Double center = new Point2D.Double(rect.getCenterX(), rect.getCenterY());

            // Only the right half of the shape responds; a drag on the left of the centre leaves
            // the point count as it was.
            if (p.getX() < center.x) {
                return;
            }

            // Dividing by the half-width and half-height maps the inscribed ellipse onto a unit
            // circle, so the angle does not depend on the aspect ratio.
            final double x1 = (p.getX() - center.x) / (rect.getWidth() / 2d);
            final double y1 = (p.getY() - center.y) / (rect.getHeight() / 2d);
            // Adding pi/2 measures the angle from the top of the circle, because screen y points
            // down; across the right half theta runs from 0 at the top to pi at the bottom.
            final double theta = Math.atan2(y1, x1) + (Math.PI / 2d);

            // One point per theta of a full turn: at normalized (1,0) theta is pi/2, giving 4
            // points, and at the bottom theta is pi, giving 2.
            final int pointCount = (int)Math.round((2d * Math.PI) / theta);
            shape.setPointCount(pointCount);
        }
    }

    protected static class PointSizeHandle<S extends AbstractStarShape> extends AbstractCircleHandle<S> {
        public PointSizeHandle(final AbstractHandle<S> owner, final S shape) {
            super(owner, 8, new Color(0x4169E1), shape);
        }

        @Override
        public String getName() {
            return "point-size";
        }

        public boolean isDraggable() {
            return true;
        }

        @Override
        protected void filter(final Point2D point, final MouseEvent event, final EditorViewConfiguration config) {
            // NOTE: don't filter
        }

        public Point2D getLocation(final Point2D point) {
            final S shape = getTargetShape();
            shape.getFrameLines();
            point.setLocation(shape.getPointSizeHandlePoint());
            shape.getRotationTransform().transform(point);
            return point;
        }

        public void setLocation(final double x, final double y, final MouseEvent event, final EditorViewConfiguration config) {
            final S shape = getTargetShape();
            final Point2D p = shape.getRotationTransform().transformInverse(x, y);
            final Rectangle2D rect = shape.getRect();
            final Point2D.Double center = new Point2D.Double(rect.getCenterX(), rect.getCenterY());

            // The ray from the centre through the pointer is intersected with the full inscribed
            // ellipse to find the rim in the pointer's direction.
            final Arc oval = new Arc(center, rect.getWidth() / 2d, rect.getHeight() / 2d, 0, 2d * Math.PI);
            final Line line = new Line(center, p);
            final Point2D.Double[] ip = oval.intersectionPoints(line);

            // With no intersection the drag is ignored and the ratio stays as it was.
            if ((ip == null) || (ip.length < 1)) {
                return;
            }

            final double len1 = distance(center, ip[0]);
            final double len2 = distance(center, p);
            // The ratio is 1 on the rim and below 1 inside it; in a 200×100 rectangle, a pointer
            // 50 right of centre meets the rim at 100, so the ratio is 0.5.
            final double pointSizeRatio = len2 / len1;

            shape.setPointSizeRatio(pointSizeRatio);
        }

        /**
         * Plain Euclidean distance between the two points.
         */
        private static double distance(final Point2D p1, final Point2D p2) {
            final double a = p1.getX() - p2.getX();
            final double b = p1.getY() - p2.getY();
            return Math.sqrt((a * a) + (b * b));
        }
    }

}
