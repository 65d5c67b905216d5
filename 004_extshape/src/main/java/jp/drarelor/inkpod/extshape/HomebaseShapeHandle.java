/*
 * Provides the editor handles of a home-plate shape: the usual rectangle handles plus one that
 * sets the triangle's size and one that sets its direction and apex position. Each handle reads
 * geometry from the shape in unrotated coordinates and maps it through the shape's rotation
 * transform for display. On drag it maps the mouse point back through the inverse rotation before
 * computing new values and passing them to the shape's setters. Both extra handles refuse to drag
 * when the shape's object has a parent.
 */
package jp.drarelor.inkpod.extshape;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.shape.handle.AbstractCircleHandle;
import jp.drarelor.inkpod.pi.shape.handle.AbstractHandle;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.pi.shape.handle.RectangleShapeHandle;

public class HomebaseShapeHandle extends RectangleShapeHandle<HomebaseShape> {

    private Handle boxSizeHandle;
    private Handle trianglePointLocationHandle;

    public HomebaseShapeHandle(HomebaseShape shape) {
        super(shape);
    }

    @Override
    protected Handle[] createChildHandles(HomebaseShape shape) {
        // The two extra handles are appended after the inherited ones, and the fields are set
        // here, so the getters return null until this has run.
        Handle[] superHandles = super.createChildHandles(shape);
        Handle[] handles = new Handle[superHandles.length + 2];
        System.arraycopy(superHandles, 0, handles, 0, superHandles.length);

        handles[superHandles.length + 0] = trianglePointLocationHandle = new TrianglePointLocationHandle(this, shape);
        handles[superHandles.length + 1] = boxSizeHandle = new BoxSizeHandle(this, shape);

        return handles;
    }

    public Handle getBoxSizeHandle() {
        return boxSizeHandle;
    }

    public Handle getTrianglePointLocationHandle() {
        return trianglePointLocationHandle;
    }

    static class BoxSizeHandle extends AbstractCircleHandle<HomebaseShape> {

        public BoxSizeHandle(AbstractHandle<HomebaseShape> parent, HomebaseShape shape) {
            super(parent, 6, new Color(0x4169e1), shape);
        }

        /**
         * Placed at the box corner where the triangle joins: top-left for NORTH and WEST,
         * bottom-left for SOUTH, top-right for EAST.
         */
        public Point2D getLocation(Point2D point) {
            HomebaseShape shape = this.getTargetShape();
            HomebaseDirection direction = shape.getDirection();

            MapRectangle box = new MapRectangle(shape.getBoxRect());

            switch (direction) {
                case NORTH: case WEST:
                    point.setLocation(box.x, box.y);
                    break;
                case SOUTH:
                    point.setLocation(box.x, box.y + box.height);
                    break;
                case EAST:
                    point.setLocation(box.x + box.width, box.y);
                    break;
            }

            shape.getRotationTransform().transform(point);

            return point;
        }

        public boolean isDraggable() {
            // Disabled whenever the shape's object has a parent.
            if (this.getTargetShape().getObject().getParent() != null) {
                return false;
            }

            return true;
        }

        protected void filter(Point2D point, MouseEvent event,
                EditorViewConfiguration configuration) {
        }

        public void setLocation(double x, double y, MouseEvent event,
                EditorViewConfiguration configuration) {
            HomebaseShape shape = this.getTargetShape();
            // Works in the shape's unrotated frame, where the rectangle is axis-aligned.
            Point2D p = shape.getRotationTransform().transformInverse(x, y);

            HomebaseDirection direction = shape.getDirection();
            MapRectangle rect = new MapRectangle(shape.getRect());
            
            double triangleSize = 0;

            // The size is the distance from the rectangle's outer edge on the triangle side to the
            // dragged point, clamped to [0, extent]. EAST with x 0 and width 100, dragged to x 70,
            // gives 30.
            switch (direction) {
                case NORTH:
                    triangleSize = Math.max(p.getY() - rect.y, 0);
                    triangleSize = Math.min(triangleSize, rect.height);
                    break;
                case WEST:
                    triangleSize = Math.max(p.getX() - rect.x, 0);
                    triangleSize = Math.min(triangleSize, rect.width);
                    break;
                case SOUTH:
                    triangleSize = Math.max((rect.y + rect.height) - p.getY(), 0);
                    triangleSize = Math.min(triangleSize, rect.height);
                    break;
                case EAST:
                    triangleSize = Math.max((rect.x + rect.width) - p.getX(), 0);
                    triangleSize = Math.min(triangleSize, rect.width);
                    break;
            }

            shape.setTriangleSize(triangleSize);
        }
    }

    static class TrianglePointLocationHandle extends AbstractCircleHandle<HomebaseShape> {

        public TrianglePointLocationHandle(AbstractHandle<HomebaseShape> parent, HomebaseShape shape) {
            super(parent, 6, new Color(0x4169e1), shape);
        }

        public Point2D getLocation(Point2D point) {
            HomebaseShape shape = this.getTargetShape();
            Point2D.Double p = shape.getTrianglePointLocation();
            point.setLocation(p);
            shape.getRotationTransform().transform(point);

            return point;
        }

        public boolean isDraggable() {
            if (this.getTargetShape().getObject().getParent() != null) {
                return false;
            }

            return true;
        }

        protected void filter(Point2D point, MouseEvent event,
                EditorViewConfiguration configuration) {
        }

        public void setLocation(double x, double y, MouseEvent event,
                EditorViewConfiguration configuration) {
            HomebaseShape shape = this.getTargetShape();
            Point2D p = shape.getRotationTransform().transformInverse(x, y);

            HomebaseDirection direction = shape.getDirection();
            MapRectangle rect = new MapRectangle(shape.getRect());

            // The offset from the centre is divided by width and height, so the diagonals of any
            // rectangle fall at ±45 degrees.
            MapPoint center = new MapPoint(rect.x + rect.width / 2, rect.y + rect.height / 2);
            double dx = (p.getX() - center.x) / rect.width;
            double dy = (p.getY() - center.y) / rect.height;

            // 矩形サイズで正規化した中心からの角度で向きを決める.
            double theta = Math.atan2(dy, dx);

            final double piOver4 = Math.PI / 4.0;
            
            // atan2 has y growing downward, so a positive angle means SOUTH. In a 100x60 rectangle
            // at the origin, the point (100,10) gives dx 0.5, dy about -0.33 and theta about
            // -0.59, which is EAST.
            if ((-piOver4 <= theta) && (theta <= piOver4)) {
                direction = HomebaseDirection.EAST;
            } else if ((piOver4 < theta) && (theta <=  piOver4 * 3)) {
                direction = HomebaseDirection.SOUTH;
            } else if ((-piOver4 * 3 <= theta) && (theta < -piOver4)) {
                direction = HomebaseDirection.NORTH;
            } else {
                direction = HomebaseDirection.WEST;
            }

            double trianglePointLocationRatio = 0.5;
            
            // With Ctrl held the apex snaps to the middle of its side; otherwise the ratio follows
            // the pointer along that side. In the EAST example it is 10/60, about 0.17, and
            // setTrianglePointLocationRatio clamps it to [0, 1].
            if (!event.isControlDown()) {
                switch (direction) {
                    case NORTH: case SOUTH:
                        trianglePointLocationRatio = (p.getX() - rect.x) / rect.width;
                        break;
                    case WEST: case EAST:
                        trianglePointLocationRatio = (p.getY() - rect.y) / rect.height;
                        break;
                }
            }

            // Two separate setter calls, each firing its own property change event.
            shape.setTrianglePointLocationRatio(trianglePointLocationRatio);
            shape.setDirection(direction);
        }
    }
}
