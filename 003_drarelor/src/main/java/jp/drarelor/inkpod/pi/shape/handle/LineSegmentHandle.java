/*
 * Marks a segment of a relation shape's flattened line with a small circle at its middle. The base
 * handle is not draggable, focusable or a body handle, and its setLocation ignores input, so it
 * only draws. PolylineLineSegmentHandle reuses the drawing and the hit test and adds dragging.
 * Each instance is tied to one segment by an index into getFlatnessRelationShapeLines, which is
 * read afresh on each call.
 */
package jp.drarelor.inkpod.pi.shape.handle;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.shape.AbstractRelationShape;
import jp.drarelor.inkpod.pi.shape.line.LineSegment;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;

/**
 * Handle drawn at the middle of a line segment of a relation shape.
 */
public class LineSegmentHandle<S extends AbstractRelationShape> extends AbstractHandle<S> {

    /**
     * Position of this handle's segment in the shape's flattened line array; fixed at
     * construction.
     */
    private int index;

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
    @Deprecated
    public boolean isConstantVisible() {
        return false;
    }

    @Override
    @Deprecated
    public boolean isVisible(boolean topLevel, boolean selected, boolean singleSelected) {
        boolean constantVisible = isConstantVisible();
        // When isConstantVisible is true, only selected counts; otherwise both selected and
        // topLevel must be true.
        return (constantVisible && selected) || (!constantVisible && selected && topLevel);
    }

    /**
     * Index of the line segment.
     *
     * @return index of the line segment
     */
    public int getIndex() {
        return index;
    }

    @Override
    public void drawHandle(Graphics g, ShapeRenderingContext context) {
        S shape = getTargetShape();
        // The first and last segments get no handle
        if (index == 0 || index == shape.getFlatnessRelationShapeLines().length - 1) {
            return;
        }
        EditorViewConfiguration viewConfiguration = context.getViewConfiguration();

        LineSegment line = shape.getFlatnessRelationShapeLines()[index];
        // The points are cloned so that the rotation and screen conversion below change only the
        // copies, not the segment's own points.
        Point2D sp = (Point2D) line.getStartPoint().clone();
        Point2D ep = (Point2D) line.getEndPoint().clone();
        shape.getRotationTransform().transform(sp);
        shape.getRotationTransform().transform(ep);
        sp = viewConfiguration.toScreenPoint2D(sp);
        ep = viewConfiguration.toScreenPoint2D(ep);
        double cx = (sp.getX() + ep.getX()) / 2;
        double cy = (sp.getY() + ep.getY()) / 2;
        // The 8-pixel circle is centred on the screen midpoint: a midpoint at (100, 50) gives a
        // top-left corner of (96, 46).
        int x = (int) (cx - 4);
        int y = (int) (cy - 4);
        int width = 8;
        int height = 8;

        // Drawing goes through a copy of the Graphics so colour changes do not reach the caller.
        // Draggable segments show white with a black rim, others black with a white rim.
        Graphics cg = g.create();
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
    public boolean isHit(double x, double y, MouseEvent mouseEvent, EditorViewConfiguration viewConfiguration) {
        if (!isDraggable()) {
            return false;
        }
        S shape = getTargetShape();
        Point2D p = shape.getRotationTransform().transformInverse(x, y);

        double scale = viewConfiguration.getScale();
        LineSegment line = shape.getFlatnessRelationShapeLines()[index];
        Point2D sp = line.getStartPoint();
        Point2D ep = line.getEndPoint();
        double cx = (sp.getX() + ep.getX()) / 2;
        double cy = (sp.getY() + ep.getY()) / 2;
        // The radius is 8 screen pixels converted to model units: at scale 2, a point counts as a
        // hit within 4 units of the midpoint.
        double r = 8.0 / scale;

        // Dividing the offsets by r turns the test into a unit-circle check, dx*dx + dy*dy <= 1.
        double dx = (p.getX() - cx) / r;
        double dy = (p.getY() - cy) / r;
        double d = dx * dx + dy * dy;
        if (d <= 1) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setLocation(double x, double y, MouseEvent event, EditorViewConfiguration configuration) {
    }

    @Override
    public Point2D getLocation(Point2D point) {
        S shape = getTargetShape();
        LineSegment line = shape.getFlatnessRelationShapeLines()[index];
        // Reports the segment's start point after rotation, not the midpoint where the circle is
        // drawn.
        point.setLocation(line.getStartPoint());
        shape.getRotationTransform().transform(point);
        return point;
    }

}
