/*
 * Supplies the editing handles for a Bezier-curve node shape: one hit-test handle per segment, the
 * rotation handle, the eight bounds handles, and for each point an anchor handle with two
 * control-point handles. getChildHandles rebuilds the child list lazily whenever the point or
 * segment count no longer matches the cached arrays, and it returns only the handles whose
 * isVisible accepts. Point data moves as six doubles per point: incoming control in slots 0-1,
 * anchor in 2-3 and outgoing control in 4-5, all in the shape's own coordinates. Handles map these
 * through the bounds and then the rotation transform to editor coordinates, and back again. The
 * editingPoint flag and the initialEditingHandle/initialEditingIndex pair are shared by all inner
 * handles; they decide visibility and drive click-by-click point placement.
 */
package jp.drarelor.inkpod.pi.shape.handle;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.model.AutoReshaper;
import jp.drarelor.inkpod.pi.shape.BezierCurvesNodeShape;
import jp.drarelor.inkpod.pi.shape.PBezierCurvesNodeShape;
import jp.drarelor.inkpod.pi.shape.line.BezierCurve;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;

public class BezierCurvesNodeShapeHandle<S extends BezierCurvesNodeShape> extends AbstractNodeShapeHandle<S> {

	/**
	 * Created on the first build and reused on every later rebuild, so the same rotation handle
	 * object survives point additions.
	 */
	private Handle rotationHandle;

	/**
	 * Three slots per point, in the order incoming control, anchor, outgoing control, so point i's
	 * anchor is at i*3+1. The length divided by three is compared with the shape's point count to
	 * detect a stale cache.
	 */
	private Handle[] pointHandles;
	/**
	 * One entry per segment, indexed like the shape's segments.
	 */
	private Handle[] segmentHandles;
	/**
	 * The handle that the next placement click must land on while a curve is built point by point.
	 * It is null when no placement is running, and that also brings the rotation and bounds
	 * handles back.
	 */
	private Handle initialEditingHandle;
	/**
	 * Position of initialEditingHandle inside pointHandles, so index % 3 gives its kind (1 anchor,
	 * 2 outgoing control) and index / 3 gives its point. It is set to -1 when placement ends.
	 */
	private int initialEditingIndex;

	/**
	 * Point-editing mode: anchor and control handles show only while this is true.
	 */
	private boolean editingPoint;

	private static final Color SYMMETRIC_COLOR = new Color(0x4169e1);


	public BezierCurvesNodeShapeHandle(S targetShape) {
		super(targetShape);
	}


	@Override
	protected Handle[] createChildHandles(S targetShape) {
		if (rotationHandle == null) {
			rotationHandle = new ClosedCurveRotationHandle(targetShape);
		}

		var handles = new ArrayList<Handle>();

		// A closed curve has a segment from the last point back to the first, so 4 points give 4
		// segments when closed and 3 when open.
		var pointCount = targetShape.getPointCount();
		var segmentCount = pointCount;
		if (!targetShape.isClosed()) {
			segmentCount--;
		}

		var segmentHandles = new Handle[segmentCount];
		for (var i = 0; i < segmentCount; i++) {
			var h = new SegmentHandle(targetShape, i);
			handles.add(h);
			segmentHandles[i] = h;
		}
		this.segmentHandles = segmentHandles;

		// BoundsChangeHandle
		handles.add(rotationHandle);
		handles.add(rightBottomHandle);
		handles.add(topHandle);
		handles.add(rightTopHandle);
		handles.add(rightHandle);
		handles.add(leftTopHandle);
		handles.add(bottomHandle);
		handles.add(leftBottomHandle);
		handles.add(leftHandle);

		// Old handles are reused slot by slot, so each keeps its point index and its identity.
		// References compared by identity, such as initialEditingHandle or the model's focused
		// handle, still match after points are appended. Only slots beyond the old length get new
		// handles.
		var pointHandles = new Handle[pointCount * 3];
		var oldPointHandles = this.pointHandles;
		for (var i = 0; i < pointCount; ++i) {
			Handle ctrl1Handle;

			// ctrl1Handle
			if (oldPointHandles != null && i * 3 < oldPointHandles.length) {
				ctrl1Handle = oldPointHandles[i * 3];
			} else {
				ctrl1Handle = new ControlPoint1Handle(targetShape, i);
			}

			// pointHandle
			Handle pointHandle;
			if (oldPointHandles != null && i * 3 + 1 < oldPointHandles.length) {
				pointHandle = oldPointHandles[i * 3 + 1];
			} else {
				pointHandle = new PointHandle(targetShape, i);
			}

			// ctrl2Handle
			Handle ctrl2Handle;
			if (oldPointHandles != null && i * 3 + 2 < oldPointHandles.length) {
				ctrl2Handle = oldPointHandles[i * 3 + 2];
			} else {
				ctrl2Handle = new ControlPoint2Handle(targetShape, i);
			}

			// The returned list puts the anchor before its two controls, while the cached array
			// keeps the control-anchor-control order that the index arithmetic elsewhere relies
			// on.
			handles.add(pointHandle);
			handles.add(ctrl1Handle);
			handles.add(ctrl2Handle);
			pointHandles[i * 3] = ctrl1Handle;
			pointHandles[i * 3 + 1] = pointHandle;
			pointHandles[i * 3 + 2] = ctrl2Handle;
		}

		this.pointHandles = pointHandles;

		return handles.toArray(new Handle[handles.size()]);
	}

	public void setInitialEditingHandle(Handle handle) {
		initialEditingHandle = handle;
	}

	public Handle getInitialEditingHandle() {
		return initialEditingHandle;
	}

	public int getInitialEditingIndex() {
		return initialEditingIndex;
	}

	/**
	 * Callers set this together with setInitialEditingHandle. The visibility tests read only the
	 * index and never derive it from the handle.
	 */
	public void setInitialEditingIndex(int ix) {
		initialEditingIndex = ix;
	}

	public void setEditingPoint(boolean editingPoint) {
		this.editingPoint = editingPoint;
	}

	public boolean isEditingPoint() {
		return editingPoint;
	}


	/**
	 * Each factory returns a subclass whose visibility also checks the placement state.
	 */
	@Override
	protected AbstractHandle<S> createLeftTopHandle(S targetShape) {
		return new BoundsLeftTopHandle(targetShape);
	}

	@Override
	protected AbstractHandle<S> createLeftHandle(S targetShape) {
		return new BoundsLeftHandle(targetShape);
	}

	@Override
	protected AbstractHandle<S> createLeftBottomHandle(S targetShape) {
		return new BoundsLeftBottomHandle(targetShape);
	}

	@Override
	protected AbstractHandle<S> createBottomHandle(S targetShape) {
		return new BoundsBottomHandle(targetShape);
	}

	@Override
	protected AbstractHandle<S> createRightBottomHandle(S targetShape) {
		return new BoundsRightBottomHandle(targetShape);
	}

	@Override
	protected AbstractHandle<S> createRightHandle(S targetShape) {
		return new BoundsRightHandle(targetShape);
	}

	@Override
	protected AbstractHandle<S> createRightTopHandle(S targetShape) {
		return new BoundsRightTopHandle(targetShape);
	}

	@Override
	protected AbstractHandle<S> createTopHandle(S targetShape) {
		return new BoundsTopHandle(targetShape);
	}

	@Override
	protected boolean isWidthResizable() {
		// Both axes follow the same unresizable flag, so the bounds handles can resize either both
		// directions or neither.
		return !getTargetShape().isUnresizable();
	}

	@Override
	protected boolean isHeightResizable() {
		return !getTargetShape().isUnresizable();
	}

	@Override
	public Handle[] getChildHandles() {
		// Increase the number of segment, then requires recreation of childHandles
		var targetShape = getTargetShape();
		var pointCount = targetShape.getPointCount();
		// The test pointCount * 6 != length * 2 is the same as pointCount * 3 != length. For
		// example, 4 points need 12 slots, so an array of 9 left over from 3 points forces a
		// rebuild.
		if (pointHandles == null || pointCount * 6 != pointHandles.length * 2) {
			childHandles = createChildHandles(targetShape);
		} else if (segmentHandles == null) {
			childHandles = createChildHandles(targetShape);
		} else {
			// Even when the point count is unchanged, toggling closed changes the segment count (n
			// versus n-1), which also needs a rebuild.
			var segmentCount = pointCount;
			if (!targetShape.isClosed()) {
				segmentCount--;
			}
			if (segmentCount != segmentHandles.length) {
				childHandles = createChildHandles(targetShape);
			}
		}

		// The editor shows and hits every child handle of a selected top-level shape, so only the
		// handles of the current mode are handed out.
		var visibleHandles = new ArrayList<Handle>();
		for (var h : childHandles) {
			// Passing true for all three flags asks each handle whether it shows for a selected,
			// focused descendant. Mode state such as editingPoint and initialEditingHandle then
			// decides the rest.
			if (((AbstractHandle<?>) h).isVisible(true, true, true)) {
				visibleHandles.add(h);
			}
		}
		return visibleHandles.toArray(new Handle[visibleHandles.size()]);
	}

	/**
	 * The map model keeps the focused handle.
	 */
	private boolean isFocusedHandle(Handle handle) {
		// The comparison is by identity; without a model, no handle counts as focused.
		var model = getTargetObject().getModel();
		return model != null && model.getFocusedHandle() == handle;
	}


	public Handle[] getPointHandles() {
		// Called first so the returned array matches the current point count. Right after
		// addPoint, this rebuild is what creates the new point's handles before they are indexed.
		getChildHandles();

		return pointHandles;
	}


	public void updateSelection(boolean hasSelection, boolean singleSelection) {
		// Point-editing mode ends when the shape is no longer selected.
		if (!hasSelection) {
			editingPoint = false;
		}
	}


	/**
	 * Square anchor handle for one point, shown with a diamond cursor when the point is sharp.
	 */
	public class PointHandle extends AbstractSquareHandle<S> {
		private int index;
		/**
		 * Six-value scratch buffers reused on every call. oldPoints holds the point as it was when
		 * the current drag started.
		 */
		private double[] points = new double[6];
		private double[] oldPoints = new double[6];
		private double[] newPoints = new double[6];
		private Shape diamondCursorPath;
		private Shape unmovableDiamondCursorPath;

		public PointHandle(S targetShape, int index) {
			super(BezierCurvesNodeShapeHandle.this, 8, 8, targetShape);
			this.index = index;
			setCursorRotation(false);

			// A diamond with radius 5 around the origin. The movable and unmovable cursors share
			// this one path object.
			var path = new Path2D.Float();
			path.moveTo(0.0, -5.0);
			path.lineTo(5.0, 0.0);
			path.lineTo(0.0, 5.0);
			path.lineTo(-5.0, 0.0);
			path.closePath();
			// The square handles draw their path from its top-left corner, half a cursor size (4)
			// before the point, so the diamond is moved by that much.
			path.transform(AffineTransform.getTranslateInstance(4.0, 4.0));
			unmovableDiamondCursorPath = path;
			diamondCursorPath = path;
		}

		@Override
		public String getName() {
			return null;
		}

		@Override
		public boolean isDraggable() {
			return true;
		}

		@Override
		public boolean isFocusable() {
			return true;
		}

		public int getIndex() {
			return index;
		}

		@Override
		public Shape getCursorPath() {
			// Sharp points get the diamond, and every other option keeps the inherited square.
			if (getTargetShape().getPointOption(index) == PBezierCurvesNodeShape.SHARP_POINT) {
				return diamondCursorPath;
			} else {
				return super.getCursorPath();
			}
		}

		@Override
		public Shape getUnmovableCursorPath() {
			if (getTargetShape().getPointOption(index) == PBezierCurvesNodeShape.SHARP_POINT) {
				return unmovableDiamondCursorPath;
			} else {
				return super.getUnmovableCursorPath();
			}
		}


		@Override
		public boolean isVisible(boolean isDescendant, boolean hasFocus, boolean isSelected) {
			// hasFocus is ignored: while point-editing is on, anchors show for any selected
			// descendant.
			return editingPoint && isDescendant && isSelected;
		}

		@Override
		public Point2D getLocation(Point2D p) {
			var targetShape = getTargetShape();
			// getPoint fills the six-value buffer, and slots 2-3 hold the anchor. The bounds
			// transform places shape coordinates in the shape's box, and the rotation transform
			// then turns them, giving editor coordinates.
			targetShape.getPoint(index, points);

			p.setLocation(points[2], points[3]);
			targetShape.getBoundsTransform().transform(p, p);
			targetShape.getRotationTransform().transform(p);
			return p;
		}

		@Override
		public boolean startDrag(Point2D p, MouseEvent e, EditorViewConfiguration vc) {
			// oldPoints is filled only when the inherited drag start accepts. setLocation measures
			// every move against this snapshot, not the current point, so each move sets the total
			// offset from the drag start.
			var b = super.startDrag(p, e, vc);
			if (b) {
				getTargetShape().getPoint(index, oldPoints);
			}
			return b;
		}

		@Override
		public void drawHandle(Graphics g, ShapeRenderingContext renderingContext) {
			// The fill color is set before every draw because it stays on the handle: red for the
			// focused anchor, SYMMETRIC_COLOR for symmetric points, white otherwise.
			if (isFocusedHandle(this)) {
				setFillColor(Color.RED);
			} else {
				var option = getTargetShape().getPointOption(index);
				if (option == PBezierCurvesNodeShape.SYMMETRIC_POINT) {
					setFillColor(SYMMETRIC_COLOR);
				} else {
					setFillColor(Color.WHITE);
				}
			}

			super.drawHandle(g, renderingContext);
		}

		@Override
		public void setLocation(double x, double y, MouseEvent e, EditorViewConfiguration vc) {
			var targetShape = getTargetShape();
			// The inverse of getLocation: undo the rotation, then the bounds transform, to get
			// shape coordinates.
			var p = targetShape.getRotationTransform().transformInverse(x, y);
			var b = targetShape.getBoundsInverseTransform();
			b.transform(p, p);

			// Both controls move by the anchor's displacement, so their offsets stay fixed. For
			// example, an old anchor (0.5, 0.5) with incoming control (0.4, 0.5), dropped at (0.6,
			// 0.7), gives dx 0.1 and dy 0.2, so the control lands at (0.5, 0.7).
			var dx = p.getX() - oldPoints[2];
			var dy = p.getY() - oldPoints[3];

			newPoints[0] = oldPoints[0] + dx;
			newPoints[1] = oldPoints[1] + dy;
			newPoints[2] = p.getX();
			newPoints[3] = p.getY();
			newPoints[4] = oldPoints[4] + dx;
			newPoints[5] = oldPoints[5] + dy;

			targetShape.setPoint(index, newPoints);
		}


		@Override
		public boolean click(Point2D p, MouseEvent e, EditorViewConfiguration vc) {
			// Clicks that the inherited handling consumes never reach the placement logic.
			if (super.click(p, e, vc)) {
				return true;
			}

			var targetShape = getTargetShape();
			// Placement clicks count only on the handle that is awaiting one. Clicks on other
			// anchors fall through and return false.
			if (initialEditingHandle == this) {
				// Copied first so the in-place transforms below work on a separate point object.
				p = (Point2D) p.clone();
				p = targetShape.getRotationTransform().transformInverse(p);
				var b = targetShape.getBoundsInverseTransform();
				b.transform(p, p);

				// A single click with Ctrl appends a sharp point at the click with both controls
				// on the anchor, straightens the segment leaving this point, and moves placement
				// to the new anchor. Without Ctrl, placement moves to this point's outgoing
				// control. For point 1, Ctrl hands over to slot (1+1)*3+1 = 7 and a plain click to
				// slot 1*3+2 = 5.
				if (e.getClickCount() == 1) {
					if (e.isControlDown()) {
						// The reshaper is built from the object before the point is added and is
						// applied only after the new point and segment option are in place.
						var autoReshape = new AutoReshaper(getTargetObject());

						var x = p.getX();
						var y = p.getY();
						var points = new double[] {x, y, x, y, x, y};
						targetShape.addPoint(points, PBezierCurvesNodeShape.SHARP_POINT);
						targetShape.setSegmentOption(index, PBezierCurvesNodeShape.LINE_SEGMENT);
						initialEditingHandle = getPointHandles()[(index + 1) * 3 + 1];
						initialEditingIndex = (index + 1) * 3 + 1;

						autoReshape.autoReshape();
					} else {
						initialEditingHandle = getPointHandles()[index * 3 + 2];
						initialEditingIndex = index * 3 + 2;
					}
				} else if (e.getClickCount() == 2) {
					// A double click deletes this just-placed anchor and ends placement. With two
					// or fewer points, nothing is removed and the click is left unconsumed, so
					// this path never takes a curve below two points.
					if (targetShape.getPointCount() <= 2) {
						return false;
					}

					targetShape.removePoint(index);
					initialEditingHandle = null;
					initialEditingIndex = -1;
					// For an open curve, the new last point is set to SHARP_POINT before the shape
					// is normalized.
					if (!targetShape.isClosed()) {
						targetShape.setPointOption(targetShape.getPointCount() - 1, PBezierCurvesNodeShape.SHARP_POINT);
					}

					targetShape.normalize();
				}

				return true;
			}

			return false;
		}
	}


	/**
	 * Circle handle for a point's incoming control (slots 0-1), drawn with a gray line to its
	 * anchor.
	 */
	public class ControlPoint1Handle extends AbstractCircleHandle<S> {

		private int index;
		private double[] points = new double[6];

		public ControlPoint1Handle(S targetShape, int index) {
			super(BezierCurvesNodeShapeHandle.this, targetShape);
			this.index = index;
		}

		@Override
		public String getName() {
			return null;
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
		public boolean isVisible(boolean isDescendant, boolean hasFocus, boolean isSelected) {
			if (editingPoint && isDescendant && isSelected) {
				var targetShape = getTargetShape();
				// While an anchor is being placed (initialEditingIndex % 3 == 1), this hides the
				// incoming controls of that point and of every later point. The test is the same
				// as initialEditingIndex < index*3 + 3. For point 2 (index 7): 7-3=4 < 6 hides
				// point 2's control, while 4 < 3 fails, so point 1's control stays visible.
				if (initialEditingHandle != null
					&& initialEditingIndex - 3 < index * 3 && initialEditingIndex % 3 == 1) {
					return false;
				}
				// The first point of an open curve has no incoming segment.
				if (index == 0 && !targetShape.isClosed()) {
					return false;
				}

				// Point i's incoming segment is segment i-1; for point 0 of a closed curve it is
				// the closing segment at pointCount-1. The control shows only when that segment is
				// a curve.
				var segOption = targetShape.getSegmentOption((index == 0) ? targetShape.getPointCount() - 1: index - 1);
				return segOption == PBezierCurvesNodeShape.CURVE_SEGMENT;
			}

			return false;
		}

		@Override
		public void drawHandle(Graphics g, ShapeRenderingContext renderingContext) {
			var viewConfiguration = renderingContext.getViewConfiguration();
			var targetShape = getTargetShape();
			var rotationTransform = targetShape.getRotationTransform();
	 		var boundsTransform = targetShape.getBoundsTransform();
			var viewTransform = viewConfiguration.getTransform();
			// The line is drawn on a copy of the graphics, so the gray color does not stay on g.
			// Both ends go through the bounds, rotation and view transforms to reach device space.
			var cg = (Graphics2D) g.create();

			try {

				// Draw the line from vertex to control point
				targetShape.getPoint(index, points);
				var p0 = new Point2D.Double(points[2], points[3]);
				var p1 = new Point2D.Double(points[0], points[1]);

				boundsTransform.transform(p0, p0);
				boundsTransform.transform(p1, p1);

				rotationTransform.transform(p0);
				rotationTransform.transform(p1);

				viewTransform.transform(p0, p0);
				viewTransform.transform(p1, p1);

				var line = new Line2D.Double(p0, p1);
				cg.setColor(Color.LIGHT_GRAY);
				cg.draw(line);
			} finally {
				cg.dispose();
			}

			// The circle is drawn after the line, on the original graphics, so it sits on top of
			// the line's end.
			super.drawHandle(g, renderingContext);
		}


		@Override
		public Point2D getLocation(Point2D p) {
			var targetShape = getTargetShape();
			targetShape.getPoint(index, points);
			p.setLocation(points[0], points[1]);
			targetShape.getBoundsTransform().transform(p, p);
			targetShape.getRotationTransform().transform(p);
			return p;
		}


		@Override
		public void setLocation(double x, double y, MouseEvent e, EditorViewConfiguration vc) {
			var targetShape = getTargetShape();
			var p = targetShape.getRotationTransform().transformInverse(x, y);
			var b = targetShape.getBoundsInverseTransform();
			b.transform(p, p);

			// The point is read again so the anchor and the opposite control are current before
			// the buffer is written back.
			targetShape.getPoint(index, points);
			var option = targetShape.getPointOption(index);

			points[0] = p.getX();
			points[1] = p.getY();

			// For a symmetric point, the outgoing control is recomputed from the anchor and the
			// new incoming control. A smooth point also passes its old outgoing control, and a
			// sharp point leaves that control untouched.
			if (option == PBezierCurvesNodeShape.SYMMETRIC_POINT) {
				var p2 = BezierCurve.symmetricCtrlPoint(points[2], points[3], points[0], points[1]);
				points[4] = p2.getX();
				points[5] = p2.getY();
			} else if (option == PBezierCurvesNodeShape.SMOOTH_POINT) {
				var p2 = BezierCurve.smoothCtrlPoint(points[2], points[3], points[0], points[1], points[4], points[5]);
				points[4] = p2.getX();
				points[5] = p2.getY();
			}

			targetShape.setPoint(index, points);
		}
	}


	/**
	 * Circle handle for a point's outgoing control (slots 4-5), the mirror of ControlPoint1Handle.
	 */
	public class ControlPoint2Handle extends AbstractCircleHandle<S> {

		private int index;
		private double[] points = new double[6];

		public ControlPoint2Handle(S targetShape, int index) {
			super(BezierCurvesNodeShapeHandle.this, targetShape);
			this.index = index;
		}

		@Override
		public String getName() {
			return null;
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
		public boolean isVisible(boolean isDescendant, boolean hasFocus, boolean selected) {
			if (editingPoint && isDescendant && selected) {
				var targetShape = getTargetShape();
				// Outside placement, the last point of an open curve with more than one point has
				// no outgoing segment, so its control is hidden.
				if (initialEditingHandle == null) {
					if (targetShape.getPointCount() > 1
						&& index == targetShape.getPointCount() -1 && !targetShape.isClosed())
					{
						return false;
					}
				}

				// During placement, only outgoing controls at or before the placement slot show,
				// since point i's control sits at i*3+2. Placing at index 5 shows point 1's
				// control (5 < 5 fails) and hides point 2's (5 < 8). Placing at index 7 still
				// hides point 2's control (7 < 8).
				if (initialEditingHandle != null && initialEditingIndex < index * 3 + 2) {
					return false;
				}

				// Point i's outgoing segment is segment i.
				var segOption = targetShape.getSegmentOption(index);
				return segOption == PBezierCurvesNodeShape.CURVE_SEGMENT;
			}

			return false;
		}

		@Override
		public void drawHandle(Graphics g, ShapeRenderingContext renderingContext) {
			var viewConfiguration = renderingContext.getViewConfiguration();
			var targetShape = getTargetShape();
			var rotationTransform = targetShape.getRotationTransform();
	 		var boundsTransform = targetShape.getBoundsTransform();
			var viewTransform = viewConfiguration.getTransform();
			var cg = (Graphics2D) g.create();

			try {

				// Draw the line from vertex to control point
				targetShape.getPoint(index, points);
				var p0 = new Point2D.Double(points[2], points[3]);
				var p1 = new Point2D.Double(points[4], points[5]);

				boundsTransform.transform(p0, p0);
				boundsTransform.transform(p1, p1);

				rotationTransform.transform(p0);
				rotationTransform.transform(p1);

				viewTransform.transform(p0, p0);
				viewTransform.transform(p1, p1);

				var line = new Line2D.Double(p0, p1);
				cg.setColor(Color.LIGHT_GRAY);
				cg.draw(line);
			} finally {
				cg.dispose();
			}

			super.drawHandle(g, renderingContext);
		}


		@Override
		public Point2D getLocation(Point2D p) {
			var targetShape = getTargetShape();
			targetShape.getPoint(index, points);
			p.setLocation(points[4], points[5]);
			targetShape.getBoundsTransform().transform(p, p);
			targetShape.getRotationTransform().transform(p);
			return p;
		}

		@Override
		public void setLocation(double x, double y, MouseEvent e, EditorViewConfiguration vc) {
			var targetShape = getTargetShape();
			var p = targetShape.getRotationTransform().transformInverse(x, y);
			var b = targetShape.getBoundsInverseTransform();
			b.transform(p, p);

			targetShape.getPoint(index, points);

			var option = targetShape.getPointOption(index);

			points[4] = p.getX();
			points[5] = p.getY();

			// Same rule as the incoming handle with the roles swapped: the incoming control
			// follows for symmetric and smooth points.
			if (option == PBezierCurvesNodeShape.SYMMETRIC_POINT) {
				var p2 = BezierCurve.symmetricCtrlPoint(points[2], points[3], points[4], points[5]);
				points[0] = p2.getX();
				points[1] = p2.getY();
			} else if (option == PBezierCurvesNodeShape.SMOOTH_POINT) {
				var p2 = BezierCurve.smoothCtrlPoint(points[2], points[3], points[4], points[5], points[0], points[1]);
				points[0] = p2.getX();
				points[1] = p2.getY();
			}

			targetShape.setPoint(index, points);
		}

		@Override
		public boolean click(Point2D p, MouseEvent e, EditorViewConfiguration vc) {
			if (super.click(p, e, vc)) {
				return true;
			}

			var targetShape = getTargetShape();
			// As with anchors, only the handle awaiting placement reacts.
			if (initialEditingHandle == this) {
				p = (Point2D) p.clone();
				p = targetShape.getRotationTransform().transformInverse(p);
				var b = targetShape.getBoundsInverseTransform();
				b.transform(p, p);

				// A single click appends a symmetric point at the click and hands placement to its
				// anchor. For example, from point 1's outgoing control, the next slot is (1+1)*3+1
				// = 7.
				if (e.getClickCount() == 1) {
					var x = p.getX();
					var y = p.getY();

					var points = new double[] {x, y, x, y, x, y};
					targetShape.addPoint(points, PBezierCurvesNodeShape.SYMMETRIC_POINT);
					initialEditingHandle = getPointHandles()[(index + 1) * 3 + 1];
					initialEditingIndex = (index + 1) * 3 + 1;
				} else if (e.getClickCount() == 2) {
					if (targetShape.getPointCount() < 2) {
						return false;
					}

					initialEditingHandle = null;
					initialEditingIndex = -1;
					if (!targetShape.isClosed()) {
						targetShape.setPointOption(targetShape.getPointCount() - 1, PBezierCurvesNodeShape.SHARP_POINT);
					}

					targetShape.normalize();
				}

				return true;
			}

			return false;
		}

	}


	/**
	 * Hit area along one segment. It draws only when focused and passes its drags to the parent
	 * shape handle.
	 */
	public class SegmentHandle extends AbstractHandle<S> {

		private int index;

		public SegmentHandle(S targetShape, int index) {
			super(BezierCurvesNodeShapeHandle.this, targetShape);
			this.index = index;
		}

		@Override
		public String getName() {
			return null;
		}

		@Override
		public boolean isFocusable() {
			return true;
		}

		@Override
		public boolean isBodyHandle() {
			return true;
		}

		@Override
		public boolean isDraggable() {
			return true;
		}

		@Override
		public boolean isTopMost() {
			return false;
		}

		/**
		 * The editor hit-tests a child handle outside its topmost pass only when it is constantly
		 * visible; a segment is visible whether or not its shape is selected (see isVisible).
		 */
		@Override
		public boolean isConstantVisible() {
			return true;
		}

		@Override
		public TextEditor getTextEditor() {
			// Text editing started on a segment goes through the shape handle's editor.
			return BezierCurvesNodeShapeHandle.this.getTextEditor();
		}


		public int getIndex() {
			return index;
		}

		@Override
		public boolean isVisible(boolean isDescendant, boolean hasFocus, boolean selected) {
			// A segment responds whenever its shape is a descendant, selected or not, unlike the
			// anchors and controls.
			return isDescendant;
		}


		@Override
		public void setLocation(double x, double y, MouseEvent e, EditorViewConfiguration vc) {
			// Nothing to do
		}

		@Override
		public Point2D getLocation(Point2D p) {
			// The segment reports the parent's location, so it is placed with the whole shape.
			BezierCurvesNodeShapeHandle.this.getLocation(p);
			return p;
		}


		@Override
		public boolean isHit(double x, double y, MouseEvent e, EditorViewConfiguration vc) {
			var targetShape = getTargetShape();

			// Only the rotation is undone, matching drawHandle, which draws the same stroked
			// segment shape under the rotation transform alone.
			var p = targetShape.getRotationTransform().transformInverse(x, y);

			var strokedShape = targetShape.getStrokedSegmentShape(index);
			// The hit square is 8 screen pixels wide: at scale 2 it is 4 units wide and centered
			// on the cursor, so the tolerance stays the same on screen at any zoom.
			var padding = 8.0 / vc.getScale();
			var hitarea = new Rectangle2D.Double(p.getX() - padding / 2, p.getY() - padding / 2, padding, padding);

			return strokedShape.intersects(hitarea);
		}


		@Override
		public void drawHandle(Graphics g, ShapeRenderingContext renderingContext) {
			// Nothing is drawn unless the model has focused this segment.
			if (!isFocusedHandle(this)) {
				return;
			}

			var targetShape = getTargetShape();
			var segmentShape = targetShape.getStrokedSegmentShape(index);
			var cg = (Graphics2D) g.create();

			try {
				// The view transform is applied before the rotation, so the outline is drawn in
				// the same space that isHit tests. The 0.5 stroke width scales with them.
				cg.transform(renderingContext.getViewConfiguration().getTransform());
				cg.transform(targetShape.getRotationTransform().getConcatenatedTransform());

				cg.setColor(Color.RED);
				cg.setStroke(new BasicStroke(0.5f));

				cg.draw(segmentShape);
			} finally {
				cg.dispose();
			}
		}

		@Override
		protected AbstractHandle requestDelegate(double x, double y, EditorViewConfiguration vc) {
			// The parent shape handle becomes the delegate and is returned, so a drag that starts
			// on a segment is handled by the shape's own handle.
			var parent = (AbstractHandle<S>) BezierCurvesNodeShapeHandle.this;
			delegate(parent);
			return parent;
		}
	}


	private class ClosedCurveRotationHandle extends NodeShapeRotationHandle {

		public ClosedCurveRotationHandle(S targetShape) {
			super(BezierCurvesNodeShapeHandle.this, targetShape);
		}

		@Override
		public boolean isVisible(boolean isDescendant, boolean hasFocus, boolean isSelected) {
			// Hidden while a curve is being placed; otherwise the inherited rotation rule applies.
			return initialEditingHandle == null && super.isVisible(isDescendant, hasFocus, isSelected);
		}
	}


	 // BoundsChange Handle
	 private class BoundsLeftHandle extends LeftHandle {
		public BoundsLeftHandle(S target) {
			super(target);
		}

		@Override
		public boolean isVisible(boolean isDescendant, boolean hasFocus, boolean isSelected) {
			// Like every bounds handle below, this is hidden while a point placement is running,
			// and otherwise follows the inherited visibility.
			return initialEditingHandle == null && super.isVisible(isDescendant, hasFocus, isSelected);
		}
	}


  	private class BoundsTopHandle extends TopHandle {
	 	public BoundsTopHandle(S target) {
			super(target);
		}

		@Override
		public boolean isVisible(boolean isDescendant, boolean hasFocus, boolean isSelected) {
			return initialEditingHandle == null && super.isVisible(isDescendant, hasFocus, isSelected);
		}
	}

  	private class BoundsBottomHandle extends BottomHandle {
	 	public BoundsBottomHandle(S target) {
			super(target);
		}

		@Override
		public boolean isVisible(boolean isDescendant, boolean hasFocus, boolean isSelected) {
			return initialEditingHandle == null && super.isVisible(isDescendant, hasFocus, isSelected);
		}
	}

  	private class BoundsRightHandle extends RightHandle {
	 	public BoundsRightHandle(S target) {
			super(target);
		}

		@Override
		public boolean isVisible(boolean isDescendant, boolean hasFocus, boolean isSelected) {
			return initialEditingHandle == null && super.isVisible(isDescendant, hasFocus, isSelected);
		}
	}


  	private class BoundsLeftTopHandle extends LeftTopHandle {
	 	public BoundsLeftTopHandle(S target) {
			super(target);
		}

		@Override
		public boolean isVisible(boolean isDescendant, boolean hasFocus, boolean isSelected) {
			return initialEditingHandle == null && super.isVisible(isDescendant, hasFocus, isSelected);
		}
	}


  	private class BoundsRightTopHandle extends RightTopHandle {
	 	public BoundsRightTopHandle(S target) {
			super(target);
		}

		@Override
		public boolean isVisible(boolean isDescendant, boolean hasFocus, boolean isSelected) {
			return initialEditingHandle == null && super.isVisible(isDescendant, hasFocus, isSelected);
		}
	}


  	private class BoundsLeftBottomHandle extends LeftBottomHandle {
	 	public BoundsLeftBottomHandle(S target) {
			super(target);
		}

		@Override
		public boolean isVisible(boolean isDescendant, boolean hasFocus, boolean isSelected) {
			return initialEditingHandle == null && super.isVisible(isDescendant, hasFocus, isSelected);
		}
	}


  	private class BoundsRightBottomHandle extends RightBottomHandle {
	 	public BoundsRightBottomHandle(S target) {
			super(target);
		}

		@Override
		public boolean isVisible(boolean isDescendant, boolean hasFocus, boolean isSelected) {
			return initialEditingHandle == null && super.isVisible(isDescendant, hasFocus, isSelected);
		}
	}
}
