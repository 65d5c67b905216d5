/*
 * Drives interactive editing of a box-shaped map node. The outer handle represents the node body:
 * it is hit-tested against the shape, moves the shape's origin without changing its size, and
 * reports the shape rectangle as its box. Child handles do the resizing, one per edge and corner,
 * and a rotation handle is listed first among them. Every child maps the pointer back through the
 * shape's inverse rotation before changing an edge, and maps its own unrotated anchor forward
 * through the rotation to place itself. Two abstract methods decide whether width and height may
 * change, and every edge and corner handle consults them for dragging, for cursors and for which
 * edges a drag moves.
 */
package jp.drarelor.inkpod.pi.shape.handle;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.model.PMapModel;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.AbstractNodeShape;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;

/**
 * Handles are shown only while their node is the sole selection. Subclasses decide resizability
 * per axis through isWidthResizable and isHeightResizable.
 */
public abstract class AbstractNodeShapeHandle<S extends AbstractNodeShape> extends AbstractBoxHandle<S> {

	/**
	 * Returned by the outer handle's getName. Each constant below is returned by the child handle
	 * of the matching position.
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
	 * After construction these fields hold the instances that createChildHandles left in them, and
	 * isResizing reads them through resizeHandles.
	 */
	protected AbstractHandle<S> leftHandle;
	protected AbstractHandle<S> topHandle;
	protected AbstractHandle<S> bottomHandle;
	protected AbstractHandle<S> rightHandle;
	protected AbstractHandle<S> leftTopHandle;
	protected AbstractHandle<S> rightTopHandle;
	protected AbstractHandle<S> leftBottomHandle;
	protected AbstractHandle<S> rightBottomHandle;
	
	
	/**
	 * Holds the eight edge and corner handles and leaves out the rotation handle, so a rotation
	 * drag does not make isResizing true. The array stays null until the last step of the
	 * constructor.
	 */
	protected Handle[] resizeHandles = null;

	/**
	 * Holds the array returned by getChildHandles. In the default build the rotation handle comes
	 * first, followed by the eight resize handles.
	 */
	protected Handle[] childHandles = null;

	//-----------------------------------------------------------------------------

	public AbstractNodeShapeHandle(final S shape) {
		super(shape);
		
		// These factory hooks run inside this constructor, after super(shape). A subclass override
		// therefore runs before that subclass's own field initializers have executed.
		rightBottomHandle = createRightBottomHandle(shape);
		topHandle = createTopHandle(shape);
		rightTopHandle = createRightTopHandle(shape);
		rightHandle = createRightHandle(shape);
		leftTopHandle = createLeftTopHandle(shape);
		bottomHandle = createBottomHandle(shape);
		leftBottomHandle = createLeftBottomHandle(shape);
		leftHandle = createLeftHandle(shape);
		
		// This runs before resizeHandles is built, and it assigns new instances to the eight handle
		// fields.
		childHandles = createChildHandles(shape);

		// This array is built last, so it captures whatever instances the eight fields hold after
		// createChildHandles has run, not necessarily the ones the create methods returned.
		resizeHandles = new Handle[]{
				leftHandle, topHandle, bottomHandle, rightHandle,
				leftTopHandle, rightTopHandle, leftBottomHandle, rightBottomHandle
		};
	}

	//-----------------------------------------------------------------------------

	protected AbstractHandle<S> createLeftTopHandle(S shape) {
		// Each create method is an override point for one edge or corner handle. With the default
		// createChildHandles, its result is replaced before resizeHandles is built.
		return (new LeftTopHandle(shape));
	}

	//-----------------------------------------------------------------------------

	protected AbstractHandle<S> createLeftHandle(S shape) {
		return (new LeftHandle(shape));
	}

	//-----------------------------------------------------------------------------

	protected AbstractHandle<S> createLeftBottomHandle(S shape) {
		return (new LeftBottomHandle(shape));
	}

	//-----------------------------------------------------------------------------

	protected AbstractHandle<S> createBottomHandle(S shape) {
		return (new BottomHandle(shape));
	}

	//-----------------------------------------------------------------------------

	protected AbstractHandle<S> createRightBottomHandle(S shape) {
		return (new RightBottomHandle(shape));
	}

	//-----------------------------------------------------------------------------

	protected AbstractHandle<S> createRightHandle(S shape) {
		return (new RightHandle(shape));
	}

	//-----------------------------------------------------------------------------

	protected AbstractHandle<S> createRightTopHandle(S shape) {
		return (new RightTopHandle(shape));
	}

	//-----------------------------------------------------------------------------

	protected AbstractHandle<S> createTopHandle(S shape) {
		return (new TopHandle(shape));
	}

	//-----------------------------------------------------------------------------

	protected Handle[] createChildHandles(S shape) {
		// The eight resize handles are constructed directly here rather than through the create
		// methods. Overriding only a create method therefore changes neither childHandles nor
		// resizeHandles, unless this method is overridden too. The rotation handle receives this
		// outer handle as well as the shape.
		return (new Handle[]{
				new NodeShapeRotationHandle(this, shape),
				rightBottomHandle = new RightBottomHandle(shape),
				topHandle = new TopHandle(shape),
				rightTopHandle = new RightTopHandle(shape),
				rightHandle = new RightHandle(shape),
				leftTopHandle = new LeftTopHandle(shape),
				bottomHandle = new BottomHandle(shape),
				leftBottomHandle = new LeftBottomHandle(shape),
				leftHandle = new LeftHandle(shape),

		});
	}

	//-----------------------------------------------------------------------------

	@Override
	protected AbstractTextEditor createTextEditor(S shape) {
		return (new NodeShapeTextEditor<S>(shape));		
	}
	
	//-----------------------------------------------------------------------------

	protected PNodeObject getMapObject() {
		// Reads the model object of the target shape, cast to a node shape.
		return ((AbstractNodeShape)getTargetShape()).getObject();
	}

	//-----------------------------------------------------------------------------

	public String getName() {
		// Lets callers tell the body handle from its children by name.
		return BODY_HANDLE;
	}

	//-----------------------------------------------------------------------------

	public boolean isBodyHandle() {
		return true;
	}

	//------------------------------------------------------------------------------------------------

	public Rectangle2D getBoxBounds() {
		AbstractNodeShape shape = (AbstractNodeShape)getTargetShape();
		// Returns the shape's unrotated rectangle, taking no account of rotation.
		return (shape.getRect());
	}

	//-----------------------------------------------------------------------------

	public int getPadding(EditorViewConfiguration viewConfiguration) {
		AbstractNodeShape shape = (AbstractNodeShape)getTargetShape();
		double scale = viewConfiguration.getScale();

		// Padding is half the stroke width scaled to view pixels, plus 3, then truncated. With
		// line width 4 and scale 2 this gives 2*2+3 = 7; with line width 3 and scale 1.5 it gives
		// 2.25+3 = 5.25, which truncates to 5.
		return ((int)((shape.getLineWidth() / 2.0 ) * scale + 3));
	}

	//-----------------------------------------------------------------------------

	@Override
	public boolean isVisible(ShapeRenderingContext context) {
		AbstractNodeShape shape = (AbstractNodeShape)getTargetShape();
		// A node whose object has no model is always visible. Otherwise the handle is hidden
		// whenever the model's single selected object is anything other than this node, including
		// when that method yields no object.
		PMapModel model = shape.getObject().getModel();
		if ((model != null) && (model.getSingleSelectedObject() != shape.getObject()))
			return (false);

		return (true);
	}

	//-----------------------------------------------------------------------------

	public boolean isDraggable() {
		// The body can be dragged only when the shape is not marked unmovable. Resizing is
		// governed separately by each child handle.
		return (!((AbstractNodeShape)getTargetShape()).isUnmovable());
	}

	//-----------------------------------------------------------------------------

	public Handle[] getChildHandles() {
		// Returns the stored array itself rather than a copy.
		return (childHandles);
	}

	//-----------------------------------------------------------------------------

	protected abstract boolean isWidthResizable();

	//-----------------------------------------------------------------------------

	protected abstract boolean isHeightResizable();

	//-----------------------------------------------------------------------------

	public boolean isResizingOrMoving() {
		// A body drag counts as moving. A drag on any edge or corner handle counts as resizing,
		// while a rotation drag counts as neither.
		if (isDragging())
			return (true);
		return (isResizing());
	}

	//-----------------------------------------------------------------------------

	public boolean isResizing() {
		// The scan returns true on the first edge or corner handle found dragging.
		for (Handle h : resizeHandles) {
			if (h.isDragging())
				return (true);
		}
		return (false);
	}

	//-----------------------------------------------------------------------------

	@Override
	public  boolean isHit(double mx, double my, MouseEvent mouseEvent, EditorViewConfiguration viewConfiguration) {
		S shape = getTargetShape();
		// Hit-testing uses the shape's own containment test, so a rotated or non-rectangular
		// outline is honoured as far as contains honours it.
		return (shape.contains(mx, my, false, viewConfiguration));
	}

	//-----------------------------------------------------------------------------

	@Override
	public void setLocation(double x, double y, MouseEvent event, EditorViewConfiguration configuration ) {
		S shape = getTargetShape();
		Rectangle2D rect = shape.getRect();

		// A move replaces only the origin; width and height are re-read from the current rectangle
		// and kept unchanged.
		shape.setRect(x, y, rect.getWidth(), rect.getHeight());
	}

	//-----------------------------------------------------------------------------

	@Override
	public Point2D getLocation(Point2D point) {	
		S shape = getTargetShape();
		Rectangle2D rect = shape.getRect();

		// Writes the unrotated top-left corner into the caller's point and returns that same
		// object. Unlike the child handles, no rotation is applied here.
		point.setLocation(rect.getX(), rect.getY());

		return (point);
	}

	//-----------------------------------------------------------------------------

	protected class LeftTopHandle extends AbstractCornerHandle<S> {
		/**
		 * LeftTopHandle drags the top-left corner. Moving that corner shifts the shape's origin.
		 */
		public LeftTopHandle(S shape) {
			super(AbstractNodeShapeHandle.this, shape);
		}
	
		public String getName() {
			return LEFT_TOP_HANDLE;
		}
	
		/**
		 * Keeping the aspect ratio is offered only when both axes can change.
		 */
		protected boolean isEnableKeepAspectRatio() {
			return (isWidthResizable() && isHeightResizable());
		}
	
		public Point2D getLocation(Point2D point) {
			S shape = getTargetShape();
			// The corner is computed in shape space and then rotated, so the handle sits on the
			// drawn corner of a rotated node.
			point.setLocation(shape.getX(), shape.getY());
			shape.getRotationTransform().transform(point);
			return (point);
		}
	
		protected void updatePoints() {
			S shape = getTargetShape();
			Rectangle2D.Double rect = new Rectangle2D.Double();
	
			// Records the dragged corner and its diagonal opposite in unrotated coordinates, as
			// the base class's corner and opposite-corner points.
			shape.getRect(rect);
			setCornerPoint(new Point2D.Double(rect.x, rect.y));
			setOppositeCornerPoint(new Point2D.Double(rect.getMaxX(), rect.getMaxY()));
		}
	
		// ハンドルの移動処理
		// x, y -> マウスの位置（マップコンポーネント座標系）
		public void setLocation(double x, double y, MouseEvent event, EditorViewConfiguration configuration) {
			// The pointer arrives in component coordinates. It is inverse-rotated so the edge
			// setters work along the shape's own axes. With only width resizable, just the left
			// edge follows p.x and the vertical part of the pointer is ignored.
			S shape = getTargetShape();
	
			// 変形されたもの（回転等）を座標変換して移動・サイズ変更する
			Point2D p = shape.getRotationTransform().transformInverse(x, y);
			
			boolean widthResizable = isWidthResizable();
			boolean heightResizable = isHeightResizable();
	
			if (heightResizable && widthResizable)
				shape.setLeftTop(p.getX(), p.getY());
	
			else if (widthResizable)
				shape.setLeft(p.getX());
	
			else if (heightResizable)
				shape.setTop(p.getY());
		}
	
		protected AbstractHandle<S> requestDelegate(double x, double y, EditorViewConfiguration configuration) {
			// Every point is answered with this handle itself.
			return (this);
		}
	
		public boolean isDraggable() {
			S shape = getTargetShape();
			// Both conditions are required, since dragging this corner moves the left and top
			// edges and with them the origin.
			return (!shape.isUnmovable() && !shape.isUnresizable());
		}
	
		public Cursor getCursor() {
			if (!isDraggable()) {
				return (null);
			}
	
			// The name of the standard north-west resize cursor is passed along with the custom
			// cursor shape.
			String name = Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR).getName();
	
			S shape = getTargetShape();
			// The cursor shape is rotated by the node's total rotation, so its arrow lines up with
			// the rotated diagonal.
			return (CursorFactory.getInstance().getCursor(
					ResizeCursor.NW_RESIZE_CURSOR_SHAPE,
					shape.getRotationTransform().getConcatenatedRotation(),
					ResizeCursor.CURSOR_SIZE,
					ResizeCursor.HOTSPOT, name));
		}
	}

	//-----------------------------------------------------------------------------

	protected class LeftHandle extends AbstractSquareHandle<S> {
		/**
		 * LeftHandle drags the middle of the left edge and changes only the left side.
		 */
		public LeftHandle(S shape) {
			super(AbstractNodeShapeHandle.this, shape);
		}

		@Override
		public String getName() {
			return LEFT_HANDLE;
		}

		@Override
		public Point2D getLocation(Point2D point) {
			S shape = getTargetShape();
			// This is the midpoint of the left edge. For x=10, y=20 and height 40 it is (10, 40)
			// before rotation.
			point.setLocation(shape.getX(), shape.getY() + shape.getHeight() / 2);
			shape.getRotationTransform().transform(point);
			return (point);
		}

		@Override
		public void setLocation(double x, double y, MouseEvent event, EditorViewConfiguration configuration ) {
			S shape = getTargetShape();
			// Only p.x is used, so the vertical part of a drag is discarded once the pointer is in
			// shape space.
			Point2D p = shape.getRotationTransform().transformInverse(x, y);
			shape.setLeft(p.getX());
		}

		@Override
		protected AbstractHandle requestDelegate(double x, double y, EditorViewConfiguration configuration) {
			return (this);
		}

		@Override
		public boolean isDraggable() {		
			S shape = getTargetShape();		
			// Moving the left edge shifts the origin, so the handle is refused for unmovable
			// shapes as well as for unresizable shapes or a fixed width.
			return (!shape.isUnmovable() && !shape.isUnresizable() && isWidthResizable());
		}

		@Override
		public Cursor getCursor() {
			if (!isDraggable()) {
				return (null);
			}

			String name = Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR).getName();

			S shape = getTargetShape();
			return (CursorFactory.getInstance().getCursor(
					ResizeCursor.W_RESIZE_CURSOR_SHAPE,
					shape.getRotationTransform().getConcatenatedRotation(),
					ResizeCursor.CURSOR_SIZE,
					ResizeCursor.HOTSPOT, name));
		}
	}

	//-----------------------------------------------------------------------------

	protected class TopHandle extends AbstractSquareHandle<S> {
		public TopHandle(S shape) {
			// TopHandle drags the middle of the top edge and changes only the top side.
			super(AbstractNodeShapeHandle.this, shape);
		}

		@Override
		public String getName() {
			return (TOP_HANDLE);
		}

		@Override
		public Point2D getLocation(Point2D point) {
			S shape = getTargetShape();
			// This is the midpoint of the top edge. For x=10, y=20 and width 60 it is (40, 20)
			// before rotation.
			point.setLocation(shape.getX() + shape.getWidth() / 2, shape.getY());
			shape.getRotationTransform().transform(point);
			return (point);
		}

		@Override
		public void setLocation(double x, double y, MouseEvent event, EditorViewConfiguration configuration ) {
			S shape = getTargetShape();
			Point2D p = shape.getRotationTransform().transformInverse(x, y);
			// Only p.y is applied, which moves the top edge along the shape's own vertical axis.
			shape.setTop(p.getY());
		}

		@Override
		protected AbstractHandle requestDelegate(double x, double y, EditorViewConfiguration configuration) {
			return (this);
		}

		@Override
		public boolean isDraggable() {		
			S shape = getTargetShape();
			// Like the left handle, this one moves the origin and so also requires a movable
			// shape.
			return (!shape.isUnmovable() && !shape.isUnresizable() && isHeightResizable());
		}

		@Override
		public Cursor getCursor() {
			if (!isDraggable()) {
				return (null);
			}

			String name = Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR).getName();

			S shape = getTargetShape();
			return (CursorFactory.getInstance().getCursor(
					ResizeCursor.N_RESIZE_CURSOR_SHAPE,
					shape.getRotationTransform().getConcatenatedRotation(),
					ResizeCursor.CURSOR_SIZE,
					ResizeCursor.HOTSPOT, name));
		}
	}

	//-----------------------------------------------------------------------------

	protected class RightTopHandle extends AbstractCornerHandle<S> {
		public RightTopHandle(S shape) {
			// RightTopHandle drags the top-right corner.
			super(AbstractNodeShapeHandle.this, shape);
		}

		@Override
		public String getName() {
			return (RIGHT_TOP_HANDLE);
		}

		@Override
		protected boolean isEnableKeepAspectRatio() {
			return (isWidthResizable() && isHeightResizable());
		}

		@Override
		public Point2D getLocation(Point2D point) {
			S shape = getTargetShape();
			// Anchored at the right and top edges, then rotated into view space.
			point.setLocation(shape.getRight(), shape.getTop());
			shape.getRotationTransform().transform(point);
			return (point);
		}

		@Override
		protected void updatePoints() {
			S shape = getTargetShape();
			Rectangle2D rect = shape.getRect();
			// Records the top-right corner as dragged and the bottom-left as opposite.
			setCornerPoint(new Point2D.Double(rect.getMaxX(), rect.getMinY()));
			setOppositeCornerPoint(new Point2D.Double(rect.getMinX(), rect.getMaxY()));
		}

		@Override
		public void setLocation(double x, double y, MouseEvent event, EditorViewConfiguration configuration ) {
			S shape = getTargetShape();
			Point2D p = shape.getRotationTransform().transformInverse(x, y);

			x = p.getX();
			y = p.getY();

			// For an unmovable shape the top edge is pinned and x is kept no further left than the
			// left edge. With the left edge at 10 and the pointer at x=4, x becomes 10.
			if (shape.isUnmovable()){
				if (x < shape.getLeft()) x = shape.getLeft();
				y = shape.getTop();
			}

			boolean widthResizable = isWidthResizable();
			boolean heightResizable = isHeightResizable();

			// The setter is chosen by which axes may change. If neither may change, nothing is
			// modified.
			if (heightResizable && widthResizable)
				shape.setRightTop(x,y);
			else if (widthResizable)
				shape.setRight(x);

			else if (heightResizable)
				shape.setTop(y);
		}

		@Override
		protected AbstractHandle requestDelegate(double x, double y, EditorViewConfiguration configuration) {
			return (this);
		}

		@Override
		public boolean isDraggable() {
			S shape = getTargetShape();
			// Only unresizable shapes are refused, because the clamps above keep an unmovable
			// shape's left and top edges in place.
			return (!shape.isUnresizable());
		}

		@Override
		public Cursor getCursor() {
			if (!isDraggable()) {
				return (null);
			}

			S shape = getTargetShape();
			String name = Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR).getName();
			return (CursorFactory.getInstance().getCursor(
					ResizeCursor.NE_RESIZE_CURSOR_SHAPE,
					shape.getRotationTransform().getConcatenatedRotation(),
					ResizeCursor.CURSOR_SIZE,
					ResizeCursor.HOTSPOT, name));
		}
	}

	//-----------------------------------------------------------------------------

	protected class RightHandle extends AbstractSquareHandle<S> {
		public RightHandle(S shape) {
			// RightHandle drags the middle of the right edge and changes only the right side.
			super(AbstractNodeShapeHandle.this, shape);
		}

		@Override
		public String getName() {
			return (RIGHT_HANDLE);
		}

		@Override
		public Point2D getLocation(Point2D point) {
			S shape = getTargetShape();
			// This is the midpoint of the right edge, in unrotated shape coordinates before the
			// transform.
			point.setLocation(shape.getRight(), shape.getTop() + shape.getHeight() / 2);
			shape.getRotationTransform().transform(point);
			return (point);
		}

		@Override
		public void setLocation(double x, double y, MouseEvent event, EditorViewConfiguration configuration ) {
			S shape = getTargetShape();

			Point2D p = shape.getRotationTransform().transformInverse(x, y);
			x = p.getX();

			// For an unmovable shape the right edge is kept from passing left of the left edge.
			// With the left edge at 50 and the pointer at 30, x becomes 50.
			if (shape.isUnmovable()){	

				if (x < shape.getLeft()) x = shape.getLeft();
			}

			shape.setRight(x);
		}

		@Override
		protected AbstractHandle requestDelegate(double x, double y, EditorViewConfiguration configuration) {
			return (this);
		}

		@Override
		public boolean isDraggable() {		
			S shape = getTargetShape();		
			// The left edge never moves here, so an unmovable shape can still use this handle when
			// width is resizable.
			return (!shape.isUnresizable() && isWidthResizable());
		}

		@Override
		public Cursor getCursor() {
			if (!isDraggable()) {
				return (null);
			}

			String name = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR).getName();

			S shape = getTargetShape();
			return (CursorFactory.getInstance().getCursor(
					ResizeCursor.E_RESIZE_CURSOR_SHAPE,
					shape.getRotationTransform().getConcatenatedRotation(),
					ResizeCursor.CURSOR_SIZE,
					ResizeCursor.HOTSPOT, name));
		}
	}

	//-----------------------------------------------------------------------------

	protected class RightBottomHandle extends AbstractCornerHandle<S> {
		public RightBottomHandle(S shape) {
			// RightBottomHandle drags the bottom-right corner. This is the only corner that leaves
			// the origin untouched.
			super(AbstractNodeShapeHandle.this, shape);
		}

		@Override
		public String getName() {
			return (RIGHT_BOTTOM_HANDLE);
		}

		@Override
		protected boolean isEnableKeepAspectRatio() {
			return (isWidthResizable() && isHeightResizable());
		}

		@Override
		public Point2D getLocation(Point2D point) {
			S shape = getTargetShape();
			// Anchored at the right and bottom edges, then rotated.
			point.setLocation(shape.getRight(), shape.getBottom());
			shape.getRotationTransform().transform(point);
			return (point);
		}

		@Override
		protected void updatePoints() {
			S shape = getTargetShape();
			Rectangle2D rect = shape.getRect();
			// Records the bottom-right corner as dragged and the top-left as opposite.
			setCornerPoint(new Point2D.Double(rect.getMaxX(), rect.getMaxY()));
			setOppositeCornerPoint(new Point2D.Double(rect.getMinX(), rect.getMinY()));
		}

		@Override
		public void setLocation(double x, double y, MouseEvent event, EditorViewConfiguration configuration ) {
			S shape = getTargetShape();
			Point2D p = shape.getRotationTransform().transformInverse(x, y);

			x = p.getX();
			y = p.getY();

			// For an unmovable shape, y is kept no higher than the top edge and x no further left
			// than the left edge, so the origin cannot be dragged past.
			if (shape.isUnmovable() && y < shape.getTop())
				y = shape.getTop();

			if (shape.isUnmovable() && x < shape.getLeft())
				x = shape.getLeft();


			boolean widthResizable = isWidthResizable();
			boolean heightResizable = isHeightResizable();

			// With both axes resizable the corner follows the pointer. Otherwise only the one
			// allowed edge moves, and with neither allowed nothing changes.
			if (heightResizable && widthResizable)
				shape.setRightBottom(x, y);

			else if (widthResizable)
				shape.setRight(x);

			else if (heightResizable)
				shape.setBottom(y);
		}

		@Override
		protected AbstractHandle requestDelegate(double x, double y, EditorViewConfiguration configuration) {
			return (this);
		}

		@Override
		public boolean isDraggable() {
			S shape = getTargetShape();		
			// Only unresizable shapes are refused. Neither the edges this drag moves nor the
			// clamps above shift the origin.
			return (!shape.isUnresizable());
		}

		@Override
		public Cursor getCursor() {
			if (!isDraggable()) {
				return (null);
			}

			String name = Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR).getName();

			S shape = getTargetShape();
			return (CursorFactory.getInstance().getCursor(
					ResizeCursor.SE_RESIZE_CURSOR_SHAPE,
					shape.getRotationTransform().getConcatenatedRotation(),
					ResizeCursor.CURSOR_SIZE,
					ResizeCursor.HOTSPOT, name));
		}
	}

	//-----------------------------------------------------------------------------

	protected class LeftBottomHandle extends AbstractCornerHandle<S> {
		public LeftBottomHandle(S shape) {
			// LeftBottomHandle drags the bottom-left corner.
			super(AbstractNodeShapeHandle.this, shape);
		}

		@Override
		public String getName() {
			return (LEFT_BOTTOM_HANDLE);
		}

		@Override
		protected boolean isEnableKeepAspectRatio() {
			return (isWidthResizable() && isHeightResizable());
		}

		@Override
		public Point2D getLocation(Point2D point) {
			S shape = getTargetShape();
			// Anchored at the left and bottom edges, then rotated.
			point.setLocation(shape.getLeft(), shape.getBottom());
			shape.getRotationTransform().transform(point);
			return (point);
		}

		@Override
		protected void updatePoints() {
			S shape = getTargetShape();
			Rectangle2D rect = shape.getRect();
			// Records the bottom-left corner as dragged and the top-right as opposite.
			setCornerPoint(new Point2D.Double(rect.getMinX(), rect.getMaxY()));
			setOppositeCornerPoint(new Point2D.Double(rect.getMaxX(), rect.getMinY()));
		}

		@Override
		public void setLocation(double x, double y, MouseEvent event, EditorViewConfiguration configuration ) {
			S shape = getTargetShape();
			Point2D p = shape.getRotationTransform().transformInverse(x, y);

			x = p.getX();
			y = p.getY();

			// An unmovable shape keeps its left edge, so only the bottom edge can effectively
			// follow the pointer.
			if (shape.isUnmovable()) {
				x = shape.getLeft();		
			}

			boolean widthResizable = isWidthResizable();
			boolean heightResizable = isHeightResizable();

			// The final branch runs whenever width is not resizable and applies the pointer to the
			// bottom edge. isDraggable refuses the case where neither axis is resizable.
			if (heightResizable && widthResizable)
				shape.setLeftBottom(x, y);
			else if (widthResizable)
				shape.setLeft(x);
			else
				shape.setBottom(y);
		}

		@Override
		protected AbstractHandle requestDelegate(double x, double y, EditorViewConfiguration configuration) {
			return (this);
		}

		@Override
		public boolean isDraggable() {		
			S shape = getTargetShape();		

			// At least one axis must be resizable. When only width is resizable, an unmovable
			// shape is refused, because its left edge is pinned and the drag would change nothing.
			// When height is resizable the handle stays usable regardless of movability.
			boolean widthResizable = isWidthResizable();
			boolean heightResizable = isHeightResizable();
			boolean resizable = (widthResizable || heightResizable);

			return (	!shape.isUnresizable() && resizable && 
					((!heightResizable && !shape.isUnmovable()) || heightResizable  ));	  
		}

		@Override
		public Cursor getCursor() {
			if (!isDraggable()){
				return (null);
			}

			String name = Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR).getName();

			S shape = getTargetShape();
			return (CursorFactory.getInstance().getCursor(
					ResizeCursor.SW_RESIZE_CURSOR_SHAPE,
					shape.getRotationTransform().getConcatenatedRotation(),
					ResizeCursor.CURSOR_SIZE,
					ResizeCursor.HOTSPOT, name));
		}
	}

	//-----------------------------------------------------------------------------

	protected class BottomHandle extends AbstractSquareHandle<S> {
		public BottomHandle(S shape) {
			// BottomHandle drags the middle of the bottom edge and changes only the bottom side.
			super(AbstractNodeShapeHandle.this, shape);
		}

		@Override
		public String getName() {
			return (BOTTOM_HANDLE);
		}

		@Override
		public Point2D getLocation(Point2D point) {
			S shape = getTargetShape();
			// This is the midpoint of the bottom edge. For left 10, width 60 and bottom 80 it is
			// (40, 80) before rotation.
			point.setLocation(shape.getLeft() + shape.getWidth() / 2, shape.getBottom());
			shape.getRotationTransform().transform(point);
			return (point);
		}

		@Override
		public void setLocation(double x, double y, MouseEvent event, EditorViewConfiguration configuration ) {
			S shape = getTargetShape();
			Point2D p = shape.getRotationTransform().transformInverse(x, y);
			y = p.getY();

			// For an unmovable shape the bottom edge is kept from rising above the top edge. With
			// the top at 20 and the pointer at y=5, y becomes 20.
			if (shape.isUnmovable() && y < shape.getTop())
				y = shape.getTop();
			shape.setBottom(y);
		}

		@Override
		protected AbstractHandle requestDelegate(double x, double y, EditorViewConfiguration configuration) {
			return (this);
		}

		@Override
		public boolean isDraggable() {		
			S shape = getTargetShape();		
			// The top edge never moves here, so an unmovable shape can still be resized downward
			// when height is resizable.
			return (!shape.isUnresizable() && isHeightResizable());
		}

		@Override
		public Cursor getCursor() {
			if (!isDraggable()) {
				return (null);
			}

			// When draggable, the south resize cursor is rotated with the node, as in the other
			// handles.
			String name = Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR).getName();

			S shape = getTargetShape();
			return (CursorFactory.getInstance().getCursor(
					ResizeCursor.S_RESIZE_CURSOR_SHAPE,
					shape.getRotationTransform().getConcatenatedRotation(),
					ResizeCursor.CURSOR_SIZE,
					ResizeCursor.HOTSPOT, name));
		}

	}

}
