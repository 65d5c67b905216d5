/*
 * Supplies the editing handles for a group shape: a body handle that moves the whole group, and
 * child handles for the four edges, the four corners and rotation. Moving the body goes to the
 * group's inner object, which uses its movable bounds when the map object is temporary and its
 * group rect or transformed bounds otherwise. Edge and corner handles map the pointer into the
 * group's unrotated frame through its rotation transform, set the matching sides, and pass the
 * drag to the opposite handle in requestDelegate once the pointer crosses the far side. Child
 * handles are built only for non-temporary groups and are returned only while the group has no
 * parent. Hit testing is passed on to the handles of the member objects.
 */
package jp.drarelor.inkpod.shape;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

import jp.drarelor.inkpod.model.map.GroupObject;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.impl.PublicInterfaceUtils;
import jp.drarelor.inkpod.pi.shape.LineStroke;
import jp.drarelor.inkpod.pi.shape.handle.AbstractBodyHandle;
import jp.drarelor.inkpod.pi.shape.handle.AbstractCornerHandle;
import jp.drarelor.inkpod.pi.shape.handle.AbstractHandle;
import jp.drarelor.inkpod.pi.shape.handle.AbstractSquareHandle;
import jp.drarelor.inkpod.pi.shape.handle.CursorFactory;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.pi.shape.handle.ResizeCursor;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;

public class GroupShapeHandle extends AbstractBodyHandle<PublicGroupShape> {
	/**
	 * Names returned by getName: BODY_HANDLE by the outer handle, the others by the matching inner
	 * handle class.
	 */
	public final static String BODY_HANDLE = "body";
	public final static String LEFT_HANDLE = "left";
	public final static String RIGHT_HANDLE = "right";
	public final static String TOP_HANDLE = "top";
	public final static String BOTTOM_HANDLE = "bottom";
	public final static String LEFT_TOP_HANDLE = "leftTop";
	public final static String LEFT_BOTTOM_HANDLE = "leftBottom";
	public final static String RIGHT_TOP_HANDLE = "rightTop";
	public final static String RIGHT_BOTTOM_HANDLE = "rightBottom";
	
	/**
	 * Kept so that one handle's requestDelegate can pass the drag to the opposite handle; they are
	 * assigned only in the constructor's non-temporary branch, so they stay null for a temporary
	 * group.
	 */
	private transient AbstractHandle<PublicGroupShape> leftHandle;
	private transient AbstractHandle<PublicGroupShape> topHandle;
	private transient AbstractHandle<PublicGroupShape> bottomHandle;
	private transient AbstractHandle<PublicGroupShape> rightHandle;
	private transient AbstractHandle<PublicGroupShape> leftTopHandle;
	private transient AbstractHandle<PublicGroupShape> rightTopHandle;
	private transient AbstractHandle<PublicGroupShape> leftBottomHandle;
	private transient AbstractHandle<PublicGroupShape> rightBottomHandle;
	
	public GroupShapeHandle(PublicGroupShape targetShape) {
		super(targetShape);
		// A temporary group gets no resize or rotation children at all, so nothing below can
		// delegate to the null handle fields.
		if (getMapObject().isTemporary()) {
			resizeHandles = EMPTY_CHILDREN;
		} else {
			// Eight resize handles plus a rotation handle; each assignment inside the array both
			// records the handle in its field and adds it to the array. The rotation handle is
			// given this outer handle as its parent.
			resizeHandles
			= new Handle[] {
					rightBottomHandle = new RightBottomHandle(targetShape),
					topHandle = new TopHandle(targetShape),
					rightTopHandle = new RightTopHandle(targetShape),
					rightHandle = new RightHandle(targetShape),
					leftTopHandle = new LeftTopHandle(targetShape),
					bottomHandle = new BottomHandle(targetShape),
					leftBottomHandle = new LeftBottomHandle(targetShape),
					leftHandle = new LeftHandle(targetShape),
					new GroupRotationHandle(this, targetShape),
			};
		}
		// The child list reported for nested groups, which cannot be resized or rotated on their
		// own.
		emptyHandles = EMPTY_CHILDREN;
	}
	
	/**
	 * Unwraps the public object to the internal GroupObject, whose temporary flag, parent and
	 * member list drive most decisions here.
	 */
	protected GroupObject getMapObject() {
		return PublicInterfaceUtils.unwrap(getTargetShape().getObject(), GroupObject.class);
	}

	public String getName() {
		return BODY_HANDLE;
	}
	
	public boolean isBodyHandle() {
		return true;
	}
	
	/**
	 * Fills the caller's point with the group's top-left corner and returns it. A temporary group
	 * reports its movable bounds, any other group its group rect; for a rect at (10,20) size
	 * 100x50 p becomes (10,20).
	 */
	public Point2D getLocation(Point2D p) {
		PublicGroupShape target = getTargetShape();
		if (target.getInnerObject().getMapObject().isTemporary()) {
			Rectangle2D bounds = target.getInnerObject().getMovableBounds();
			p.setLocation(bounds.getX(), bounds.getY());
		} else {
			Rectangle2D bounds = target.getInnerObject().getGroupRect();
			p.setLocation(bounds.getX(), bounds.getY());
		}
		return p;
	}

	/**
	 * Moves the group so its top-left lands on (x,y) without changing its size. A temporary group
	 * is moved by setLocationWithDrag; any other group gets new transformed bounds.
	 */
	public void setLocation(double x, double y, MouseEvent me,
			EditorViewConfiguration viewConfiguration) {
		PublicGroupShape target = getTargetShape();
		if (target.getInnerObject().getMapObject().isTemporary()) {
			target.getInnerObject().setLocationWithDrag(x, y);
		} else {
			Rectangle2D bounds = target.getInnerObject().getTransformedBounds();
			// No transformed bounds yet, so the size comes from the group rect: a rect
			// (10,20,100,50) dragged to (30,40) gives bounds (30,40,100,50).
			if (bounds == null) {
				Rectangle2D orig = target.getInnerObject().getGroupRect();
				bounds = new Rectangle2D.Double(x, y, orig.getWidth(), orig.getHeight());
			} else {
				bounds.setRect(x, y, bounds.getWidth(), bounds.getHeight());
			}
			target.getInnerObject().setTransformedBounds(bounds);
		}
	}
	
	/**
	 * Draws a dashed gray outline around the group, rotated with it, for top-level non-temporary
	 * groups only.
	 */
	@Override
	public void drawHandle(Graphics g, ShapeRenderingContext context) {
		if (getMapObject().isTemporary()) return;
		// Nested groups draw no outline of their own.
		if (getMapObject().getParent() != null) return;
		PublicGroupShape target = getTargetShape();
		EditorViewConfiguration viewConfiguration = context.getViewConfiguration();
		Rectangle2D bounds = target.getGroupRect();
		// Converted to screen space before padding, so the margin added below is measured in
		// screen pixels at any zoom.
		bounds = viewConfiguration.toScreenBounds2D(bounds);
		Rectangle2D.Double r = new Rectangle2D.Double();
		r.setRect(bounds);
		// A copy of the Graphics takes the transform, stroke and colour, so none of them leaks
		// into the caller's context; it is disposed in finally even if drawing throws.
		Graphics2D cg = (Graphics2D) g.create();
		try {
			cg.transform(target.getRotationTransform().getRenderingTransform(viewConfiguration));
			cg.setStroke(LineStroke.DOT_DASH.getStroke(1.0f, 1.0));
			cg.setColor(Color.GRAY);
			// Grows the outline by 4 pixels on every side: a screen rect (50,60,200,100) is drawn
			// as (46,56,208,108).
			r.x -= 4.0;
			r.y -= 4.0;
			r.width += 8.0;
			r.height += 8.0;
			cg.draw(r);
		} finally {
			cg.dispose();
		}
	}

	/**
	 * Whether the body can be dragged depends only on the shape's movable flag, not on nesting.
	 */
	public boolean isDraggable() {
		PublicGroupShape shape = getTargetShape();
		return shape.isBoundsMovable();
	}

	/**
	 * These null initializers run before the constructor body, which then assigns both arrays.
	 */
	private Handle[] resizeHandles = null;
	private Handle[] emptyHandles = null;
	
	/**
	 * A nested group returns emptyHandles; a top-level group returns resizeHandles, which is
	 * itself empty when the group is temporary.
	 */
	public Handle[] getChildHandles() {
		if (getMapObject().getParent() != null) return emptyHandles;
		return resizeHandles;
	}
	
	/**
	 * A group has no hit area of its own: the point hits when any member's handle or any of that
	 * member's body child handles is hit. Members' resize and rotation handles do not count, and
	 * an empty group is never hit.
	 */
	public boolean isHit(double mx, double my, MouseEvent me,
			EditorViewConfiguration viewConfiguration) {
		List<? extends MapObject> l = getMapObject().getObjectList();
		for (MapObject<?> o : l) {
			Handle h = o.getShape().getHandle();
			if (h.isHit(mx, my, me, viewConfiguration)) return true;
			// Each child counts only if isBodyHandle reports true.
			for (Handle chs : h.getChildHandles()) {
				if (chs.isBodyHandle() && chs.isHit(mx, my, me, viewConfiguration)) return true;
			}
		}
		return false;
	}
	
	/**
	 * Handle at the middle of the left edge that moves only the left side.
	 */
	private class LeftHandle extends AbstractSquareHandle<PublicGroupShape> {

		public LeftHandle(PublicGroupShape targetShape) {
			super(GroupShapeHandle.this, targetShape);
		}

		public String getName() {
			return LEFT_HANDLE;
		}

		/**
		 * Takes the point in the unrotated group rect and rotates it into map space: a rect
		 * (10,20,100,50) gives (10,45) before rotation.
		 */
		public Point2D getLocation(Point2D p) {
			final PublicGroupShape shape = getTargetShape();
			Rectangle2D bounds = shape.getGroupRect();
			p.setLocation(bounds.getMinX(), bounds.getCenterY());
			shape.getRotationTransform().transform(p);
			return p;
		}

		public void setLocation(double x, double y, MouseEvent me,
				EditorViewConfiguration viewConfiguration) {
			final PublicGroupShape shape = getTargetShape();
			// The inverse rotation measures the pointer along the group's own axes; only x is
			// used, so vertical pointer motion has no effect.
			Point2D p = shape.getRotationTransform().transformInverse(x, y);
			shape.setLeft(p.getX());
		}

		/**
		 * Passes the drag to the right handle once the pointer passes the right side. With left
		 * 10, right 110 and pointer x 130, left is set to 110 (width zero) and rightHandle is
		 * returned; if delegate refuses, this handle is kept.
		 */
		protected AbstractHandle<PublicGroupShape> requestDelegate(double x, double y,
				EditorViewConfiguration viewConfiguration) {
			final PublicGroupShape shape = getTargetShape();

			Point2D p = shape.getRotationTransform().transformInverse(x, y);
			x = p.getX();
			y = p.getY();
			if (shape.getRight() < x) {
				if (delegate(rightHandle)) {
					shape.setLeft(shape.getRight());
					return rightHandle;
				}
			}
			return this;
		}

		/**
		 * Resizing needs a top-level group that is both movable and horizontally resizable.
		 */
		public boolean isDraggable() {
			PublicGroupShape shape = getTargetShape();
			return (getMapObject().getParent() == null && shape.isBoundsMovable() && shape.isHorizontalResizable());
		}
		/**
		 * No cursor when the handle cannot be dragged; otherwise the resize shape is rotated by
		 * the group's concatenated rotation and named after the matching predefined AWT cursor.
		 */
		@Override
		public Cursor getCursor() {
			if (!isDraggable())
				return null;
			String name = java.awt.Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR).getName();
			return CursorFactory.getInstance().getCursor(
					ResizeCursor.W_RESIZE_CURSOR_SHAPE,
					getTargetShape().getRotationTransform().getConcatenatedRotation(),
					ResizeCursor.CURSOR_SIZE, ResizeCursor.HOTSPOT, name);
		}
	}

	/**
	 * Mirror of the left handle for the right side; only x is used.
	 */
	private class RightHandle extends AbstractSquareHandle<PublicGroupShape> {

		public RightHandle(PublicGroupShape targetShape) {
			super(GroupShapeHandle.this, targetShape);
		}

		public String getName() {
			return RIGHT_HANDLE;
		}

		/**
		 * For a rect (10,20,100,50) the point before rotation is (110,45).
		 */
		public Point2D getLocation(Point2D p) {
			final PublicGroupShape shape = getTargetShape();
			Rectangle2D bounds = shape.getGroupRect();
			p.setLocation(bounds.getMaxX(), bounds.getCenterY());
			shape.getRotationTransform().transform(p);
			return p;
		}

		public void setLocation(double x, double y, MouseEvent me,
				EditorViewConfiguration viewConfiguration) {
			final PublicGroupShape shape = getTargetShape();
			Point2D p = shape.getRotationTransform().transformInverse(x, y);
			shape.setRight(p.getX());
		}

		protected AbstractHandle<PublicGroupShape> requestDelegate(double x, double y,
				EditorViewConfiguration viewConfiguration) {
			final PublicGroupShape shape = getTargetShape();

			Point2D p = shape.getRotationTransform().transformInverse(x, y);
			x = p.getX();

			// Crossing to the left of the left side collapses right onto left and gives the drag
			// to leftHandle.
			if (x < shape.getLeft()) {
				if (delegate(leftHandle)) {
					shape.setRight(shape.getLeft());
					return leftHandle;
				}
			}
			return this;
		}

		/**
		 * Same conditions as the left handle: top-level, movable and horizontally resizable.
		 */
		public boolean isDraggable() {
			PublicGroupShape shape = getTargetShape();
			return (getMapObject().getParent() == null &&  shape.isBoundsMovable() && shape.isHorizontalResizable());
		}
		@Override
		public Cursor getCursor() {
			if (!isDraggable())
				return null;
			String name = java.awt.Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR).getName();
			return CursorFactory.getInstance().getCursor(
					ResizeCursor.E_RESIZE_CURSOR_SHAPE,
					getTargetShape().getRotationTransform().getConcatenatedRotation(),
					ResizeCursor.CURSOR_SIZE, ResizeCursor.HOTSPOT, name);
		}
	}

	/**
	 * Handle at the middle of the top edge that moves only the top side; only y counts.
	 */
	private class TopHandle extends AbstractSquareHandle<PublicGroupShape> {

		public TopHandle(PublicGroupShape targetShape) {
			super(GroupShapeHandle.this, targetShape);
		}

		public String getName() {
			return TOP_HANDLE;
		}

		public Point2D getLocation(Point2D p) {
			final PublicGroupShape shape = getTargetShape();
			Rectangle2D bounds = shape.getGroupRect();
			// For a rect (10,20,100,50) the point before rotation is (60,20).
			p.setLocation(bounds.getCenterX(), bounds.getMinY());
			shape.getRotationTransform().transform(p);
			return p;
		}

		public void setLocation(double x, double y, MouseEvent me,
				EditorViewConfiguration viewConfiguration) {
			final PublicGroupShape shape = getTargetShape();
			Point2D p = shape.getRotationTransform().transformInverse(x, y);
			shape.setTop(p.getY());
		}

		protected AbstractHandle<PublicGroupShape> requestDelegate(double x, double y,
				EditorViewConfiguration viewConfiguration) {
			final PublicGroupShape shape = getTargetShape();
			Point2D p = shape.getRotationTransform().transformInverse(x, y);
			x = p.getX();
			y = p.getY();
			// Passing below the bottom side sets top to bottom (zero height) and returns
			// bottomHandle.
			if (shape.getBottom() < y) {
				if (delegate(bottomHandle)) {
					shape.setTop(shape.getBottom());
					return bottomHandle;
				}
			}
			return this;
		}

		/**
		 * Vertical handles check isVerticalResizable instead of the horizontal flag.
		 */
		public boolean isDraggable() {
			PublicGroupShape shape = getTargetShape();
			return (getMapObject().getParent() == null &&  shape.isBoundsMovable() && shape.isVerticalResizable());
		}
		@Override
		public Cursor getCursor() {
			if (!isDraggable())
				return null;
			String name = java.awt.Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR).getName();
			return CursorFactory.getInstance().getCursor(
					ResizeCursor.N_RESIZE_CURSOR_SHAPE,
					getTargetShape().getRotationTransform().getConcatenatedRotation(),
					ResizeCursor.CURSOR_SIZE, ResizeCursor.HOTSPOT, name);
		}
	}

	/**
	 * Mirror of the top handle for the bottom side.
	 */
	private class BottomHandle extends AbstractSquareHandle<PublicGroupShape> {

		public BottomHandle(PublicGroupShape targetShape) {
			super(GroupShapeHandle.this, targetShape);
		}

		public String getName() {
			return BOTTOM_HANDLE;
		}

		public Point2D getLocation(Point2D p) {
			final PublicGroupShape shape = getTargetShape();
			Rectangle2D bounds = shape.getGroupRect();
			// For a rect (10,20,100,50) the point before rotation is (60,70).
			p.setLocation(bounds.getCenterX(), bounds.getMaxY());
			shape.getRotationTransform().transform(p);
			return p;
		}

		public void setLocation(double x, double y, MouseEvent me,
				EditorViewConfiguration viewConfiguration) {
			final PublicGroupShape shape = getTargetShape();
			Point2D p = shape.getRotationTransform().transformInverse(x, y);
			shape.setBottom(p.getY());
		}

		protected AbstractHandle<PublicGroupShape> requestDelegate(double x, double y,
				EditorViewConfiguration viewConfiguration) {
			final PublicGroupShape shape = getTargetShape();

			Point2D p = shape.getRotationTransform().transformInverse(x, y);
			y = p.getY();
			// Passing above the top side collapses bottom onto top and returns topHandle.
			if (y < shape.getTop()) {
				if (delegate(topHandle)) {
					shape.setBottom(shape.getTop());
					return topHandle;
				}
			}
			return this;
		}

		public boolean isDraggable() {
			PublicGroupShape shape = getTargetShape();
			return (getMapObject().getParent() == null && shape.isBoundsMovable() && shape.isVerticalResizable());
		}
		@Override
		public Cursor getCursor() {
			if (!isDraggable())
				return null;
			String name = java.awt.Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR).getName();
			return CursorFactory.getInstance().getCursor(
					ResizeCursor.S_RESIZE_CURSOR_SHAPE,
					getTargetShape().getRotationTransform().getConcatenatedRotation(),
					ResizeCursor.CURSOR_SIZE, ResizeCursor.HOTSPOT, name);
		}
	}

	/**
	 * Corner handle that moves the left and top sides together.
	 */
	private class LeftTopHandle extends AbstractCornerHandle<PublicGroupShape> {
		public LeftTopHandle(PublicGroupShape targetShape) {
			super(GroupShapeHandle.this, targetShape);
		}

		public String getName() {
			return LEFT_TOP_HANDLE;
		}

		@Override
		protected boolean isEnableKeepAspectRatio() {
			return true;
		}

		@Override
		protected void updatePoints() {
            final PublicGroupShape shape = getTargetShape();
            Rectangle2D rect = shape.getGroupRect();
			setCornerPoint(new Point2D.Double(rect.getMinX(), rect.getMinY()));
			setOppositeCornerPoint(new Point2D.Double(rect.getMaxX(), rect.getMaxY()));
		}

		public Point2D getLocation(Point2D p) {
            final PublicGroupShape shape = getTargetShape();
			// Uses the shape's left and top, not the group rect, before rotating into map space.
			p.setLocation(shape.getLeft(), shape.getTop());
			shape.getRotationTransform().transform(p);
			return p;
		}

		public void setLocation(double x, double y, MouseEvent me,
				EditorViewConfiguration viewConfiguration) {
			final PublicGroupShape shape = getTargetShape();
			Point2D p = shape.getRotationTransform().transformInverse(x, y);
			shape.setLeftTop(p.getX(), p.getY());
		}

		// hands the drag over to the handle on the other side once the pointer crosses an edge
		protected AbstractHandle<PublicGroupShape> requestDelegate(double x, double y,
				EditorViewConfiguration viewConfiguration) {
			final PublicGroupShape shape = getTargetShape();
			Point2D p = shape.getRotationTransform().transformInverse(x, y);
			x = p.getX();
			y = p.getY();
			// The diagonal case is tested first because it also satisfies each single-side test;
			// only one branch runs per call. Only the sides that were crossed are collapsed before
			// the drag is handed over.
			if (shape.getRight() < x && shape.getBottom() < y) {
				if (delegate(rightBottomHandle)) {
					shape.setLeftTop(shape.getRight(), shape.getBottom());
					return rightBottomHandle;
				}
			} else if (shape.getRight() < x) {
				if (delegate(rightTopHandle)) {
					shape.setLeft(shape.getRight());
					return rightTopHandle;
				}
			} else if (shape.getBottom() < y) {
				if (delegate(leftBottomHandle)) {
					shape.setTop(shape.getBottom());
					return leftBottomHandle;
				}
			}
			return this;
		}

		public boolean isDraggable() {
			PublicGroupShape shape = getTargetShape();
			// Corner handles need isBoundsResizable in place of the edge handles' per-axis flags.
			return (getMapObject().getParent() == null && shape.isBoundsMovable() && shape.isBoundsResizable());
		}

		@Override
		public Cursor getCursor() {
			if (!isDraggable())
				return null;
			String name = java.awt.Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR).getName();
			return CursorFactory.getInstance().getCursor(
					ResizeCursor.NW_RESIZE_CURSOR_SHAPE,
					getTargetShape().getRotationTransform().getConcatenatedRotation(),
					ResizeCursor.CURSOR_SIZE, ResizeCursor.HOTSPOT, name);
		}
	}

	/**
	 * Corner handle that moves the right and top sides together.
	 */
	private class RightTopHandle extends AbstractCornerHandle<PublicGroupShape> {

		public RightTopHandle(PublicGroupShape targetShape) {
			super(GroupShapeHandle.this, targetShape);
		}

		public String getName() {
			return RIGHT_TOP_HANDLE;
		}

		@Override
		protected boolean isEnableKeepAspectRatio() {
			return true;
		}

		@Override
		protected void updatePoints() {
            final PublicGroupShape shape = getTargetShape();
            Rectangle2D rect = shape.getGroupRect();
			// Corner is top-right and the opposite corner bottom-left: a rect (10,20,100,50)
			// yields (110,20) and (10,70).
			setCornerPoint(new Point2D.Double(rect.getMaxX(), rect.getMinY()));
			setOppositeCornerPoint(new Point2D.Double(rect.getMinX(), rect.getMaxY()));
		}

		public Point2D getLocation(Point2D p) {
            final PublicGroupShape shape = getTargetShape();
			p.setLocation(shape.getRight(), shape.getTop());
			shape.getRotationTransform().transform(p);
			return p;
		}

		public void setLocation(double x, double y, MouseEvent me,
				EditorViewConfiguration viewConfiguration) {
			final PublicGroupShape shape = getTargetShape();
			Point2D p = shape.getRotationTransform().transformInverse(x, y);
			shape.setRightTop(p.getX(), p.getY());
		}

		protected AbstractHandle<PublicGroupShape> requestDelegate(double x, double y,
				EditorViewConfiguration viewConfiguration) {
			final PublicGroupShape shape = getTargetShape();
			Point2D p = shape.getRotationTransform().transformInverse(x, y);
			x = p.getX();
			y = p.getY();
			// Past both the left and bottom sides, right collapses onto left and top onto bottom
			// before leftBottomHandle takes over; a single crossing collapses only that side.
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

		public boolean isDraggable() {
			PublicGroupShape shape = getTargetShape();
			return (getMapObject().getParent() == null && shape.isBoundsMovable() && shape.isBoundsResizable());
		}

		@Override
		public Cursor getCursor() {
			if (!isDraggable())
				return null;
			String name = java.awt.Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR).getName();
			return CursorFactory.getInstance().getCursor(
					ResizeCursor.NE_RESIZE_CURSOR_SHAPE,
					getTargetShape().getRotationTransform().getConcatenatedRotation(),
					ResizeCursor.CURSOR_SIZE, ResizeCursor.HOTSPOT, name);
		}
	}

	/**
	 * Corner handle that moves the left and bottom sides together.
	 */
	private class LeftBottomHandle extends AbstractCornerHandle<PublicGroupShape> {

		public LeftBottomHandle(PublicGroupShape targetShape) {
			super(GroupShapeHandle.this, targetShape);
		}

		public String getName() {
			return LEFT_BOTTOM_HANDLE;
		}

		@Override
		protected boolean isEnableKeepAspectRatio() {
			return true;
		}

		@Override
		protected void updatePoints() {
            final PublicGroupShape shape = getTargetShape();
            Rectangle2D rect = shape.getGroupRect();
			// Corner is bottom-left and the opposite corner top-right: a rect (10,20,100,50)
			// yields (10,70) and (110,20).
			setCornerPoint(new Point2D.Double(rect.getMinX(), rect.getMaxY()));
			setOppositeCornerPoint(new Point2D.Double(rect.getMaxX(), rect.getMinY()));
        }

		public Point2D getLocation(Point2D p) {
            final PublicGroupShape shape = getTargetShape();
			p.setLocation(shape.getLeft(), shape.getBottom());
			shape.getRotationTransform().transform(p);
			return p;
		}

		public void setLocation(double x, double y, MouseEvent me,
				EditorViewConfiguration viewConfiguration) {
			final PublicGroupShape shape = getTargetShape();
			Point2D p = shape.getRotationTransform().transformInverse(x, y);
			shape.setLeftBottom(p.getX(), p.getY());
		}

		protected AbstractHandle<PublicGroupShape> requestDelegate(double x, double y,
				EditorViewConfiguration viewConfiguration) {
			final PublicGroupShape shape = getTargetShape();
			Point2D p = shape.getRotationTransform().transformInverse(x, y);
			x = p.getX();
			y = p.getY();
			// Crossing both the right side and the top hands over to rightTopHandle after
			// collapsing left and bottom; with right 110, top 20 and pointer (130,5), left becomes
			// 110 and bottom 20.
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

		public boolean isDraggable() {
			PublicGroupShape shape = getTargetShape();
			return (getMapObject().getParent() == null && shape.isBoundsMovable() && shape.isBoundsResizable());
		}

		@Override
		public Cursor getCursor() {
			if (!isDraggable())
				return null;
			String name = java.awt.Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR).getName();
			return CursorFactory.getInstance().getCursor(
					ResizeCursor.SW_RESIZE_CURSOR_SHAPE,
					getTargetShape().getRotationTransform().getConcatenatedRotation(),
					ResizeCursor.CURSOR_SIZE, ResizeCursor.HOTSPOT, name);
		}
	}

	/**
	 * Corner handle that moves the right and bottom sides together; it comes first in the child
	 * array.
	 */
	private class RightBottomHandle extends AbstractCornerHandle<PublicGroupShape> {

		public RightBottomHandle(PublicGroupShape targetShape) {
			super(GroupShapeHandle.this, targetShape);
		}

		public String getName() {
			return RIGHT_BOTTOM_HANDLE;
		}

		@Override
		protected boolean isEnableKeepAspectRatio() {
			return true;
		}

		@Override
		protected void updatePoints() {
            final PublicGroupShape shape = getTargetShape();
            Rectangle2D rect = shape.getGroupRect();
			// Corner is bottom-right and the opposite corner top-left: a rect (10,20,100,50)
			// yields (110,70) and (10,20).
			setCornerPoint(new Point2D.Double(rect.getMaxX(), rect.getMaxY()));
			setOppositeCornerPoint(new Point2D.Double(rect.getMinX(), rect.getMinY()));
        }

		public Point2D getLocation(Point2D p) {
            final PublicGroupShape shape = getTargetShape();
			p.setLocation(shape.getRight(), shape.getBottom());
			shape.getRotationTransform().transform(p);
			return p;
		}

		public void setLocation(double x, double y, MouseEvent me,
				EditorViewConfiguration viewConfiguration) {
			final PublicGroupShape shape = getTargetShape();
			Point2D p = shape.getRotationTransform().transformInverse(x, y);
			shape.setRightBottom(p.getX(), p.getY());
		}

		protected AbstractHandle<PublicGroupShape> requestDelegate(double x, double y,
				EditorViewConfiguration viewConfiguration) {
			final PublicGroupShape shape = getTargetShape();
			Point2D p = shape.getRotationTransform().transformInverse(x, y);
			x = p.getX();
			y = p.getY();
			// Crossing both the left side and the top hands over to leftTopHandle after collapsing
			// right onto left and bottom onto top; a single crossing picks leftBottomHandle or
			// rightTopHandle.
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
		 * Same draggable rule as the other corners: top-level, movable and bounds-resizable.
		 */
		public boolean isDraggable() {
			PublicGroupShape shape = getTargetShape();
			return (getMapObject().getParent() == null && shape.isBoundsMovable() && shape.isBoundsResizable());
		}

		@Override
		public Cursor getCursor() {
			if (!isDraggable())
				return null;
			String name = java.awt.Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR).getName();
			return CursorFactory.getInstance().getCursor(
					ResizeCursor.SE_RESIZE_CURSOR_SHAPE,
					getTargetShape().getRotationTransform().getConcatenatedRotation(),
					ResizeCursor.CURSOR_SIZE, ResizeCursor.HOTSPOT, name);
		}
	}
}
