/*
 * Adds two draggable handles to a star shape's rectangle handles: one sets the number of points
 * and one sets how deep the notches between points reach. Each handle is drawn at a point the
 * shape supplies, passed through the shape's rotation. A drag is passed back through the inverse
 * rotation, so each new value is worked out in the unrotated frame of the shape's rectangle.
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
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.shape.handle.AbstractCircleHandle;
import jp.drarelor.inkpod.pi.shape.handle.AbstractHandle;
import jp.drarelor.inkpod.pi.shape.handle.AbstractTextEditor;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.pi.shape.handle.RectangleShapeHandle;
import jp.drarelor.inkpod.pi.shape.handle.RectangleShapeTextEditor;
import jp.drarelor.inkpod.pi.shape.line.Arc;
import jp.drarelor.inkpod.pi.shape.line.Line;

/**
 * Extended star Shape的處理點的摠類
 *
 * @param <S> 指定extended star Shape物件種類
 */
public class AbstractStarShapeHandle<S extends AbstractStarShape>
        extends RectangleShapeHandle<S> {

    /**
     * 建立Handle摠類物件，指定物件參照參數的設定
     *
     * @param s 對象
     */
    public AbstractStarShapeHandle(S s) {
        super(s);
    }

    /**
     * 與Shape相對的Handle生成
     *
     * @param shape   Shape
     * @return        Handle集合
     */
    protected Handle[] createChildHandles(S shape) {
        // The superclass handles stay first and the two star handles are appended, so the
        // inherited handles keep their positions. The star handle fields are only assigned here,
        // so their getters return null before this has run.
        Handle[] handles = super.createChildHandles(shape);

        List<Handle> handleList = new ArrayList<Handle>();
        handleList.addAll(Arrays.asList(handles));
        handleList.add(pointCountHandle = new PointCountHandle(this, shape));
        handleList.add(pointSizeHandle = new PointSizeHandle(this, shape));
        return handleList.toArray(new Handle[handleList.size()]);
    }

    private Handle pointCountHandle;

    public Handle getPointCountHandle() {
        return pointCountHandle;
    }

    private Handle pointSizeHandle;

    /**
     * Star Point Size處理點的取得
     * @return 處理點
     */
    public Handle getPointSizeHandle() {
        return pointSizeHandle;
    }

    protected AbstractTextEditor createTextEditor(S shape) {
        return new StarShapeTextEditor(shape);
    }
    private static class StarShapeTextEditor<S extends AbstractStarShape>
            extends RectangleShapeTextEditor<S> {

        public StarShapeTextEditor(S shape) {
            super(shape);
        }
        public void updateBounds(MapRectangle bounds) {
            // The editor does not size itself; it hands the bounds to the shape through
            // setInlineEditorBounds.
            getShape().setInlineEditorBounds(bounds);
        }

    }
    /**
     * Star Shape的Point Count取得處理點的摠類
     */
    protected static class PointCountHandle<S extends AbstractStarShape>
            extends AbstractCircleHandle<S> {
        
        public PointCountHandle(AbstractHandle<S> parent, S shape) {
            super(parent, 8, new Color(0x4169E1), shape);
        }

        public String getName() {
            return "point-count";
        }

        public boolean isDraggable() {
            return true;
        }

        /**
         * The override is empty, so the drag point reaches setLocation unfiltered.
         */
        protected void filter(Point2D p, MouseEvent e, EditorViewConfiguration configuration) {
        }

        public Point2D getLocation(Point2D p) {
            S shape = getTargetShape();
            shape.getFrameLines();
            // The shape gives the point in unrotated coordinates, and the rotation then moves it
            // to where it is drawn. The caller's p is filled in place and returned.
            p.setLocation(shape.getPointCountHandlePoint());
            shape.getRotationTransform().transform(p);
            return p;
        }

        public void setLocation(double x, double y, MouseEvent e, EditorViewConfiguration configuration) {
            S shape = getTargetShape();
            // The drag point is taken back through the rotation so it can be compared with the
            // axis-aligned rectangle.
            Point2D p = shape.getRotationTransform().transformInverse(x, y);

            Rectangle2D rect = shape.getRect();
            Point2D.Double center = new Point2D.Double(rect.getCenterX(), rect.getCenterY());

            // This compares the unrotated p, so on a rotated shape the cut-off side follows the
            // frame of the rectangle.
            if (p.getX() < center.x) {
                // 中心左側時不變更Point count
                return;
            }

            // Dividing by the half-width and half-height maps the ellipse inscribed in the
            // rectangle onto a unit circle, so the angle does not depend on the aspect ratio.
            double x1 = (p.getX() - center.x) / (rect.getWidth() / 2);
            double y1 = (p.getY() - center.y) / (rect.getHeight() / 2);
            // Adding pi/2 measures the angle from the top of the shape, where createStarShape puts
            // the first tip.
            double theta = Math.atan2(y1, x1) + Math.PI / 2;

            // The swept angle is taken as one tip-to-tip step. A drag straight right of the centre
            // gives theta pi/2 and 4 points. A drag on the 45 degree line below-right gives theta
            // 3pi/4, and 2.67 rounds to 3 points. Moving toward the top shrinks theta and raises
            // the count.
            int pointCount = (int) Math.round(Math.PI * 2 / theta);

            shape.setPointCount(pointCount);
        }
        
    }

    /**
     * Star Shapeの Point Size取得処理点に対応した摠類
     */
    protected static class PointSizeHandle<S extends AbstractStarShape>
            extends AbstractCircleHandle<S> {
        
        public PointSizeHandle(AbstractHandle<S> parent, S shape) {
            super(parent, 8, new Color(0x4169E1), shape);
        }

        public String getName() {
            return "point-size";
        }

        public boolean isDraggable() {
            return true;
        }

        protected void filter(Point2D p, MouseEvent e,
                EditorViewConfiguration configuration) {
        }

        public Point2D getLocation(Point2D p) {
            S shape = getTargetShape();
            shape.getFrameLines();
            p.setLocation(shape.getPointSizeHandlePoint());
            shape.getRotationTransform().transform(p);
            return p;
        }

        public void setLocation(double x, double y, MouseEvent e,
                EditorViewConfiguration configuration) {
            S shape = getTargetShape();
            Point2D p = shape.getRotationTransform().transformInverse(x, y);

            Rectangle2D rect = shape.getRect();
            Point2D.Double center = new Point2D.Double(
                    rect.getCenterX(), rect.getCenterY());
            // The full ellipse inscribed in the rectangle, the same kind of ellipse
            // createStarShape puts the tips on.
            Arc oval = new Arc(center,
                    rect.getWidth() / 2, rect.getHeight() / 2, 0, Math.PI * 2);

            Line line = new Line(center, p);
            // The line passes through the centre of the ellipse, so its crossings are symmetric
            // about the centre and ip[0] gives the same distance as any other. With no crossing,
            // the ratio is left unchanged.
            Point2D.Double[] ip = oval.intersectionPoints(line);
            if (ip == null || ip.length < 1) {
                return;
            }

            double len1 = distance(center, ip[0]);
            double len2 = distance(center, p);

            // 中心到處理點的距離與中心到外側橢圓的距離之比
            double pointSizeRatio = len2 / len1;

            shape.setPointSizeRatio(pointSizeRatio);
        }
        private static double distance(Point2D p1, Point2D p2) {
            double a = p1.getX() - p2.getX();
            double b = p1.getY() - p2.getY();
            return Math.sqrt(a * a + b * b);
        }
        
    }

}
