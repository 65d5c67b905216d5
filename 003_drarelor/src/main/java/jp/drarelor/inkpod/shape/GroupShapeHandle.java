/*
 * Provides the editor handles for a group shape: a body handle that moves the whole group, four
 * edge and four corner handles that resize it, and a rotation handle. The outer class is the body
 * handle, and its constructor builds the child handles once, unless the group's map object is
 * temporary, in which case it gets no children. Each child converts the mouse position into the
 * group's unrotated frame with the shape's rotation transform before calling a shape setter. To
 * report its location, it maps a point of the group rectangle back through the same transform.
 * Only a group without a parent offers children and draws its frame, and hit testing defers to the
 * handles of the group's member objects.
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

/**
 * Body handle of a group: it reports and moves the group's top-left point and owns the resize and
 * rotation children that are returned for a top-level group.
 */
public class GroupShapeHandle extends AbstractBodyHandle<PublicGroupShape> {

	/**
	 * Children handed out for a top-level group: the eight resize handles plus a rotation handle
	 * when the group is not temporary, otherwise EMPTY_CHILDREN; set once in the constructor and
	 * never replaced.
	 */
	private Handle[] resizeHandles = null;
	/**
	 * Returned instead of resizeHandles whenever the group has a parent, so nested groups expose
	 * no children.
	 */
	private Handle[] emptyHandles = null;

	/**
	 * Names returned by getName of the body handle and of each resize handle, one constant per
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
	 * Same objects as the matching entries of resizeHandles; they stay null for a temporary group
	 * because the array initializer never runs.
	 */
	protected transient AbstractHandle<PublicGroupShape> leftHandle;
	protected transient AbstractHandle<PublicGroupShape> topHandle;
	protected transient AbstractHandle<PublicGroupShape> bottomHandle;
	protected transient AbstractHandle<PublicGroupShape> rightHandle;
	protected transient AbstractHandle<PublicGroupShape> leftTopHandle;
	protected transient AbstractHandle<PublicGroupShape> rightTopHandle;
	protected transient AbstractHandle<PublicGroupShape> leftBottomHandle;
	protected transient AbstractHandle<PublicGroupShape> rightBottomHandle;

	public GroupShapeHandle(PublicGroupShape shape) {
		super(shape);
		// A temporary group gets no resize or rotation children, so it can only be moved as a
		// whole through setLocation.
		if (this.getMapObject().isTemporary()) {
			this.resizeHandles = EMPTY_CHILDREN;
		} else {
			// Each assignment inside the initializer stores the new handle in its field and also
			// yields it as the array element, so the field and the array entry are the same
			// object; the rotation handle is built with this body handle as well as the shape and
			// has no field.
			this.resizeHandles = new Handle[] {
					this.rightBottomHandle = new RightBottomHandle(shape),
					this.topHandle = new TopHandle(shape),
					this.rightTopHandle = new RightTopHandle(shape),
					this.rightHandle = new RightHandle(shape),
					this.leftTopHandle = new LeftTopHandle(shape),
					this.bottomHandle = new BottomHandle(shape),
					this.leftBottomHandle = new LeftBottomHandle(shape),
					this.leftHandle = new LeftHandle(shape),
					new GroupRotationHandle(this, shape)
			};
		}
		this.emptyHandles = EMPTY_CHILDREN;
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
	 * Unwraps the shape's public object into the internal GroupObject, which every temporary and
	 * parent check in this class reads.
	 */
	protected GroupObject getMapObject() {
	    return PublicInterfaceUtils.unwrap(getTargetShape().getObject(), GroupObject.class);
	}

	@Override
	public Point2D getLocation(Point2D point) {
		PublicGroupShape shape = getTargetShape();
		// A temporary group reports the corner of its movable bounds, while any other group
		// reports the corner of its group rectangle; the caller's point is filled in place and
		// returned.
		if (shape.getInnerObject().getMapObject().isTemporary()) {
			Rectangle2D bounds = shape.getInnerObject().getMovableBounds();
			point.setLocation(bounds.getX(), bounds.getY());
		} else {
			Rectangle2D bounds = shape.getInnerObject().getGroupRect();
			point.setLocation(bounds.getX(), bounds.getY());
		}
		return point;
	}

	@Override
	public void setLocation(double x, double y, MouseEvent event, EditorViewConfiguration configuration) {
		PublicGroupShape shape = getTargetShape();
		// A temporary group is moved by a drag on the inner object; any other group is moved by
		// rewriting the position of its transformed bounds while keeping their size.
		if (shape.getInnerObject().getMapObject().isTemporary()) {
			shape.getInnerObject().setLocationWithDrag(x, y);
		} else {
			Rectangle2D transformedBounds = shape.getInnerObject().getTransformedBounds();
			// With no transformed bounds yet, the size comes from the group rectangle: for a rect
			// of (10, 20, 100, 50) dragged to (30, 40), the new bounds are (30, 40, 100, 50).
			if (transformedBounds == null) {
				Rectangle2D  groupBounds = shape.getInnerObject().getGroupRect();
				transformedBounds = new Rectangle2D.Double(x, y, groupBounds.getWidth(), groupBounds.getHeight());
			} else {
				// The existing rectangle is changed in place and then passed back through
				// setTransformedBounds, so the group receives the new position even if the getter
				// handed out its own object.
				transformedBounds.setRect(x, y, transformedBounds.getWidth(), transformedBounds.getHeight());
			}
			shape.getInnerObject().setTransformedBounds(transformedBounds);
		}
	}

	@Override
	public void drawHandle(Graphics g, ShapeRenderingContext context) {
		// Temporary and nested groups draw no frame, matching getChildHandles, which gives them no
		// children either.
		if (this.getMapObject().isTemporary()) {
			return;
		}
		if (this.getMapObject().getParent() != null) {
			return;
		}
		PublicGroupShape shape = getTargetShape();
		EditorViewConfiguration viewConfiguration = context.getViewConfiguration();
		Rectangle2D  groupBounds = shape.getGroupRect();
		// The group rectangle is converted to screen coordinates first, and the rotation then
		// comes from a rendering transform built for the same view configuration.
		groupBounds = viewConfiguration.toScreenBounds2D(groupBounds);
		Rectangle2D.Double bounds = new Rectangle2D.Double();
		bounds.setRect(groupBounds);
		// Drawing happens on a copy of the graphics context, so the transform, stroke and colour
		// set below do not leak to the caller; the finally block disposes of the copy even if
		// drawing fails.
		Graphics2D cg = (Graphics2D) g.create();

		try {
			cg.transform(shape.getRotationTransform().getRenderingTransform(viewConfiguration));
			cg.setStroke(LineStroke.DOT_DASH.getStroke(1.0f, 1.0));
			cg.setColor(Color.GRAY);
			// dotted frame drawn slightly outside the group bounds
			bounds.x -= 4.0;
			bounds.y -= 4.0;
			// Both sides widen by 4, so the size grows by 8: screen bounds (50, 60, 200, 100)
			// become (46, 56, 208, 108).
			bounds.width +=8.0;
			bounds.height +=8.0;
			cg.draw(bounds);
		} finally {
			cg.dispose();
		}
	}

	@Override
	public boolean isDraggable() {
		PublicGroupShape shape = getTargetShape();
		// Unlike the resize children, the body drag depends only on whether the bounds are
		// movable, not on whether the group has a parent.
		return shape.isBoundsMovable();
	}

	@Override
	public Handle[] getChildHandles() {
		// A group that has a parent exposes no children, so only the outermost group can be
		// resized or rotated.
		if (this.getMapObject().getParent() != null) {
			return this.emptyHandles;
		}
		return this.resizeHandles;
	}

	@Override
	public boolean isHit(double mx, double my, MouseEvent mouseEvent, EditorViewConfiguration viewConfiguration) {
		// the group is hit when any member's handle or body child handle is hit
		List<? extends MapObject> objectList = this.getMapObject().getObjectList();
		// The loop stops at the first member that is hit, and a group with no members is never
		// hit.
		for (MapObject<?> object: objectList) {
			Handle h = object.getShape().getHandle();
			if (h.isHit(mx, my, mouseEvent, viewConfiguration)) {
				return true;
			}
			// Only body children of a member count, so a member's own resize or rotation handles
			// do not select the group.
			for (Handle chs: h.getChildHandles()) {
				if (chs.isBodyHandle() && chs.isHit(mx, my, mouseEvent, viewConfiguration)) {
					return true;
				}
			}
		}

		return false;
	}


	/**
	 * Top-left corner handle; a drag changes both the left and the top edges of the group.
	 */
	private class LeftTopHandle extends AbstractCornerHandle<PublicGroupShape> {
		public LeftTopHandle(PublicGroupShape shape) {
			super(GroupShapeHandle.this, shape);
		}

		@Override
		public String getName() {
			return LEFT_TOP_HANDLE;
		}

		@Override
		protected boolean isEnableKeepAspectRatio() {
			return true;
		}

		@Override
		protected void updatePoints() {
			PublicGroupShape shape = this.getTargetShape();
			// The dragged corner and the diagonally opposite corner come from the unrotated group
			// rectangle: for (10, 20, 100, 50) they are (10, 20) and (110, 70).
			Rectangle2D  rect = shape.getGroupRect();
			this.setCornerPoint(new Point2D.Double(rect.getMinX(), rect.getMinY()));
			this.setOppositeCornerPoint(new Point2D.Double(rect.getMaxX(), rect.getMaxY()));
		}

		@Override
		public Point2D getLocation(Point2D point) {
			PublicGroupShape shape = this.getTargetShape();
			// The unrotated corner is pushed through the rotation transform so that the handle
			// sits on the rotated outline.
			point.setLocation(shape.getLeft(), shape.getTop());
			shape.getRotationTransform().transform(point);
			return point;
		}

		@Override
		public void setLocation(double x, double y, MouseEvent event, EditorViewConfiguration configuration) {
			PublicGroupShape shape = this.getTargetShape();
			// The inverse transform maps the rotated mouse position back to unrotated coordinates,
			// which setLeftTop expects.
			Point2D  p = shape.getRotationTransform().transformInverse(x, y);
			shape.setLeftTop(p.getX(), p.getY());
		}

		@Override
		protected AbstractHandle<PublicGroupShape> requestDelegate(double x, double y, EditorViewConfiguration configuration) {
			return this;
		}

		@Override
		public boolean isDraggable() {
			PublicGroupShape shape = this.getTargetShape();
			// A corner needs a top-level group whose bounds are both movable and resizable; the
			// edge handles check only their own axis instead.
			return GroupShapeHandle.this.getMapObject().getParent() == null
					&& shape.isBoundsMovable() && shape.isBoundsResizable();
		}

		@Override
		public Cursor getCursor() {
			// A handle that cannot be dragged shows no cursor; otherwise the cursor is a resize
			// shape rotated with the group, named after the matching predefined AWT cursor.
			if (!this.isDraggable()) {
				return null;
			}
			String name = Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR).getName();
			return CursorFactory.getInstance().getCursor(ResizeCursor.NW_RESIZE_CURSOR_SHAPE,
					this.getTargetShape().getRotationTransform(), ResizeCursor.CURSOR_SIZE, ResizeCursor.HOTSPOT, name);
		}
	}

	/**
	 * Left edge handle; it sits at the midpoint of the left edge and moves only that edge.
	 */
	private class LeftHandle extends AbstractSquareHandle<PublicGroupShape> {
		public LeftHandle(PublicGroupShape shape) {
			super(GroupShapeHandle.this, shape);
		}

		@Override
		public String getName() {
			return LEFT_HANDLE;
		}

		@Override
		public Point2D getLocation(Point2D point) {
			PublicGroupShape shape = this.getTargetShape();
			Rectangle2D  bounds = shape.getGroupRect();
			// Midpoint of the left edge: for (10, 20, 100, 50) the point is (10, 45) before
			// rotation.
			point.setLocation(bounds.getMinX(), bounds.getCenterY());
			shape.getRotationTransform().transform(point);
			return point;
		}

		@Override
		public void setLocation(double x, double y, MouseEvent event, EditorViewConfiguration configuration) {
			PublicGroupShape shape = this.getTargetShape();
			// Only the x of the unrotated point is used, so motion along the rotated edge does not
			// change the group.
			Point2D  p = shape.getRotationTransform().transformInverse(x, y);
			shape.setLeft(p.getX());
		}

		@Override
		protected AbstractHandle<PublicGroupShape> requestDelegate(double x, double y, EditorViewConfiguration configuration) {
			return this;
		}

		@Override
		public boolean isDraggable() {
			PublicGroupShape shape = this.getTargetShape();
			// An edge handle also needs a top-level, movable group, but it checks horizontal
			// resizability instead of full bounds resizability.
			return GroupShapeHandle.this.getMapObject().getParent() == null
					&& shape.isBoundsMovable() && shape.isHorizontalResizable();
		}

		@Override
		public Cursor getCursor() {
			if (!this.isDraggable()) {
				return null;
			}
			String name = Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR).getName();
			return CursorFactory.getInstance().getCursor(ResizeCursor.W_RESIZE_CURSOR_SHAPE,
					this.getTargetShape().getRotationTransform(), ResizeCursor.CURSOR_SIZE, ResizeCursor.HOTSPOT, name);
		}
	}

	/**
	 * Bottom-left corner handle; a drag changes the left and bottom edges.
	 */
	private class LeftBottomHandle extends AbstractCornerHandle<PublicGroupShape> {
		public LeftBottomHandle(PublicGroupShape shape) {
			super(GroupShapeHandle.this, shape);
		}

		@Override
		public String getName() {
			return LEFT_BOTTOM_HANDLE;
		}

		@Override
		protected boolean isEnableKeepAspectRatio() {
			return true;
		}

		@Override
		protected void updatePoints() {
			PublicGroupShape shape = this.getTargetShape();
			Rectangle2D  rect = shape.getGroupRect();
			// The corner is (minX, maxY) and its opposite is (maxX, minY): for (10, 20, 100, 50)
			// they are (10, 70) and (110, 20).
			this.setCornerPoint(new Point2D.Double(rect.getMinX(), rect.getMaxY()));
			this.setOppositeCornerPoint(new Point2D.Double(rect.getMaxX(), rect.getMinY()));
		}

		@Override
		public Point2D getLocation(Point2D point) {
			PublicGroupShape shape = this.getTargetShape();
			point.setLocation(shape.getLeft(), shape.getBottom());
			shape.getRotationTransform().transform(point);
			return point;
		}

		@Override
		public void setLocation(double x, double y, MouseEvent event, EditorViewConfiguration configuration) {
			PublicGroupShape shape = this.getTargetShape();
			// The mouse is unrotated first, so setLeftBottom receives coordinates in the group's
			// own frame.
			Point2D  p = shape.getRotationTransform().transformInverse(x, y);
			shape.setLeftBottom(p.getX(), p.getY());
		}

		@Override
		protected AbstractHandle<PublicGroupShape> requestDelegate(double x, double y, EditorViewConfiguration configuration) {
			return this;
		}

		@Override
		public boolean isDraggable() {
			PublicGroupShape shape = this.getTargetShape();
			return GroupShapeHandle.this.getMapObject().getParent() == null
					&& shape.isBoundsMovable() && shape.isBoundsResizable();
		}

		@Override
		public Cursor getCursor() {
			if (!this.isDraggable()) {
				return null;
			}
			String name = Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR).getName();
			return CursorFactory.getInstance().getCursor(ResizeCursor.SW_RESIZE_CURSOR_SHAPE,
					this.getTargetShape().getRotationTransform(), ResizeCursor.CURSOR_SIZE, ResizeCursor.HOTSPOT, name);
		}
	}

	/**
	 * Top edge handle; it moves only the top edge and needs vertical resizability.
	 */
	private class TopHandle extends AbstractSquareHandle<PublicGroupShape> {
		public TopHandle(PublicGroupShape shape) {
			super(GroupShapeHandle.this, shape);
		}

		@Override
		public String getName() {
			return TOP_HANDLE;
		}

		@Override
		public Point2D getLocation(Point2D point) {
			PublicGroupShape shape = this.getTargetShape();
			Rectangle2D  bounds = shape.getGroupRect();
			// Midpoint of the top edge: for (10, 20, 100, 50) the point is (60, 20) before
			// rotation.
			point.setLocation(bounds.getCenterX(), bounds.getMinY());
			shape.getRotationTransform().transform(point);
			return point;
		}

		@Override
		public void setLocation(double x, double y, MouseEvent event, EditorViewConfiguration configuration) {
			PublicGroupShape shape = this.getTargetShape();
			Point2D  p = shape.getRotationTransform().transformInverse(x, y);
			// Only the y of the unrotated point is applied; its x is dropped.
			shape.setTop(p.getY());
		}

		@Override
		protected AbstractHandle<PublicGroupShape> requestDelegate(double x, double y, EditorViewConfiguration configuration) {
			return this;
		}

		@Override
		public boolean isDraggable() {
			PublicGroupShape shape = this.getTargetShape();
			return GroupShapeHandle.this.getMapObject().getParent() == null
					&& shape.isBoundsMovable() && shape.isVerticalResizable();
		}

		@Override
		public Cursor getCursor() {
			if (!this.isDraggable()) {
				return null;
			}
			String name = Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR).getName();
			return CursorFactory.getInstance().getCursor(ResizeCursor.N_RESIZE_CURSOR_SHAPE,
					this.getTargetShape().getRotationTransform(), ResizeCursor.CURSOR_SIZE, ResizeCursor.HOTSPOT, name);
		}
	}

	/**
	 * Top-right corner handle; a drag changes the right and top edges.
	 */
	private class RightTopHandle extends AbstractCornerHandle<PublicGroupShape> {
		public RightTopHandle(PublicGroupShape shape) {
			super(GroupShapeHandle.this, shape);
		}

		@Override
		public String getName() {
			return RIGHT_TOP_HANDLE;
		}

		@Override
		protected boolean isEnableKeepAspectRatio() {
			return true;
		}

		@Override
		protected void updatePoints() {
			PublicGroupShape shape = this.getTargetShape();
			Rectangle2D  rect = shape.getGroupRect();
			// The corner is (maxX, minY) and its opposite is (minX, maxY): for (10, 20, 100, 50)
			// they are (110, 20) and (10, 70).
			this.setCornerPoint(new Point2D.Double(rect.getMaxX(), rect.getMinY()));
			this.setOppositeCornerPoint(new Point2D.Double(rect.getMinX(), rect.getMaxY()));
		}

		@Override
		public Point2D getLocation(Point2D point) {
			PublicGroupShape shape = this.getTargetShape();
			point.setLocation(shape.getRight(),	shape.getTop());
			shape.getRotationTransform().transform(point);
			return point;
		}

		@Override
		public void setLocation(double x, double y, MouseEvent event, EditorViewConfiguration configuration) {
			PublicGroupShape shape = this.getTargetShape();
			Point2D  p = shape.getRotationTransform().transformInverse(x, y);
			// The unrotated point goes to setRightTop, so the rotation does not skew the resize.
			shape.setRightTop(p.getX(), p.getY());
		}

		@Override
		protected AbstractHandle<PublicGroupShape> requestDelegate(double x, double y, EditorViewConfiguration configuration) {
			return this;
		}

		@Override
		public boolean isDraggable() {
			PublicGroupShape shape = this.getTargetShape();
			return GroupShapeHandle.this.getMapObject().getParent() == null
					&& shape.isBoundsMovable() && shape.isBoundsResizable();
		}

		@Override
		public Cursor getCursor() {
			if (!this.isDraggable()) {
				return null;
			}
			String name = Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR).getName();
			return CursorFactory.getInstance().getCursor(ResizeCursor.NE_RESIZE_CURSOR_SHAPE,
					this.getTargetShape().getRotationTransform(), ResizeCursor.CURSOR_SIZE, ResizeCursor.HOTSPOT, name);
		}
	}

	/**
	 * Right edge handle; it moves only the right edge and needs horizontal resizability.
	 */
	private class RightHandle extends AbstractSquareHandle<PublicGroupShape> {
		public RightHandle(PublicGroupShape shape) {
			super(GroupShapeHandle.this, shape);
		}

		@Override
		public String getName() {
			return RIGHT_HANDLE;
		}

		@Override
		public Point2D getLocation(Point2D point) {
			PublicGroupShape shape = this.getTargetShape();
			Rectangle2D  bounds = shape.getGroupRect();
			// Midpoint of the right edge: for (10, 20, 100, 50) the point is (110, 45) before
			// rotation.
			point.setLocation(bounds.getMaxX(), bounds.getCenterY());
			shape.getRotationTransform().transform(point);
			return point;
		}

		@Override
		public void setLocation(double x, double y, MouseEvent event, EditorViewConfiguration configuration) {
			PublicGroupShape shape = this.getTargetShape();
			Point2D  p = shape.getRotationTransform().transformInverse(x, y);
			// Only the x of the unrotated mouse position reaches setRight.
			shape.setRight(p.getX());
		}

		@Override
		protected AbstractHandle<PublicGroupShape> requestDelegate(double x, double y, EditorViewConfiguration configuration) {
			return this;
		}

		@Override
		public boolean isDraggable() {
			PublicGroupShape shape = this.getTargetShape();
			return GroupShapeHandle.this.getMapObject().getParent() == null
					&& shape.isBoundsMovable() && shape.isHorizontalResizable();
		}

		@Override
		public Cursor getCursor() {
			if (!this.isDraggable()) {
				return null;
			}
			String name = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR).getName();
			return CursorFactory.getInstance().getCursor(ResizeCursor.E_RESIZE_CURSOR_SHAPE,
					this.getTargetShape().getRotationTransform(), ResizeCursor.CURSOR_SIZE, ResizeCursor.HOTSPOT, name);
		}
	}

	/**
	 * Bottom-right corner handle; it is first in resizeHandles, and a drag changes the right and
	 * bottom edges.
	 */
	private class RightBottomHandle extends AbstractCornerHandle<PublicGroupShape> {
		public RightBottomHandle(PublicGroupShape shape) {
			super(GroupShapeHandle.this, shape);
		}

		@Override
		public String getName() {
			return RIGHT_BOTTOM_HANDLE;
		}

		@Override
		protected boolean isEnableKeepAspectRatio() {
			return true;
		}

		@Override
		protected void updatePoints() {
			PublicGroupShape shape = this.getTargetShape();
			Rectangle2D  rect = shape.getGroupRect();
			// The corner is (maxX, maxY) and its opposite is the top-left corner: for (10, 20,
			// 100, 50) they are (110, 70) and (10, 20).
			this.setCornerPoint(new Point2D.Double(rect.getMaxX(), rect.getMaxY()));
			this.setOppositeCornerPoint(new Point2D.Double(rect.getMinX(), rect.getMinY()));
		}

		@Override
		public Point2D getLocation(Point2D point) {
			PublicGroupShape shape = this.getTargetShape();
			point.setLocation(shape.getRight(), shape.getBottom());
			shape.getRotationTransform().transform(point);
			return point;
		}

		@Override
		public void setLocation(double x, double y, MouseEvent event, EditorViewConfiguration configuration) {
			PublicGroupShape shape = this.getTargetShape();
			Point2D  p = shape.getRotationTransform().transformInverse(x, y);
			// The mouse is unrotated before setRightBottom, just as for the other corners.
			shape.setRightBottom(p.getX(), p.getY());
		}

		@Override
		protected AbstractHandle<PublicGroupShape> requestDelegate(double x, double y, EditorViewConfiguration configuration) {
			return this;
		}

		@Override
		public boolean isDraggable() {
			PublicGroupShape shape = this.getTargetShape();
			return GroupShapeHandle.this.getMapObject().getParent() == null
					&& shape.isBoundsMovable() && shape.isBoundsResizable();
		}

		@Override
		public Cursor getCursor() {
			if (!this.isDraggable()) {
				return null;
			}
			String name = Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR).getName();
			return CursorFactory.getInstance().getCursor(ResizeCursor.SE_RESIZE_CURSOR_SHAPE,
					this.getTargetShape().getRotationTransform(), ResizeCursor.CURSOR_SIZE, ResizeCursor.HOTSPOT, name);
		}
	}

	/**
	 * Bottom edge handle; it moves only the bottom edge and needs vertical resizability.
	 */
	private class BottomHandle extends AbstractSquareHandle<PublicGroupShape> {
		public BottomHandle(PublicGroupShape shape) {
			super(GroupShapeHandle.this, shape);
		}

		@Override
		public String getName() {
			return BOTTOM_HANDLE;
		}

		@Override
		public Point2D getLocation(Point2D point) {
			PublicGroupShape shape = this.getTargetShape();
			Rectangle2D  bounds = shape.getGroupRect();
			// Midpoint of the bottom edge: for (10, 20, 100, 50) the point is (60, 70) before
			// rotation.
			point.setLocation(bounds.getCenterX(), bounds.getMaxY());
			shape.getRotationTransform().transform(point);
			return point;
		}

		@Override
		public void setLocation(double x, double y, MouseEvent event, EditorViewConfiguration configuration) {
			PublicGroupShape shape = this.getTargetShape();
			Point2D  p = shape.getRotationTransform().transformInverse(x, y);
			// Only the y of the unrotated point reaches setBottom, so horizontal motion is
			// ignored.
			shape.setBottom(p.getY());
		}

		@Override
		protected AbstractHandle<PublicGroupShape> requestDelegate(double x, double y, EditorViewConfiguration configuration) {
			return this;
		}

		@Override
		public boolean isDraggable() {
			PublicGroupShape shape = this.getTargetShape();
			return GroupShapeHandle.this.getMapObject().getParent() == null
					&& shape.isBoundsMovable() && shape.isVerticalResizable();
		}

		@Override
		public Cursor getCursor() {
			// As with every resize handle here, no cursor is given while the handle cannot be
			// dragged, for example when the group is nested.
			if (!this.isDraggable()) {
				return null;
			}
			String name = Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR).getName();
			return CursorFactory.getInstance().getCursor(ResizeCursor.S_RESIZE_CURSOR_SHAPE,
					this.getTargetShape().getRotationTransform(), ResizeCursor.CURSOR_SIZE, ResizeCursor.HOTSPOT, name);
		}
	}

}
