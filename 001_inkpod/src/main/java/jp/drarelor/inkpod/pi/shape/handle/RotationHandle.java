/*
 * Draws, hit-tests and drags a rotation knob that floats above the top-center of a shape. Each
 * operation starts from the shape's raw bounds and maps them through a group bounds transform: the
 * object's own when it is a group, otherwise its parent group's. Each operation then works in
 * unrotated shape coordinates. Drawing applies the shape's rotation to the graphics, and
 * hit-testing undoes it on the mouse point. Dragging turns the pointer's angle around the bounds
 * center into a rotation in degrees and writes it to the shape.
 */
package jp.drarelor.inkpod.pi.shape.handle;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.model.PGroupObject;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.shape.GroupBoundsTransform;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.pi.shape.impl.NullGroupBoundsTransform;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;

public class RotationHandle<S extends PObjectShape> extends AbstractHandle<S> {
    /**
     * Has no fields, so one instance is shared by every handle whose object has no group
     * transform.
     */
    private static final NullGroupBoundsTransform nullGroupBoundsTransform = new NullGroupBoundsTransform();
    /**
     * One-pixel dashed line, 3 on and 3 off, used for the optional bounds outline.
     */
    private static Stroke BOUNDS_LINE_STROKE = new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10, new float[] {3, 3}, 0);

    /**
     * When true, drawHandle also outlines the shape bounds around the knob.
     */
    private boolean drawBounds = false;

    public RotationHandle(S shape) {
        this(shape, false);
    }

    public RotationHandle(S shape, boolean drawBounds) {
        super(shape);
        this.drawBounds = drawBounds;
    }

    public RotationHandle(AbstractHandle parent, S shape) {
        this(parent, shape, false);
    }

    public RotationHandle(AbstractHandle parent, S shape, boolean drawBounds) {
        super(parent, shape);
        this.drawBounds = drawBounds;
    }

    @Override
    public String getName() {
        return "rotation";
    }

    @Override
    public boolean isBodyHandle() {
        return false;
    }

    @Override
    public boolean isConstantVisible() {
        return false;
    }

    @Override
    public boolean isDraggable() {
        return true;
    }

    @Override
    public boolean isFocusable() {
        return true;
    }

    @Override
    public boolean isTopMost() {
        return true;
    }

    @Override
    protected void filter(Point2D point, MouseEvent event, EditorViewConfiguration configuration) {
        // NOP
    }

    /**
     * A group object uses its own shape's transform and any other object uses its parent group's.
     * When neither gives one, the shared null transform is returned, so callers never receive
     * null.
     */
    protected GroupBoundsTransform getGroupBoundsTransform() {
        PMapObject object = getTargetShape().getObject();
        GroupBoundsTransform gtx = null;
        if (object instanceof PGroupObject) {
            gtx = ((PGroupObject)object).getShape().getGroupBoundsTransform();
        }
        else {
            PGroupObject parent = object.getParent();
            if (parent != null) {
                gtx = parent.getShape().getGroupBoundsTransform();
            }
        }
        if (gtx == null) {
            return nullGroupBoundsTransform;
        }
        return gtx;
    }

    @Override
    public Point2D getLocation(Point2D point) {
        S shape = getTargetShape();

        GroupBoundsTransform groupBoundsTransform = getGroupBoundsTransform();

        Rectangle2D bounds = shape.getRawBounds2D();

        // raw-bounds -> group-bounds
        groupBoundsTransform.transform(bounds, shape);

        // The location is the top-center of the group-mapped bounds in unrotated coordinates.
        // drawHandle and isHit place the knob a further 15/scale above this point.
        point.setLocation(bounds.getCenterX(), bounds.getMinY());

        return point;
    }

    /** Retruns zero delta. */
    @Override
    protected Point2D getDragStartPointDelta(Point2D startPoint, Point2D location) {
        return new Point2D.Double(0, 0);
    }

    /**
     * returns raw bounds.
     * @return raw bounds.
     */
    protected Rectangle2D getRotationBounds() {
        // Callers in this class clone the result before mapping it through the group transform.
        return getTargetShape().getRawBounds2D();
    }

    @Override
    public void drawHandle(Graphics g, ShapeRenderingContext context) {
        S shape = getTargetShape();
        EditorViewConfiguration viewConfiguration = context.getViewConfiguration();

        // Offsets below are divided by the view scale so they keep a constant on-screen size as
        // the zoom changes.
        double scale = viewConfiguration.getScale();
        // raw bounds
        Rectangle2D bounds = (Rectangle2D)getRotationBounds().clone();
        // group bounds
        getGroupBoundsTransform().transform(bounds, shape);

        Point2D point1 = new Point2D.Double(bounds.getCenterX(), bounds.getMinY() - 2 / scale);
        Point2D point2 = new Point2D.Double(bounds.getCenterX(), bounds.getMinY() - 15 / scale);
        viewConfiguration.toScreenPoint2D(point1, point1);
        viewConfiguration.toScreenPoint2D(point2, point2);

        // Works on a copy of the graphics so the rotation and colors set below do not leak to the
        // caller; the copy is disposed at the end.
        Graphics2D cg = (Graphics2D)g.create();

        // apply the shape's rotation transform
        cg.transform(shape.getRotationTransform().getRenderingTransform(viewConfiguration));

        if (drawBounds) {
            // A second copy keeps the dashed stroke and gray color away from the knob drawn
            // afterwards.
            Graphics2D cg2 = (Graphics2D)cg.create();
            cg2.setColor(Color.LIGHT_GRAY);
            cg2.setStroke(BOUNDS_LINE_STROKE);

            // bounding box is in #getRotationBounds() coordinates that is same
            // as shape coordinates(without rotation)
            Rectangle2D screenBounds = viewConfiguration.toScreenBounds2D(new Rectangle2D.Double(), bounds);
            // expand by 2 pixels on each side
            screenBounds.setRect(screenBounds.getX() - 2, screenBounds.getY() - 2, screenBounds.getWidth() + 4, screenBounds.getHeight() + 4);

            // draw shape bounds
            cg2.draw(screenBounds);
            cg2.dispose();
        }

        // draw rotation handle
        cg.setColor(Color.BLACK);
        cg.drawLine((int)point1.getX(), (int)point1.getY(), (int)point2.getX(), (int)point2.getY());

        // The fill and outline colors depend on isDraggable: an accent fill with a black outline
        // when draggable, a black fill with a white outline otherwise.
        if (isDraggable()) {
            cg.setColor(new Color(0x4169E1));
        }
        else {
            cg.setColor(Color.BLACK);
        }

        // The 8-pixel circle is centered on point2, the outer end of the stem.
        cg.fillOval((int)point2.getX() - 4, (int)point2.getY() - 4, 8, 8);

        if (isDraggable()) {
            cg.setColor(Color.BLACK);
        }
        else {
            cg.setColor(Color.WHITE);
        }
        cg.drawOval((int)point2.getX() - 4, (int)point2.getY() - 4, 8, 8);

        cg.dispose();
    }

    @Override
    public boolean isHit(double x, double y, MouseEvent mouseEvent, EditorViewConfiguration viewConfiguration) {
        S shape = getTargetShape();

        Point2D p = new Point2D.Double(x, y);
        // Undoes the shape's rotation on the mouse point so it can be compared with the unrotated
        // knob position computed below.
        shape.getRotationTransform().transformInverse(p);

        double scale = viewConfiguration.getScale();
        // raw-bounds
        Rectangle2D bounds = (Rectangle2D)getRotationBounds().clone();
        // group bounds
        getGroupBoundsTransform().transform(bounds, shape);

        Point2D hp = new Point2D.Double(bounds.getCenterX(), bounds.getMinY() - 15 / scale);

        // Offsets are divided by r, so distanceSquared <= 1 means the point lies within radius r
        // of the knob center. For example, at scale 2 r is 2.5, and a point 2 units right and 1
        // above gives 0.64 + 0.16 = 0.8, which is a hit.
        double r = 5 / scale;
        double dx = (p.getX() - hp.getX()) / r;
        double dy = (p.getY() - hp.getY()) / r;
        double distanceSquared = dx * dx + dy * dy;
        if (distanceSquared <= 1) {
            return true;
        }

        return false;
    }

    /**
     * Sets the shape rotation from the handle location; the angle is measured from the top
     * of the shape, i.e. atan2 angle + pi/2.
     */
    @Override
    public void setLocation(double x, double y, MouseEvent event, EditorViewConfiguration viewConfiguration) {
        S shape = getTargetShape();
        // The angle is measured around the center of the group-mapped bounds, so x and y are read
        // in the same coordinates as those bounds.
        Rectangle2D bounds = (Rectangle2D)getRotationBounds().clone();
        getGroupBoundsTransform().transform(bounds, shape);

        // rotation angle is attan2(y, x)(from x axis and rotation angle zero)
        // A flipped shape mirrors x, so that dragging turns it the same way on screen.
        double theta = Math.atan2(y - bounds.getCenterY(),
                shape.isFlip() ? bounds.getCenterX() - x : x - bounds.getCenterX());
        // atan2 gives NaN only when an input is NaN; in that case the rotation is left unchanged.
        if (Double.isNaN(theta)) { // must not happen
            return;
        }
        // Adding a quarter turn makes straight up zero: a point with the same x and smaller y
        // gives atan2(-h, 0) = -pi/2, hence 0. Right of the center gives 90, below gives 180 and
        // left gives 270 degrees. Negative results get a full turn added, so theta lies in [0,
        // 2*pi).
        theta = theta + Math.PI / 2;
        if (theta < 0) {
            theta += 2 * Math.PI;
        }

        double degree = theta * 180 / Math.PI;

        // Snapping adds 22.75 and truncates down to a multiple of 45. For example, 30 degrees
        // becomes 52.75, then 52, then 45, and 340 becomes 362, then 360.
        if (event.isControlDown()) { // Snap to 45 degrees
            int snapped = (int)(degree + 22.75);
            snapped = snapped / (45) * (45);
            degree = snapped;
        }

        // Folds a snapped 360 back to 0; unsnapped values are already below 360.
        degree = degree % 360;

        shape.setRotation(degree);
    }
}
