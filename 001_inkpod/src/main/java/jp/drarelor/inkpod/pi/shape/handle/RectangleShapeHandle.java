/*
 * Provides the editing handles for a rectangle-based shape: the outer object is the body handle
 * that moves the shape, and eight private inner classes are resize handles at the four corners and
 * four edge midpoints, created alongside a rotation handle. Every resize handle maps its own
 * position forward through the shape's rotation transform and maps pointer coordinates back
 * through its inverse, so edge arithmetic happens in the unrotated rectangle. When a drag pushes
 * an edge past the opposite edge and delegate accepts, requestDelegate collapses that dimension
 * and hands the drag to the mirrored handle. Which handles can be dragged, and how far, depends on
 * the shape's unmovable, unresizable and text-height-fit flags.
 */
package jp.drarelor.inkpod.pi.shape.handle;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.SwingUtilities;

import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.model.PMapModel;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShape;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;

/**
 * Body handle whose target shape is cast to AbstractRectangleShape wherever rectangle geometry is
 * read or written; the inner handles are non-static so they can reach the sibling handle fields
 * when delegating.
 */
public class RectangleShapeHandle<S extends AbstractRectangleShape> extends AbstractBoxHandle<S> {

    /**
     * Names returned by getName of the body handle and of each inner resize handle, one per
     * handle.
     */
    public static final String BODY_HANDLE = "body";
    public static final String LEFT_HANDLE = "left";
    public static final String RIGHT_HANDLE = "right";
    public static final String TOP_HANDLE = "top";
    public static final String BOTTOM_HANDLE = "bottom";
    public static final String LEFT_TOP_HANDLE = "leftTop";
    public static final String LEFT_BOTTOM_HANDLE = "leftBottom";
    public static final String RIGHT_TOP_HANDLE = "rightTop";
    public static final String RIGHT_BOTTOM_HANDLE = "rightBottom";

    /**
     * The eight resize-handle fields are assigned inside createChildHandles, not here, and the
     * inner classes read them in requestDelegate to find the handle that takes over a drag that
     * crosses an edge.
     */
    private AbstractHandle<S> leftHandle;

    private AbstractHandle<S> topHandle;

    private AbstractHandle<S> bottomHandle;

    private AbstractHandle<S> rightHandle;

    private AbstractHandle<S> leftTopHandle;

    private AbstractHandle<S> rightTopHandle;

    private AbstractHandle<S> leftBottomHandle;

    private AbstractHandle<S> rightBottomHandle;

    /**
     * Everything returned by getChildHandles: the rotation handle followed by the eight resize
     * handles.
     */
    private Handle[] childHandles = null;

    /**
     * Only the eight resize handles, without the rotation handle, so isResizing ignores rotation
     * drags.
     */
    private Handle[] resizeHandles = null;

    public RectangleShapeHandle(S shape) {
        super(shape);

        // Must run before resizeHandles is built, since the handle fields are only assigned as a
        // side effect of this call; an override has to assign all eight fields or isResizing would
        // meet a null entry.
        childHandles = createChildHandles(shape);

        resizeHandles = new Handle[] {
                leftHandle,
                topHandle,
                bottomHandle,
                rightHandle,
                leftTopHandle,
                rightTopHandle,
                leftBottomHandle,
                rightBottomHandle
        };
    }

    /**
     * Each assignment expression both stores the new handle in its field and places it in the
     * array, so one pass fills both.
     */
    protected Handle[] createChildHandles(S shape) {
        return new Handle[] {
                new RectangleRotationHandle(this, shape),
                rightBottomHandle = new RightBottomHandle(shape),
                topHandle = new TopHandle(shape),
                rightTopHandle = new RightTopHandle(shape),
                rightHandle = new RightHandle(shape),
                leftTopHandle = new LeftTopHandle(shape),
                bottomHandle = new BottomHandle(shape),
                leftBottomHandle = new LeftBottomHandle(shape),
                leftHandle = new LeftHandle(shape)
        };
    }

    /**
     * Text editing for the body is done by a RectangleShapeTextEditor bound to the same shape.
     */
    @Override
    protected AbstractTextEditor createTextEditor(S shape) {
        return new RectangleShapeTextEditor<S>(shape);
    }

    /**
     * Reaches the model object through the target shape rather than a stored field, so it follows
     * whatever shape getTargetShape returns.
     */
    protected PNodeObject getMapObject() {
        return ((AbstractRectangleShape)getTargetShape()).getObject();
    }

    @Override
    public String getName() {
        return BODY_HANDLE;
    }

    @Override
    public boolean isBodyHandle() {
        return true;
    }

    /**
     * The box is the shape's unrotated rect as returned by getRect.
     */
    @Override
    public Rectangle2D getBoxBounds() {
        AbstractRectangleShape shape = (AbstractRectangleShape)getTargetShape();
        return shape.getRect();
    }

    /**
     * Padding in view pixels: half the stroke width scaled to the view, plus 3, truncated by the
     * int cast. For line width 3 at scale 1.5 this is 1.5 * 1.5 + 3 = 5.25, giving 5.
     */
    @Override
    public int getPadding(EditorViewConfiguration viewConfiguration) {
        AbstractRectangleShape shape = (AbstractRectangleShape)getTargetShape();
        double scale = viewConfiguration.getScale();
        return (int)(shape.getLineWidth() / 2.0 * scale + 3);
    }

    /**
     * Handles are shown when the object has no model at all, or when the model's single selected
     * object is this shape's object; any other result, compared by reference, hides them.
     */
    @Override
    public boolean isVisible(ShapeRenderingContext context) {
        AbstractRectangleShape shape = (AbstractRectangleShape)getTargetShape();
        PMapModel model = shape.getObject().getModel();
        if (model != null) {
            if (model.getSingleSelectedObject() != shape.getObject()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Dragging the body moves the shape, so it is refused for unmovable shapes; resizability plays
     * no part here.
     */
    @Override
    public boolean isDraggable() {
        return !((AbstractRectangleShape)getTargetShape()).isUnmovable();
    }

    @Override
    public Handle[] getChildHandles() {
        return childHandles;
    }

    /**
     * A drag of the body itself counts as moving; otherwise the answer comes from isResizing.
     */
    public boolean isResizingOrMoving() {
        if (isDragging()) return true;

        return isResizing();
    }

    /**
     * Scans only the eight resize handles; a drag of the rotation handle gives false.
     */
    public boolean isResizing() {
        for (Handle h : resizeHandles) {
            if (h.isDragging()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Hit testing is left to the shape's own contains check; the mouse event and view
     * configuration are not consulted, so the padding does not widen the hit area here.
     */
    @Override
    public boolean isHit(double mx, double my, MouseEvent mouseEvent, EditorViewConfiguration viewConfiguration) {
        AbstractRectangleShape shape = (AbstractRectangleShape)getTargetShape();
        return shape.contains(mx, my, false);
    }

    /**
     * Moves the shape by placing its top-left at (x, y) with width and height unchanged; unlike
     * the resize handles, the coordinates are used without inverse rotation.
     */
    @Override
    public void setLocation(double x, double y, MouseEvent event, EditorViewConfiguration configuration) {
        AbstractRectangleShape shape = (AbstractRectangleShape)getTargetShape();
        Rectangle2D rect = shape.getRect();
        shape.setRect(x, y, rect.getWidth(), rect.getHeight());
    }

    /**
     * Writes the unrotated top-left into the caller's point and returns that same object, pairing
     * with setLocation above.
     */
    @Override
    public Point2D getLocation(Point2D point) {
        AbstractRectangleShape shape = (AbstractRectangleShape)getTargetShape();
        Rectangle2D rect = shape.getRect();
        point.setLocation(rect.getX(), rect.getY());
        return point;
    }

    /**
     * Top-left corner handle; dragging it moves the left and top edges, or only the left edge for
     * text-height-fit shapes.
     */
    private class LeftTopHandle extends AbstractCornerHandle<S> {
        public LeftTopHandle(S shape) {
            super(RectangleShapeHandle.this, shape);
        }

        @Override
        public String getName() {
            return LEFT_TOP_HANDLE;
        }

        /**
         * Aspect-ratio keeping is switched off for text-height-fit shapes, since their corner
         * drags only change a horizontal edge.
         */
        @Override
        protected boolean isEnableKeepAspectRatio() {
            return !((AbstractRectangleShape)getTargetShape()).isTextHeightFit();
        }

        /**
         * The corner is taken in shape coordinates and then rotated into view coordinates in
         * place.
         */
        @Override
        public Point2D getLocation(Point2D point) {
            AbstractRectangleShape shape = (AbstractRectangleShape)getTargetShape();
            point.setLocation(shape.getX(), shape.getY());
            shape.getRotationTransform().transform(point);
            return point;
        }

        /**
         * Supplies the corner being dragged and the fixed opposite corner, both from the unrotated
         * rect, to AbstractCornerHandle; here rect is filled through the getRect overload that
         * takes a target.
         */
        @Override
        protected void updatePoints() {
            AbstractRectangleShape shape = (AbstractRectangleShape)getTargetShape();
            Rectangle2D.Double rect = new Rectangle2D.Double();
            shape.getRect(rect);
            setCornerPoint(new Point2D.Double(rect.x, rect.y));
            setOppositeCornerPoint(new Point2D.Double(rect.getMaxX(), rect.getMaxY()));
        }

        /**
         * Pointer coordinates are un-rotated first so the edges are set in the shape's own frame.
         * With text-height-fit only the left edge follows the pointer and the y coordinate is
         * dropped.
         */
        @Override
        public void setLocation(double x, double y, MouseEvent event, EditorViewConfiguration configuration) {
            AbstractRectangleShape shape = (AbstractRectangleShape)getTargetShape();
            Point2D p = shape.getRotationTransform().transformInverse(x, y);

            if (shape.isTextHeightFit()) {
                shape.setLeft(p.getX());
            } else {
                shape.setLeftTop(p.getX(), p.getY());
            }
        }

        /**
         * Decides which handle continues the drag once the pointer crosses the opposite edges. The
         * two-edge case is tested first, otherwise the single-edge branches would catch it.
         * Example: rect left 10, top 10, right 50, bottom 40 and an un-rotated pointer at (60, 45)
         * crosses both, so left becomes 50 and top 40, leaving a zero-size rect at (50, 40) from
         * which rightBottomHandle grows the shape. If delegate refuses, nothing changes and this
         * handle keeps the drag.
         */
        @Override
        protected AbstractHandle<S> requestDelegate(double x, double y, EditorViewConfiguration configuration) {
            AbstractRectangleShape shape = (AbstractRectangleShape)getTargetShape();
            Point2D p = shape.getRotationTransform().transformInverse(x, y);

            if (shape.getRight() < p.getX() && shape.getBottom() < p.getY()) {
                if (delegate(rightBottomHandle)) {
                    shape.setLeft(shape.getRight());
                    shape.setTop(shape.getBottom());
                    return rightBottomHandle;
                }
            } else if (shape.getRight() < p.getX()) {
                if (delegate(rightTopHandle)) {
                    shape.setLeft(shape.getRight());
                    return rightTopHandle;
                }
            } else if (shape.getBottom() < p.getY()) {
                if (delegate(leftBottomHandle)) {
                    shape.setTop(shape.getBottom());
                    return leftBottomHandle;
                }
            }
            return this;
        }

        /**
         * Dragging this handle changes the left and top edges, so it needs the shape to be both
         * movable and resizable.
         */
        @Override
        public boolean isDraggable() {
            AbstractRectangleShape shape = (AbstractRectangleShape)getTargetShape();
            return !shape.isUnmovable() && !shape.isUnresizable();
        }

        /**
         * No cursor is offered while the handle cannot be dragged; otherwise the factory gets the
         * north-west resize shape, the shape's concatenated rotation and the name of AWT's
         * predefined north-west resize cursor.
         */
        @Override
        public Cursor getCursor() {
            if (!isDraggable()) {
                return null;
            }
            String name = Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR).getName();
            return CursorFactory.getInstance().getCursor(
                    ResizeCursor.NW_RESIZE_CURSOR_SHAPE,
                    ((AbstractRectangleShape)getTargetShape()).getRotationTransform().getConcatenatedRotation(),
                    ResizeCursor.CURSOR_SIZE,
                    ResizeCursor.HOTSPOT,
                    name);
        }
    }

    /**
     * Left edge-midpoint handle; it only ever moves the left edge.
     */
    private class LeftHandle extends AbstractSquareHandle<S> {
        public LeftHandle(S shape) {
            super(RectangleShapeHandle.this, shape);
        }

        @Override
        public String getName() {
            return LEFT_HANDLE;
        }

        /**
         * Example: with y 10 and height 30 the unrotated point is (x, 25), which is then rotated
         * into view coordinates.
         */
        @Override
        public Point2D getLocation(Point2D point) {
            AbstractRectangleShape shape = (AbstractRectangleShape)getTargetShape();
            point.setLocation(shape.getX(), shape.getY() + shape.getHeight() / 2.0);
            shape.getRotationTransform().transform(point);
            return point;
        }

        /**
         * Only the un-rotated x is used, so vertical pointer motion has no effect on this handle.
         */
        @Override
        public void setLocation(double x, double y, MouseEvent event, EditorViewConfiguration configuration) {
            AbstractRectangleShape shape = (AbstractRectangleShape)getTargetShape();
            Point2D p = shape.getRotationTransform().transformInverse(x, y);

            shape.setLeft(p.getX());
        }

        /**
         * delegate(rightHandle) is evaluated only once the pointer is right of the right edge,
         * thanks to the short-circuit; on acceptance the left edge is collapsed onto the right so
         * rightHandle starts from zero width.
         */
        @Override
        protected AbstractHandle requestDelegate(double x, double y, EditorViewConfiguration configuration) {
            AbstractRectangleShape shape = (AbstractRectangleShape)getTargetShape();
            Point2D p = shape.getRotationTransform().transformInverse(x, y);

            if (shape.getRight() < p.getX() && delegate(rightHandle)) {
                shape.setLeft(shape.getRight());
                return rightHandle;
            }
            return this;
        }

        /**
         * Same rule as the top-left corner: moving the left edge requires a shape that is both
         * movable and resizable.
         */
        @Override
        public boolean isDraggable() {
            AbstractRectangleShape shape = (AbstractRectangleShape)getTargetShape();
            return !shape.isUnmovable() && !shape.isUnresizable();
        }

        /**
         * West resize cursor, rotated with the shape; null while the handle cannot be dragged.
         */
        @Override
        public Cursor getCursor() {
            if (!isDraggable()) {
                return null;
            }
            String name = Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR).getName();
            return CursorFactory.getInstance().getCursor(
                    ResizeCursor.W_RESIZE_CURSOR_SHAPE,
                    ((AbstractRectangleShape)getTargetShape()).getRotationTransform().getConcatenatedRotation(),
                    ResizeCursor.CURSOR_SIZE,
                    ResizeCursor.HOTSPOT,
                    name);
        }
    }

    /**
     * Top edge-midpoint handle; it only moves the top edge, with the mirrored hand-off to
     * bottomHandle.
     */
    private class TopHandle extends AbstractSquareHandle<S> {
        public TopHandle(S shape) {
            super(RectangleShapeHandle.this, shape);
        }

        @Override
        public String getName() {
            return TOP_HANDLE;
        }

        /**
         * Midpoint of the top edge: x plus half the width, at the top y, then rotated into view
         * coordinates.
         */
        @Override
        public Point2D getLocation(Point2D point) {
            AbstractRectangleShape shape = (AbstractRectangleShape)getTargetShape();
            point.setLocation(shape.getX() + shape.getWidth() / 2.0, shape.getY());
            shape.getRotationTransform().transform(point);
            return point;
        }

        /**
         * Only the un-rotated y is used; horizontal pointer motion is ignored.
         */
        @Override
        public void setLocation(double x, double y, MouseEvent event, EditorViewConfiguration configuration) {
            AbstractRectangleShape shape = (AbstractRectangleShape)getTargetShape();
            Point2D p = shape.getRotationTransform().transformInverse(x, y);

            shape.setTop(p.getY());
        }

        /**
         * When the pointer passes below the bottom edge and bottomHandle accepts, the top is
         * collapsed onto the bottom so the height restarts from zero.
         */
        @Override
        protected AbstractHandle requestDelegate(double x, double y, EditorViewConfiguration configuration) {
            AbstractRectangleShape shape = (AbstractRectangleShape)getTargetShape();
            Point2D p = shape.getRotationTransform().transformInverse(x, y);

            if (shape.getBottom() < p.getY() && delegate(bottomHandle)) {
                shape.setTop(shape.getBottom());
                return bottomHandle;
            }
            return this;
        }

        /**
         * Moving the top edge changes the shape's origin, so unmovable shapes refuse it as well as
         * unresizable ones.
         */
        @Override
        public boolean isDraggable() {
            AbstractRectangleShape shape = (AbstractRectangleShape)getTargetShape();
            return !shape.isUnmovable() && !shape.isUnresizable();
        }

        /**
         * North resize cursor, with the same rotation and the same null rule as the other handles.
         */
        @Override
        public Cursor getCursor() {
            if (!isDraggable()) {
                return null;
            }
            String name = Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR).getName();
            return CursorFactory.getInstance().getCursor(
                    ResizeCursor.N_RESIZE_CURSOR_SHAPE,
                    ((AbstractRectangleShape)getTargetShape()).getRotationTransform().getConcatenatedRotation(),
                    ResizeCursor.CURSOR_SIZE,
                    ResizeCursor.HOTSPOT,
                    name);
        }
    }

    /**
     * Top-right corner handle. Unlike the left-side handles it stays usable on unmovable shapes,
     * where setLocation limits it to moving the right edge.
     */
    private class RightTopHandle extends AbstractCornerHandle<S> {
        public RightTopHandle(S shape) {
            super(RectangleShapeHandle.this, shape);
        }

        @Override
        public String getName() {
            return RIGHT_TOP_HANDLE;
        }

        /**
         * As for the other corners, aspect keeping is off for text-height-fit shapes.
         */
        @Override
        protected boolean isEnableKeepAspectRatio() {
            return !((AbstractRectangleShape)getTargetShape()).isTextHeightFit();
        }

        /**
         * Corner at (right, top) in shape coordinates, rotated into view coordinates.
         */
        @Override
        public Point2D getLocation(Point2D point) {
            AbstractRectangleShape shape = (AbstractRectangleShape)getTargetShape();
            point.setLocation(shape.getRight(), shape.getTop());
            shape.getRotationTransform().transform(point);
            return point;
        }

        /**
         * The dragged corner is (maxX, minY) and the fixed opposite corner (minX, maxY).
         */
        @Override
        protected void updatePoints() {
            AbstractRectangleShape shape = (AbstractRectangleShape)getTargetShape();
            Rectangle2D rect = shape.getRect();
            setCornerPoint(new Point2D.Double(rect.getMaxX(), rect.getMinY()));
            setOppositeCornerPoint(new Point2D.Double(rect.getMinX(), rect.getMaxY()));
        }

        /**
         * For an unmovable shape the top is pinned to its current value and x is clamped at the
         * left edge, so only the right edge can move. Example: left 10 and an un-rotated pointer x
         * of 4 give x 10, a zero width, rather than a flip past the left edge.
         */
        @Override
        public void setLocation(double x, double y, MouseEvent event, EditorViewConfiguration configuration) {
            AbstractRectangleShape shape = (AbstractRectangleShape)getTargetShape();
            Point2D p = shape.getRotationTransform().transformInverse(x, y);
            x = p.getX();
            y = p.getY();
            if (shape.isUnmovable()) {
                if (x < shape.getLeft()) {
                    x = shape.getLeft();
                }
                y = shape.getTop();
            }

            // With text-height-fit the y coordinate is dropped and only the right edge is set.
            if (shape.isTextHeightFit()) {
                shape.setRight(x);
            } else {
                shape.setRightTop(x, y);
            }
        }

        /**
         * Mirror of the top-left rule: crossing the left edge hands off to a left-side corner,
         * crossing the bottom hands off to rightBottomHandle, and the crossed dimension is
         * collapsed only after delegate accepts.
         */
        @Override
        protected AbstractHandle requestDelegate(double x, double y, EditorViewConfiguration configuration) {
            AbstractRectangleShape shape = (AbstractRectangleShape)getTargetShape();
            Point2D p = shape.getRotationTransform().transformInverse(x, y);
            x = p.getX();
            y = p.getY();

            if (x < shape.getLeft() && shape.getBottom() < y) {
                if (delegate(leftBottomHandle)) {
                    shape.setRight(shape.getLeft());
                    shape.setTop(shape.getBottom());
                    return leftBottomHandle;
                }
            } else if (x < shape.getLeft()) {
                if (delegate(leftTopHandle)) {
                    shape.setRight(shape.getLeft());
                    return leftTopHandle;
                }
            } else if (shape.getBottom() < y) {
                if (delegate(rightBottomHandle)) {
                    shape.setTop(shape.getBottom());
                    return rightBottomHandle;
                }
            }
            return this;
        }

        /**
         * Only resizability matters here, because setLocation already keeps the left and top edges
         * fixed for unmovable shapes.
         */
        @Override
        public boolean isDraggable() {
            AbstractRectangleShape shape = (AbstractRectangleShape)getTargetShape();
            return !shape.isUnresizable();
        }

        /**
         * North-east resize cursor, rotated with the shape; null while not draggable.
         */
        @Override
        public Cursor getCursor() {
            if (!isDraggable()) {
                return null;
            }
            String name = Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR).getName();
            return CursorFactory.getInstance().getCursor(
                    ResizeCursor.NE_RESIZE_CURSOR_SHAPE,
                    ((AbstractRectangleShape)getTargetShape()).getRotationTransform().getConcatenatedRotation(),
                    ResizeCursor.CURSOR_SIZE,
                    ResizeCursor.HOTSPOT,
                    name);
        }
    }

    /**
     * Right edge-midpoint handle, built with an explicit color, as are the bottom and bottom-right
     * handles; the others use the constructor without one.
     */
    private class RightHandle extends AbstractSquareHandle<S> {
        public RightHandle(S shape) {
            super(RectangleShapeHandle.this, new Color(0xFFD700), shape);
        }

        @Override
        public String getName() {
            return RIGHT_HANDLE;
        }

        /**
         * Example: top 10 and height 30 put the handle at (right, 25) before rotation.
         */
        @Override
        public Point2D getLocation(Point2D point) {
            AbstractRectangleShape shape = (AbstractRectangleShape)getTargetShape();
            point.setLocation(shape.getRight(), shape.getTop() + shape.getHeight() / 2.0);
            shape.getRotationTransform().transform(point);
            return point;
        }

        /**
         * The inherited click handling runs first and wins if it consumes the event. Otherwise a
         * left-button click with a click count of exactly 2 resets the width via
         * setPreferredWidth; a count of 3 does nothing here.
         */
        @Override
        public boolean click(Point2D p, MouseEvent mouseEvent, EditorViewConfiguration viewConfiguration) {
            if (super.click(p, mouseEvent, viewConfiguration)) {
                return true;
            }

            if (SwingUtilities.isLeftMouseButton(mouseEvent) &&
                    mouseEvent.getClickCount() == 2) {
                AbstractRectangleShape shape = (AbstractRectangleShape)getTargetShape();
                shape.setPreferredWidth();
                return true;
            }
            return false;
        }

        /**
         * Only the un-rotated x is used. For unmovable shapes it is clamped at the left edge, so
         * the width can shrink to zero but the right edge never passes the left one.
         */
        @Override
        public void setLocation(double x, double y, MouseEvent event, EditorViewConfiguration configuration) {
            AbstractRectangleShape shape = (AbstractRectangleShape)getTargetShape();
            Point2D p = shape.getRotationTransform().transformInverse(x, y);
            x = p.getX();
            y = p.getY();
            if (shape.isUnmovable() && x < shape.getLeft()) {
                x = shape.getLeft();
            }

            shape.setRight(x);
        }

        @Override
        protected AbstractHandle requestDelegate(double x, double y, EditorViewConfiguration configuration) {
            AbstractRectangleShape shape = (AbstractRectangleShape)getTargetShape();
            Point2D p = shape.getRotationTransform().transformInverse(x, y);

            // leftHandle takes over once the pointer is left of the left edge. The right edge
            // is collapsed only if delegate accepted the hand-off.
            if (p.getX() < shape.getLeft()) {
                if (delegate(leftHandle)) {
                    shape.setRight(shape.getLeft());
                    return leftHandle;
                }
            }
            return this;
        }

        /**
         * As for the top-right corner, only resizability matters because setLocation clamps for
         * unmovable shapes.
         */
        @Override
        public boolean isDraggable() {
            AbstractRectangleShape shape = (AbstractRectangleShape)getTargetShape();
            return !shape.isUnresizable();
        }

        /**
         * East resize cursor, rotated with the shape; null while not draggable.
         */
        @Override
        public Cursor getCursor() {
            if (!isDraggable()) {
                return null;
            }
            String name = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR).getName();
            return CursorFactory.getInstance().getCursor(
                    ResizeCursor.E_RESIZE_CURSOR_SHAPE,
                    ((AbstractRectangleShape)getTargetShape()).getRotationTransform().getConcatenatedRotation(),
                    ResizeCursor.CURSOR_SIZE,
                    ResizeCursor.HOTSPOT,
                    name);
        }
    }

    /**
     * Bottom-right corner handle, also built with the explicit color.
     */
    private class RightBottomHandle extends AbstractCornerHandle<S> {
        public RightBottomHandle(S shape) {
            super(RectangleShapeHandle.this, new Color(0xFFD700), shape);
        }

        @Override
        public String getName() {
            return RIGHT_BOTTOM_HANDLE;
        }

        @Override
        protected boolean isEnableKeepAspectRatio() {
            return !((AbstractRectangleShape)getTargetShape()).isTextHeightFit();
        }

        /**
         * Corner at (right, bottom) in shape coordinates, rotated into view coordinates.
         */
        @Override
        public Point2D getLocation(Point2D point) {
            AbstractRectangleShape shape = (AbstractRectangleShape)getTargetShape();
            point.setLocation(
                    shape.getRight(),
                    shape.getBottom());
            shape.getRotationTransform().transform(point);
            return point;
        }

        /**
         * Dragged corner (maxX, maxY), fixed opposite corner (minX, minY).
         */
        @Override
        protected void updatePoints() {
            AbstractRectangleShape shape = (AbstractRectangleShape)getTargetShape();
            Rectangle2D rect = shape.getRect();
            setCornerPoint(new Point2D.Double(rect.getMaxX(), rect.getMaxY()));
            setOppositeCornerPoint(new Point2D.Double(rect.getMinX(), rect.getMinY()));
        }

        /**
         * After the inherited click handling, a left double-click resets both width and height to
         * their preferred values, width first.
         */
        @Override
        public boolean click(Point2D p, MouseEvent mouseEvent, EditorViewConfiguration viewConfiguration) {
            if (super.click(p, mouseEvent, viewConfiguration)) {
                return true;
            }

            if (SwingUtilities.isLeftMouseButton(mouseEvent) &&
                    mouseEvent.getClickCount() == 2) {
                AbstractRectangleShape shape = (AbstractRectangleShape)getTargetShape();
                shape.setPreferredWidth();
                shape.setPreferredHeight();
                return true;
            }
            return false;
        }

        /**
         * Unmovable shapes clamp both coordinates at the top-left, so the rect can reach zero size
         * but not flip. Example: top 20, left 10 and an un-rotated pointer (5, 15) become (10,
         * 20). With text-height-fit only the right edge is set.
         */
        @Override
        public void setLocation(double x, double y, MouseEvent event, EditorViewConfiguration configuration) {
            AbstractRectangleShape shape = (AbstractRectangleShape)getTargetShape();
            Point2D p = shape.getRotationTransform().transformInverse(x, y);
            x = p.getX();
            y = p.getY();
            if (shape.isUnmovable()) {
                if (y < shape.getTop()) {
                    y = shape.getTop();
                }
                if (x < shape.getLeft()) {
                    x = shape.getLeft();
                }
            }

            if (shape.isTextHeightFit()) {
                shape.setRight(x);
            } else {
                shape.setRightBottom(x, y);
            }
        }

        /**
         * Mirror of the top-left rule with the axes reversed: the both-edges case hands off to
         * leftTopHandle, collapsing right onto left and bottom onto top; single-edge crossings go
         * to leftBottomHandle or rightTopHandle.
         */
        @Override
        protected AbstractHandle requestDelegate(double x, double y, EditorViewConfiguration configuration) {
            AbstractRectangleShape shape = (AbstractRectangleShape)getTargetShape();
            Point2D p = shape.getRotationTransform().transformInverse(x, y);
            x = p.getX();
            y = p.getY();
            if (x < shape.getLeft() && y < shape.getTop()) {
                if (delegate(leftTopHandle)) {
                    shape.setRight(shape.getLeft());
                    shape.setBottom(shape.getTop());
                    return leftTopHandle;
                }
            } else if (x < shape.getLeft()) {
                if (delegate(leftBottomHandle)) {
                    shape.setRight(shape.getLeft());
                    return leftBottomHandle;
                }
            } else if (y < shape.getTop()) {
                if (delegate(rightTopHandle)) {
                    shape.setBottom(shape.getTop());
                    return rightTopHandle;
                }
            }
            return this;
        }

        /**
         * Only resizability matters, since setLocation keeps the top-left in place for unmovable
         * shapes.
         */
        @Override
        public boolean isDraggable() {
            AbstractRectangleShape shape = (AbstractRectangleShape)getTargetShape();
            return !shape.isUnresizable();
        }

        /**
         * South-east resize cursor, rotated with the shape; null while not draggable.
         */
        @Override
        public Cursor getCursor() {
            if (!isDraggable()) {
                return null;
            }
            String name = Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR).getName();
            return CursorFactory.getInstance().getCursor(
                    ResizeCursor.SE_RESIZE_CURSOR_SHAPE,
                    ((AbstractRectangleShape)getTargetShape()).getRotationTransform().getConcatenatedRotation(),
                    ResizeCursor.CURSOR_SIZE,
                    ResizeCursor.HOTSPOT,
                    name);
        }
    }

    /**
     * Bottom-left corner handle; it moves the left and bottom edges.
     */
    private class LeftBottomHandle extends AbstractCornerHandle<S> {
        public LeftBottomHandle(S shape) {
            super(RectangleShapeHandle.this, shape);
        }

        @Override
        public String getName() {
            return LEFT_BOTTOM_HANDLE;
        }

        @Override
        protected boolean isEnableKeepAspectRatio() {
            return !((AbstractRectangleShape)getTargetShape()).isTextHeightFit();
        }

        /**
         * Corner at (left, bottom) in shape coordinates, rotated into view coordinates.
         */
        @Override
        public Point2D getLocation(Point2D point) {
            AbstractRectangleShape shape = (AbstractRectangleShape)getTargetShape();
            point.setLocation(
                    shape.getLeft(),
                    shape.getBottom());
            shape.getRotationTransform().transform(point);
            return point;
        }

        /**
         * Dragged corner (minX, maxY), fixed opposite corner (maxX, minY).
         */
        @Override
        protected void updatePoints() {
            AbstractRectangleShape shape = (AbstractRectangleShape)getTargetShape();
            Rectangle2D rect = shape.getRect();
            setCornerPoint(new Point2D.Double(rect.getMinX(), rect.getMaxY()));
            setOppositeCornerPoint(new Point2D.Double(rect.getMaxX(), rect.getMinY()));
        }

        /**
         * For unmovable shapes x is pinned to the current left edge and y clamped at the top, so
         * only the bottom edge can change.
         */
        @Override
        public void setLocation(double x, double y, MouseEvent event, EditorViewConfiguration configuration) {
            AbstractRectangleShape shape = (AbstractRectangleShape)getTargetShape();
            Point2D p = shape.getRotationTransform().transformInverse(x, y);
            x = p.getX();
            y = p.getY();
            if (shape.isUnmovable()) {
                x = shape.getLeft();
                if (y < shape.getTop()) {
                    y = shape.getTop();
                }
            }

            // With text-height-fit only setLeft is called; combined with the unmovable pin above
            // this leaves the left edge where it was.
            if (shape.isTextHeightFit()) {
                shape.setLeft(x);
            } else {
                shape.setLeftBottom(x, y);
            }
        }

        /**
         * Crossing the right edge hands off to a right-side corner after collapsing left onto
         * right; crossing the top hands off to leftTopHandle after collapsing bottom onto top;
         * both at once goes to rightTopHandle.
         */
        @Override
        protected AbstractHandle requestDelegate(double x, double y, EditorViewConfiguration configuration) {
            AbstractRectangleShape shape = (AbstractRectangleShape)getTargetShape();
            Point2D p = shape.getRotationTransform().transformInverse(x, y);
            x = p.getX();
            y = p.getY();
            if (shape.getRight() < x && y < shape.getTop()) {
                if (delegate(rightTopHandle)) {
                    shape.setLeft(shape.getRight());
                    shape.setBottom(shape.getTop());
                    return rightTopHandle;
                }
            } else if (shape.getRight() < x) {
                if (delegate(rightBottomHandle)) {
                    shape.setLeft(shape.getRight());
                    return rightBottomHandle;
                }
            } else if (y < shape.getTop()) {
                if (delegate(leftTopHandle)) {
                    shape.setBottom(shape.getTop());
                    return leftTopHandle;
                }
            }
            return this;
        }

        /**
         * The condition reduces to resizable and not both text-height-fit and unmovable. In that
         * combination setLocation could change nothing: x is pinned to the left edge and the left
         * edge is the only one set.
         */
        @Override
        public boolean isDraggable() {
            AbstractRectangleShape shape = (AbstractRectangleShape)getTargetShape();
            return !shape.isUnresizable() && ((shape.isTextHeightFit() && !shape.isUnmovable()) || !shape.isTextHeightFit());
        }

        /**
         * South-west resize cursor, rotated with the shape; null while not draggable.
         */
        @Override
        public Cursor getCursor() {
            if (!isDraggable()) {
                return null;
            }
            String name = Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR).getName();
            return CursorFactory.getInstance().getCursor(
                    ResizeCursor.SW_RESIZE_CURSOR_SHAPE,
                    ((AbstractRectangleShape)getTargetShape()).getRotationTransform().getConcatenatedRotation(),
                    ResizeCursor.CURSOR_SIZE,
                    ResizeCursor.HOTSPOT,
                    name);
        }
    }

    /**
     * Bottom edge-midpoint handle; it only moves the bottom edge.
     */
    private class BottomHandle extends AbstractSquareHandle<S> {
        public BottomHandle(S shape) {
            super(RectangleShapeHandle.this, new Color(0xFFD700), shape);
        }

        @Override
        public String getName() {
            return BOTTOM_HANDLE;
        }

        /**
         * Example: left 10 and width 40 put the handle at (30, bottom) before rotation.
         */
        @Override
        public Point2D getLocation(Point2D point) {
            AbstractRectangleShape shape = (AbstractRectangleShape)getTargetShape();
            point.setLocation(shape.getLeft() + shape.getWidth() / 2.0, shape.getBottom());
            shape.getRotationTransform().transform(point);
            return point;
        }

        /**
         * After the inherited click handling, a left double-click resets the height via
         * setPreferredHeight.
         */
        @Override
        public boolean click(Point2D p, MouseEvent mouseEvent, EditorViewConfiguration viewConfiguration) {
            if (super.click(p, mouseEvent, viewConfiguration)) {
                return true;
            }

            if (SwingUtilities.isLeftMouseButton(mouseEvent) &&
                    mouseEvent.getClickCount() == 2) {
                AbstractRectangleShape shape = (AbstractRectangleShape)getTargetShape();
                shape.setPreferredHeight();
                return true;
            }
            return false;
        }

        /**
         * Only the un-rotated y is used; for unmovable shapes it is clamped at the top so the
         * height can fall to zero but the bottom never rises above the top.
         */
        @Override
        public void setLocation(double x, double y, MouseEvent event, EditorViewConfiguration configuration) {
            AbstractRectangleShape shape = (AbstractRectangleShape)getTargetShape();
            Point2D p = shape.getRotationTransform().transformInverse(x, y);
            y = p.getY();
            if (shape.isUnmovable() && y < shape.getTop()) {
                y = shape.getTop();
            }

            shape.setBottom(y);
        }

        /**
         * Crossing above the top edge hands off to topHandle once it accepts, with the bottom
         * collapsed onto the top.
         */
        @Override
        protected AbstractHandle requestDelegate(double x, double y, EditorViewConfiguration configuration) {
            AbstractRectangleShape shape = (AbstractRectangleShape)getTargetShape();
            Point2D p = shape.getRotationTransform().transformInverse(x, y);

            if (p.getY() < shape.getTop()) {
                if (delegate(topHandle)) {
                    shape.setBottom(shape.getTop());
                    return topHandle;
                }
            }
            return this;
        }

        /**
         * Also refused for text-height-fit shapes, matching the corner handles, which leave the
         * vertical extent alone in that mode.
         */
        @Override
        public boolean isDraggable() {
            AbstractRectangleShape shape = (AbstractRectangleShape)getTargetShape();
            return !shape.isUnresizable() && !shape.isTextHeightFit();
        }

        /**
         * South resize cursor, rotated with the shape; null while the handle cannot be dragged.
         */
        @Override
        public Cursor getCursor() {
            if (!isDraggable()) {
                return null;
            }
            String name = Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR).getName();
            return CursorFactory.getInstance().getCursor(
                    ResizeCursor.S_RESIZE_CURSOR_SHAPE,
                    ((AbstractRectangleShape)getTargetShape()).getRotationTransform().getConcatenatedRotation(),
                    ResizeCursor.CURSOR_SIZE,
                    ResizeCursor.HOTSPOT,
                    name);
        }
    }

}
