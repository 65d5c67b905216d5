/*
 * A handle for one segment of a line relation shape, chosen by its index in the shape's line list
 * and drawn as an 8-pixel circle at the segment's on-screen midpoint. In this class it cannot be
 * dragged, focused or moved: setLocation does nothing and isHit always returns false. Subclasses
 * that allow dragging get a midpoint hit circle and a white-filled marker instead of a black one.
 * The first and last segments are never drawn.
 */
package jp.drarelor.inkpod.pi.shape.handle;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.shape.LineRelationShape;
import jp.drarelor.inkpod.pi.shape.line.ThickLineSegment;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;

/**
 * 線分のハンドルクラス
 * 
 */
public class LineSegmentHandle<S extends LineRelationShape> extends AbstractHandle<S> {

    /**
     * Position in shape.getLineList(), fixed for the life of the handle.
     */
    private int index;

    /**
     * コンストラクタ
     *
     * @param parent 親ハンドル
     * @param shape 関係性図形
     * @param index インデックス
     */
    public LineSegmentHandle(AbstractHandle<S> parent, S shape, int index) {
        super(parent, shape);
        this.index = index;
    }

    @Override
    public boolean isBodyHandle() {
        return false;
    }

    @Override
    public boolean isDraggable() {
        return false;
    }

    @Override
    public boolean isTopMost() {
        return true;
    }

    @Override
    public boolean isFocusable() {
        return false;
    }

    @Override
    public boolean isConstantVisible() {
        return false;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public void drawHandle(Graphics g, ShapeRenderingContext renderingContext) {
        S shape = getTargetShape();
        // The end segments get no marker.
        if (index == 0 || index == shape.getLineList().size() - 1) {
            return;
        }
        EditorViewConfiguration vc = renderingContext.getViewConfiguration();

        ThickLineSegment line = shape.getLineList().get(index);
        // Clones so the transforms below do not change the segment's own points.
        Point2D sp = (Point2D) line.getStartPoint().clone();
        Point2D ep = (Point2D) line.getEndPoint().clone();
        shape.getRotationTransform().transform(sp);
        shape.getRotationTransform().transform(ep);
        sp = vc.toScreenPoint2D(sp);
        ep = vc.toScreenPoint2D(ep);

        // The marker is centred on the screen midpoint; with ends at (100,50) and (120,70), the
        // centre is (110,60) and the 8x8 oval starts at (106,56).
        double cx = (sp.getX() + ep.getX()) / 2d;
        double cy = (sp.getY() + ep.getY()) / 2d;
        int x = (int) (cx - 4);
        int y = (int) (cy - 4);
        int width = 8;
        int height = 8;

        // Drawing happens on a copy of the graphics context, so the colour changes do not carry
        // over to the caller's g.
        Graphics cg = g.create();
        // A draggable segment is white with a black outline; otherwise the colours are swapped.
        if (isDraggable()) {
            cg.setColor(Color.WHITE);
            cg.fillOval(x, y, width, height);
            cg.setColor(Color.BLACK);
            cg.drawOval(x, y, width, height);
        } else {
            cg.setColor(Color.BLACK);
            cg.fillOval(x, y, width, height);
            cg.setColor(Color.WHITE);
            cg.drawOval(x, y, width, height);
        }
        cg.dispose();
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void setLocation(double x, double y, MouseEvent mouseEvent,
            EditorViewConfiguration viewConfiguration) {
    }

    @Override
    public boolean isHit(double x, double y, MouseEvent mouseEvent, EditorViewConfiguration viewConfiguration) {
        // A segment that cannot be dragged is never hit.
        if (isDraggable()) {
            S shape = getTargetShape();
            Point2D p = shape.getRotationTransform().transformInverse(x, y);

            double scale = viewConfiguration.getScale();
            ThickLineSegment line = shape.getLineList().get(index);
            Point2D sp = line.getStartPoint();
            Point2D ep = line.getEndPoint();
            double cx = (sp.getX() + ep.getX()) / 2d;
            double cy = (sp.getY() + ep.getY()) / 2d;
            // The 4.5-pixel screen radius is converted to shape units; at scale 2, r is 2.25. d is
            // the squared distance in radius units, so d<=1 means inside the circle.
            double r = 4.5d / scale;
            double dx = (p.getX() - cx) / r;
            double dy = (p.getY() - cy) / r;
            double d = dx * dx + dy * dy;
            if (d <= 1d) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Point2D getLocation(Point2D point) {
        S shape = getTargetShape();
        ThickLineSegment line = shape.getLineList().get(index);
        // Reports the segment's start point after rotation, not the midpoint where the marker is
        // drawn.
        point.setLocation(line.getStartPoint());
        shape.getRotationTransform().transform(point);
        return point;
    }
}
