/*
 * Draws a relation between two nodes as a right-angled polyline and lets the editor drag its ends,
 * its body and its middle segment. The persisted state is the two stored end points, the line type
 * and centerLineLocation, which is a fraction between the two ends. updatePoints turns that state
 * and the attached node shapes into pointList: four points for HORIZONTAL and VERTICAL, and three
 * for the two L-shaped types. updateLines then builds one segment per consecutive pair of points,
 * so every change calls updatePoints before updateLines. readyEditing saves a snapshot,
 * cancelEditing restores it, and endEditing reports the changes inside a single EditorTransaction.
 */
package jp.drarelor.inkpod.shape;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.drarelor.inkpod.editor.EditorScreenConfiguration;
import jp.drarelor.inkpod.editor.EditorTransaction;
import jp.drarelor.inkpod.editor.Handle;
import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.renderer.ObjectRenderer;
import jp.drarelor.inkpod.renderer.RightAngleRelationShapeRenderer;
import jp.drarelor.inkpod.shape.arrow.ArrowShape;
import jp.drarelor.inkpod.shape.arrow.ArrowShapeTypeSet;
import jp.drarelor.inkpod.shape.util.LineSegment;
import jp.drarelor.inkpod.shape.util.ThicknessLineSegment;

/**
 * 直角のリレーションの図形を扱います。
 *
 *
 */
public class RightAngleRelationShape extends LineRelationShape
		implements TextEditable {

	/** 連結点のリストを指定します。 */
	private transient List<MapPoint> pointList = null;

	/** 連結線のリストを指定します。 */
	private transient List<ThicknessLineSegment> lineList = null;

	/** ハンドルを指定します。 */
	private transient Handle<RelationObject> handle = null;

	/**
	 * Created lazily by getTextEditorTarget. clone sets it to null so the copy builds its own
	 * target.
	 */
	private transient TextEditorTarget textEditorTarget;

	/** 直角の連結線のタイプを指定します。 */
	private RightAngleLineType rightAngleLineType =
			RightAngleLineType.HORIZONTAL;

	/**
	 * 線始点を指定します。
	 *
	 * このフィールドは線の種類にかかわらず管理されます。
	 */
	private MapPoint lineStartPoint = new MapPoint();

	/**
	 * 線終点を指定します。
	 *
	 * このフィールドは線の種類にかかわらず管理されます。
	 */
	private MapPoint lineEndPoint = new MapPoint();

	/**
	 * 線始点(開始時)を指定します。
	 */
	private transient MapPoint preLineStartPoint = null;

	/**
	 * 線終点(開始時)を指定します。
	 */
	private transient MapPoint preLineEndPoint = null;

	/**
	 * 中心線の位置を相対位置で指定します。
	 *
	 * 中心線の位置は関連する図形のカレントな位置に対して、0.0～1.0の
	 * 相対的な位置で指定します。位置を中央にする場合は0.5とします。
	 *
	 */
	private double centerLineLocation = 0.5;

	/**
	 * 中心線の位置(開始時)を指定します。
	 */
	private double preCenterLineLocation;

	/**
	 * リレーションの図形のボディ用ハンドルです。
	 *
	 *
	 */
	public class RightAngleRelationBodyHandle
	extends LineRelationBodyHandle {

		/** 中心線用のハンドルの配列を指定します。 */
		private Handle<RelationObject>[] lineCenterHandles;

		/** 頂点用のハンドルの配列を指定します。 */
		private Handle<RelationObject>[] pointHandles;

		/**
		 * リレーションの図形のボディ用ハンドルのインスタンスを構築します。
		 *
		 */
		public RightAngleRelationBodyHandle() {
			super();
		}

		@SuppressWarnings("unchecked")
		@Override
		protected Handle<RelationObject>[] getLineCenterHandles() {
			// The handle array is refreshed before it is returned, so its length follows the
			// current segment count even after the line type has changed.
			this.updateLineCenterHandles();
			return this.lineCenterHandles;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void updateLineCenterHandles() {
			// The handles are rebuilt only when there is no array yet or its length no longer
			// matches lineList. The three-point types give 2 segments and the four-point types
			// give 3, so switching between them forces a rebuild.
			if ((this.lineCenterHandles == null) ||
					(this.lineCenterHandles.length !=
							RightAngleRelationShape.this.lineList.size())) {

				int count = RightAngleRelationShape.this.lineList.size();
				// The array type is LineCenterHandle[]. DraggableLineCenterHandle extends
				// LineCenterHandle, so it can be stored in the same array.
				Handle<RelationObject>[] handles =
						new LineCenterHandle[count];
				if (count == 2) {
					handles[0] = RightAngleRelationShape.this.
							new LineCenterHandle(0);
					handles[1] = RightAngleRelationShape.this.
							new LineCenterHandle(1);
				} else if (count == 3) {
					handles[0] = RightAngleRelationShape.this.
							new LineCenterHandle(0);
					// In a four-point layout the middle segment joins points 1 and 2, whose shared
					// coordinate comes from centerLineLocation. This is the only segment that gets
					// a draggable handle.
					handles[1] = new DraggableLineCenterHandle(1);
					handles[2] = RightAngleRelationShape.this.
							new LineCenterHandle(2);
				}
				this.lineCenterHandles = handles;
				// Called only after the new array is in place, so the refresh sees the replaced
				// handles.
				this.updateChildHandles();
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		protected Handle<RelationObject>[] getPointHandles() {
			this.updatePointHandles();
			return this.pointHandles;
		}

		@Override
		@SuppressWarnings("unchecked")
		protected void updatePointHandles() {
			// The first point gets the start handle, the last point gets the end handle, and each
			// inner bend gets a fixed point handle. This assumes pointList holds at least two
			// points, which every layout method returns.
			if ((this.pointHandles == null) ||
					(this.pointHandles.length !=
							RightAngleRelationShape.this.pointList.size())) {

				int count = RightAngleRelationShape.this.pointList.size();
				Handle<RelationObject>[] handles =
						new PointHandle[count];
				handles[0] = new RightAngleStartPointHandle();
				for (int i = 1; i < (count - 1); i++) {
					handles[i] = new RightAnglePointHandle(i);
				}
				handles[count - 1] = new RightAngleEndPointHandle();
				this.pointHandles = handles;
				this.updateChildHandles();
			}
		}

		@Override
		public boolean isDraggable() {
			// The whole relation can be dragged only while neither end is attached to a node. When
			// an end is attached, its position comes from that node's shape.
			return RightAngleRelationShape.this.getObject().getStartObject() == null
					&& RightAngleRelationShape.this.getObject().getEndObject() == null;
		}

		@Override
		public MapPoint getLocation(MapPoint point) {
			// The body's reference location is the stored start point, so setLocation can treat a
			// drag as a move of that point.
			point.setLocation(RightAngleRelationShape.this.getLineStartPoint());
			return point;
		}

		@Override
		public void setLocation(long x, long y, MouseEvent e,
				EditorScreenConfiguration conf) {
			MapPoint startPoint = RightAngleRelationShape.this.getLineStartPoint();
			MapPoint endPoint = RightAngleRelationShape.this.getLineEndPoint();
			// Both ends are shifted by the same delta, so the line keeps its shape. For example,
			// with start (10,10), end (50,30) and a drop at (15,20), dx=5 and dy=10, and the end
			// becomes (55,40).
			long dx = x - startPoint.x;
			long dy = y - startPoint.y;
			RightAngleRelationShape.this.setLineStartPoint(new MapPoint(x, y));
			RightAngleRelationShape.this.setLineEndPoint(
					new MapPoint(endPoint.x + dx, endPoint.y + dy));
			// The setters above already recompute the geometry, so these two calls rebuild it from
			// the final state a second time.
			RightAngleRelationShape.this.updatePoints();
			RightAngleRelationShape.this.updateLines();
		}
	}

	/**
	 * A handle placed on the start or end point of one segment of getLineList(), picked by
	 * lineIndex and start.
	 */
	public class LineEdgePointHandle extends PointHandle {

		private int lineIndex;
		private boolean start;

		public LineEdgePointHandle(int lineIndex, boolean start) {
			super();
			this.lineIndex = lineIndex;
			this.start = start;
		}

		@Override
		public MapPoint getLocation(MapPoint point) {
			LineSegment lineSegment =
					RightAngleRelationShape.this.getLineList().get(this.lineIndex);
			if (this.start) {
				point.setLocation(lineSegment.getStartPoint());
			} else {
				point.setLocation(lineSegment.getEndPoint());
			}
			return point;
		}

		@Override
		public String getName() {
			return null;
		}
	}

	/**
	 * 連結点用のハンドルです。
	 *
	 */
	public class RightAnglePointHandle extends PointHandle {

		/** インデックスを指定します。 */
		private int index;

		/**
		 * 点ハンドルのインスタンスを構築します。
		 *
		 */
		public RightAnglePointHandle(int index) {
			super();
			this.index = index;
		}

		@Override
		public MapPoint getLocation(MapPoint point) {
			// index counts positions in the full pointList, which includes both ends, so the bend
			// handles use 1 to count-2.
			return RightAngleRelationShape.this.pointList.get(this.index);
		}

		@Override
		public String getName() {
			return "point";
		}

		@Override
		public boolean isDraggable() {
			// Bends follow from the ends and centerLineLocation, so they cannot be dragged
			// directly.
			return false;
		}
	}

	/**
	 * 線始点用のハンドルです。
	 *
	 *
	 */
	public class RightAngleStartPointHandle extends StartPointHandle {

		/**
		 * 点ハンドルのインスタンスを構築します。
		 *
		 */
		public RightAngleStartPointHandle() {
			super();
		}

		@Override
		public MapPoint getLocation(MapPoint point) {
			point.setLocation(RightAngleRelationShape.this.lineStartPoint);
			return point;
		}

		@Override
		public void setLocation(long x, long y, MouseEvent e,
				EditorScreenConfiguration conf) {
			// Writes the field in place, without the attachment check or the event in
			// setLineStartPoint. While isStartPointEditing() is true, getNewStartConnectionPoint
			// keeps lineStartPoint as it is, so the dragged position stays in use during the
			// recompute.
			RightAngleRelationShape.this.lineStartPoint.x = x;
			RightAngleRelationShape.this.lineStartPoint.y = y;
			RightAngleRelationShape.this.updatePoints();
			RightAngleRelationShape.this.updateLines();
		}

		@Override
		public String getName() {
			return "startPoint";
		}

		@Override
		protected void preEndDrag() {
		}

		@Override
		protected void postEndDrag() {
			// Recomputed once the drag is over. If a start shape exists and the point is no longer
			// being edited, lineStartPoint is replaced by that shape's connection point.
			RightAngleRelationShape.this.updatePoints();
			RightAngleRelationShape.this.updateLines();
		}
	}

	/**
	 * 線終点用のハンドルです。
	 *
	 *
	 */
	public class RightAngleEndPointHandle extends EndPointHandle {

		/**
		 * 点ハンドルのインスタンスを構築します。
		 *
		 */
		public RightAngleEndPointHandle() {
			super();
		}

		@Override
		public MapPoint getLocation(MapPoint point) {
			point.setLocation(RightAngleRelationShape.this.lineEndPoint);
			return point;
		}

		@Override
		public void setLocation(long x, long y, MouseEvent e,
				EditorScreenConfiguration conf) {
			// Mirrors the start handle. The field is written directly and the geometry is rebuilt,
			// keeping the dragged end while isEndPointEditing() is true.
			RightAngleRelationShape.this.lineEndPoint.x = x;
			RightAngleRelationShape.this.lineEndPoint.y = y;
			RightAngleRelationShape.this.updatePoints();
			RightAngleRelationShape.this.updateLines();
		}

		@Override
		public String getName() {
			return "endPoint";
		}

		@Override
		protected void preEndDrag() {
		}

		@Override
		protected void postEndDrag() {
			// After the drag, an attached end is moved back onto its shape's connection point by
			// updatePoints.
			RightAngleRelationShape.this.updatePoints();
			RightAngleRelationShape.this.updateLines();
		}
	}

	/**
	 * ドラッグ可能な中心線用のハンドルです。
	 *
	 *
	 */
	public class DraggableLineCenterHandle extends LineCenterHandle {

		/**
		 * ドラッグ可能な中心線用のハンドルのインスタンスを構築します。
		 *
		 * @param index 線セグメントのインデックスを指定します。
		 */
		public DraggableLineCenterHandle(int index) {
			super(index);
		}

		@Override
		public boolean isDraggable() {
			// The center line can be dragged only when the relation object has no parent.
			if (RightAngleRelationShape.this.getObject().getParent() != null) {
				return false;
			}
			return true;
		}

		@Override
		public void setLocation(long x, long y, MouseEvent e,
				EditorScreenConfiguration conf) {
			// The map coordinate is turned into a fraction of the span between the two ends.
			// Positions outside that span are ignored.
			RightAngleRelationShape.this.setCenterLineLocation(x, y);
		}
	}

	/**
	 * 直角リレーションの図形のインスタンスを構築します。
	 *
	 * @param object オブジェクトを指定します。
	 */
	public RightAngleRelationShape(RelationObject object) {
		super(object);
		// Geometry is built here only for an initialized shape. Otherwise getHandle and
		// updateLines build it lazily the first time they are needed.
		if (this.isInitialized()) {
			this.updatePoints();
			this.updateLines();
		}
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		RightAngleRelationShape shape =
				(RightAngleRelationShape)super.clone();
		// super.clone copies fields shallowly, so the cached handle and lists are cleared and then
		// rebuilt for the copy.
		shape.handle = null;
		shape.lineList = null;
		shape.pointList = null;
		shape.updatePoints();
		shape.updateLines();
		shape.textEditorTarget = null;
		// Fresh MapPoint copies give the clone end points of its own. The setters and handles
		// change these objects in place, so sharing them would link the two shapes.
		shape.lineStartPoint = new MapPoint(this.lineStartPoint);
		shape.lineEndPoint = new MapPoint(this.lineEndPoint);
		return shape;
	}

	@Override
	public Handle<RelationObject> getHandle() {
		// Builds the point and segment lists first, because the body handle's child handles read
		// them.
		if (this.lineList == null) {
			this.updatePoints();
			this.updateLines();
		}
		if (this.handle == null) {
			// The body handle is created once and then reused. Its child arrays update themselves
			// when the segment count changes.
			this.handle = new RightAngleRelationBodyHandle();
		}
		return this.handle;
	}

	@Override
	protected ObjectRenderer createObjectRenderer() {
		return new RightAngleRelationShapeRenderer(this);
	}

	@Override
	public ObjectShapeType<RelationObject> getObjectShapeType() {
		return RightAngleRelationShapeType.getInstance();
	}

	@Override
	public boolean readyEditing() {
		// The snapshot is taken only when the superclass agrees that editing can start. The points
		// are copied because the setters mutate lineStartPoint and lineEndPoint in place.
		boolean ready = super.readyEditing();
		if (ready) {
			this.preCenterLineLocation = this.centerLineLocation;
			this.preLineStartPoint = new MapPoint(this.lineStartPoint);
			this.preLineEndPoint = new MapPoint(this.lineEndPoint);
		}
		return ready;
	}

	@Override
	public boolean cancelEditing() {
		boolean cancel = super.cancelEditing();
		if (cancel) {
			// Puts the snapshot objects back as the live end points and recomputes the geometry.
			// Editing has to have been started by readyEditing, or the snapshot points are null.
			this.centerLineLocation = this.preCenterLineLocation;
			this.lineStartPoint = this.preLineStartPoint;
			this.lineEndPoint = this.preLineEndPoint;
			this.updatePoints();
			this.updateLines();
		}
		return cancel;
	}

	@Override
	public boolean endEditing() {
		// The superclass changes and the three property events are grouped into one transaction.
		// The finally block ends it even if one of them throws.
		EditorTransaction tx = EditorTransaction.begin(this);
		try {
			boolean end = super.endEditing();
			this.firePropertyChange("centerLineLocation",
					this.preCenterLineLocation, this.centerLineLocation);
			this.firePropertyChange("lineStartPoint", this.preLineStartPoint,
					this.lineStartPoint);
			this.firePropertyChange("lineEndPoint", this.preLineEndPoint,
					this.lineEndPoint);
			// The point snapshots are dropped after reporting. preCenterLineLocation is a
			// primitive and keeps its last value.
			this.preLineStartPoint = null;
			this.preLineEndPoint = null;
			return end;
		}
		finally {
			tx.endEdit();
		}
	}

	/**
	 * 直角の連結線のタイプを取得します。
	 *
	 * @return 直角の連結線のタイプを返します。
	 */
	public RightAngleLineType getRightAngleLineType() {
		return this.rightAngleLineType;
	}

	/**
	 * 直角の連結線のタイプを設定します。
	 *
	 * @param rightAngleLineType タイプを指定します。
	 */
	public void setRightAngleLineType(RightAngleLineType rightAngleLineType) {
		RightAngleLineType oldValue = this.rightAngleLineType;
		this.rightAngleLineType = rightAngleLineType;
		this.firePropertyChange("rightAngleLineType",
				oldValue, rightAngleLineType);
		// Changing between a three-point and a four-point type resets the text box position to NaN
		// and the center line to the middle (0.5), because the old values referred to the other
		// layout.
		if (oldValue.getPointCount() !=
				rightAngleLineType.getPointCount()) {
			this.setTextBoxLocation(Double.NaN);
			this.setCenterLineLocation(0.5);
		}
		// The geometry is always rebuilt, so the new type's point count takes effect straight
		// away.
		this.updatePoints();
		this.updateLines();
	}

	/**
	 * 中心線の位置を取得します。
	 *
	 * @return 中心線の位置を返します。
	 */
	public double getCenterLineLocation() {
		return this.centerLineLocation;
	}

	/**
	 * 中心線の位置をセットします。
	 *
	 * @param centerLineLocation 中心線の位置を指定します。
	 *
	 * @see #centerLineLocation
	 */
	public void setCenterLineLocation(double centerLineLocation) {
		double oldValue = this.centerLineLocation;
		this.centerLineLocation = centerLineLocation;
		// No event is fired during editing, because endEditing reports one combined change. No
		// event is fired when the old value was NaN either.
		if (!this.isEditing() && !Double.isNaN(oldValue)) {
			this.firePropertyChange("centerLineLocation",
					oldValue, centerLineLocation);
		}
		// The points are recomputed here only when the type's getPointCount() is 2. For any other
		// type the new value is picked up at the next updatePoints.
		if (this.rightAngleLineType.getPointCount() == 2) {
			this.updatePoints();
			this.updateLines();
		}
	}

	/**
	 * 中心線の位置をセットします。
	 *
	 * @param x マップ座標系でのX座標を指定します。
	 * @param y マップ座標系でのY座標を指定します。
	 */
	public void setCenterLineLocation(long x, long y) {
		// For HORIZONTAL, y is mapped to a fraction between the y of the first and last points.
		// For example, with p1.y=100, p2.y=300 and y=150 the fraction is 50/200=0.25. Reversed
		// ends also work: with p1.y=300, p2.y=100 and y=250 it is -50/-200=0.25.
		if (this.rightAngleLineType == RightAngleLineType.HORIZONTAL) {
			// Recomputed first so that indexes 0 and 3 are the current ends. HORIZONTAL and
			// VERTICAL layouts always have four points.
			this.updatePoints();
			MapPoint p1 = this.pointList.get(0);
			MapPoint p2 = this.pointList.get(3);
			long y1 = p1.y;
			long y2 = p2.y;
			if (y1 > y2) {
				long tmp = y2;
				y2 = y1;
				y1 = tmp;
			}
			// A y outside the span between the ends is ignored, so dragged values stay within 0.0
			// to 1.0. Equal ends are skipped to avoid dividing by zero.
			if ((p2.y != p1.y) && ((y1 <= y) && (y <= y2))) {
				double location = (double)(y - p1.y) / (p2.y - p1.y);
				this.setCenterLineLocation(location);
			}
		} else if (this.rightAngleLineType == RightAngleLineType.VERTICAL) {
			this.updatePoints();
			MapPoint p1 = this.pointList.get(0);
			MapPoint p2 = this.pointList.get(3);
			long x1 = p1.x;
			long x2 = p2.x;
			if (x1 > x2) {
				long tmp = x2;
				x2 = x1;
				x1 = tmp;
			}
			// Same rule as the horizontal case, using x. With p1.x=0, p2.x=200 and x=50 the
			// fraction is 0.25.
			if ((p2.x != p1.x) && ((x1 <= x) && (x <= x2))) {
				double location = (double)(x - p1.x) / (p2.x - p1.x);
				this.setCenterLineLocation(location);
			}
		}
	}

	@Override
	public List<MapPoint> getPointList() {
		if (this.pointList == null) {
			return null;
		}
		int count = this.pointList.size();
		// Returns only the inner bend points, as a view backed by pointList. For four points that
		// is indexes 1 and 2, and for three points it is index 1.
		return this.pointList.subList(1, count - 1);
	}

	@Override
	public List<ThicknessLineSegment> getLineList() {
		return this.lineList;
	}

	@Override
	public MapPoint getLineStartPoint(MapPoint p) {
		p.setLocation(this.lineStartPoint);
		return p;
	}

	@Override
	public void setLineStartPoint(MapPoint p) {
		// An end attached to a node is ignored, because its position always comes from that node's
		// shape.
		if (this.getObject().getStartObject() != null) {
			return;
		}
		// The old value is copied before the point is changed in place, so the event carries two
		// different objects.
		MapPoint oldValue = new MapPoint(this.lineStartPoint);
		this.lineStartPoint.setLocation(p);
		this.updatePoints();
		this.updateLines();
		if (!this.isEditing()) {
			this.firePropertyChange("lineStartPoint", oldValue, this.lineStartPoint);
		}
	}

	@Override
	public MapPoint getLineEndPoint(MapPoint p) {
		p.setLocation(this.lineEndPoint);
		return p;
	}

	@Override
	public void setLineEndPoint(MapPoint p) {
		// The same rule as the start point, applied to the end attached to a node.
		if (this.getObject().getEndObject() != null) {
			return;
		}
		MapPoint oldValue = new MapPoint(this.lineEndPoint);
		this.lineEndPoint.setLocation(p);
		this.updatePoints();
		this.updateLines();
		if (!this.isEditing()) {
			this.firePropertyChange("lineEndPoint", oldValue, this.lineEndPoint);
		}
	}

	@Override
	protected void updateLines() {
		// Segment i joins points i and i+1 and uses the current relation line width, so four
		// points give three segments.
		if (this.pointList == null) {
			this.updatePoints();
		}
		List<MapPoint> pointList = this.pointList;
		List<ThicknessLineSegment> newLineList =
				new ArrayList<>(pointList.size() - 1);
		int pointCount = pointList.size();
		for (int i = 0; i < (pointCount - 1); i++) {
			newLineList.add(new ThicknessLineSegment(
					pointList.get(i), pointList.get(i + 1),
					this.getRelationLineWidth()));
		}

		this.lineList = newLineList;
		// The text box is repositioned after lineList has been replaced.
		this.updateTextBoxPoint();
	}

	@Override
	protected void relocatePoints(MapPoint oldStartPoint, MapPoint oldEndPoint,
			MapPoint startPoint, MapPoint endPoint) {
		// The old and new end points passed in are not used. The layout is rebuilt from the
		// attached shapes and the stored ends.
		this.updatePoints();
	}

	/**
	 * 連結点を更新します。
	 *
	 */
	protected void updatePoints() {
		NodeObject so = this.getObject().getStartObject();
		NodeObject eo = this.getObject().getEndObject();

		ObjectShape<NodeObject> startShape =
				(so != null) ? so.getShape() : null;
		ObjectShape<NodeObject> endShape =
				(eo != null) ? eo.getShape() : null;

		MapPoint[] points = null;
		RightAngleLineType type = this.rightAngleLineType;
		// Each line type has its own layout method. If the switch matches no case, points stays
		// null and the previous pointList is kept.
		switch (type) {
		case VERTICAL:
			points = this.updateVerticalConnectorPoints(startShape,
					endShape);
			break;
		case HORIZONTAL:
			points = this.updateHorizontalConnectorPoints(startShape,
					endShape);
			break;
		case HORIZONTAL_VERTICAL:
			points = this.updateHorizontalVerticalConnectorPoints(startShape,
					endShape);
			break;
		case VERTICAL_HORIZONTAL:
			points = this.updateVerticalHorizontalConnectorPoints(startShape,
					endShape);
			break;
		}

		if (points != null) {
			// Arrays.asList gives a fixed-size list backed by the array, which getPointList and
			// the handles read.
			this.pointList = Arrays.asList(points);
		}
	}

	/**
	 * 開始点の位置を設定します。
	 *
	 * @param startShape 図形を指定します。
	 * @param connectionPoint 開始点を指定します。
	 * @param guidePoint ガイドとなる点を指定します。
	 */
	protected void getNewStartConnectionPoint(ObjectShape<?> startShape,
			MapPoint connectionPoint, MapPoint guidePoint) {
		// A free end, or one being dragged, uses the stored point. Otherwise the shape gives its
		// connection point toward guidePoint, and that point is written back to lineStartPoint so
		// the stored end follows the attached node.
		if ((startShape == null) || this.isStartPointEditing()) {
			connectionPoint.setLocation(this.lineStartPoint);
		} else {
			startShape.getConnectionPoint(connectionPoint, guidePoint);
			this.lineStartPoint.setLocation(connectionPoint);
		}
	}

	/**
	 * 終了点の位置を設定します。
	 *
	 * @param endShape 図形を指定します。
	 * @param connectionPoint 終了点を指定します。
	 * @param guidePoint ガイドとなる点を指定します。
	 */
	protected void getNewEndConnectionPoint(ObjectShape<?> endShape,
			MapPoint connectionPoint, MapPoint guidePoint) {
		// The same rule as the start: a free or dragged end keeps lineEndPoint, and an attached
		// end refreshes it from the shape.
		if ((endShape == null) || this.isEndPointEditing()) {
			connectionPoint.setLocation(this.lineEndPoint);
		} else {
			endShape.getConnectionPoint(connectionPoint, guidePoint);
			this.lineEndPoint.setLocation(connectionPoint);
		}
	}

	/**
	 * 始点の図形の外接矩形を取得します。
	 *
	 * @param startShape 始点の図形を指定します。
	 * @return 外接矩形を返します。
	 */
	protected MapRectangle getStartShapeBounds(ObjectShape<?> startShape) {
		// A free end is treated as a zero-size rectangle at its point, so the overlap tests in the
		// layout methods work the same as with a real node.
		if ((startShape == null) || this.isStartPointEditing()) {
			return new MapRectangle(
					this.lineStartPoint.x, this.lineStartPoint.y, 0, 0);
		} else {
			return startShape.getBounds();
		}
	}

	/**
	 * 終点の図形の外接矩形を取得します。
	 *
	 * @param endShape 終点の図形を指定します。
	 * @return 外接矩形を返します。
	 */
	protected MapRectangle getEndShapeBounds(ObjectShape<?> endShape) {
		if ((endShape == null) || this.isEndPointEditing()) {
			return new MapRectangle(
					this.lineEndPoint.x, this.lineEndPoint.y, 0, 0);
		} else {
			return endShape.getBounds();
		}
	}

	/**
	 * 水平の連結線の際の連結点の更新を行います。
	 *
	 * @param startShape 始点の図形を指定します。
	 * @param endShape 終点の図形を指定します。
	 * @return 連結点を返します。
	 */
	protected MapPoint[] updateHorizontalConnectorPoints(
			ObjectShape<?> startShape, ObjectShape<?> endShape) {
		// The outer segments are vertical and the middle one is horizontal. Points 0 and 3 are the
		// ends, and points 1 and 2 are the bends at a shared y.
		MapPoint[] points = new MapPoint[] {
			new MapPoint(), new MapPoint(), new MapPoint(), new MapPoint()
		};

		MapPoint startCenter = (startShape == null) ||
				this.isStartPointEditing() ?
				this.getLineStartPoint() : startShape.getCenterPoint();
		MapPoint endCenter = (endShape == null) ||
				this.isEndPointEditing() ?
				this.getLineEndPoint() : endShape.getCenterPoint();

		MapRectangle startBounds = this.getStartShapeBounds(startShape);
		MapRectangle endBounds = this.getEndShapeBounds(endShape);
		// When the two rectangles overlap vertically (side by side), the guide points toward the
		// other shape's x at the own center y. Otherwise the guide points toward the other shape's
		// top y at the own center x.
		if ((startBounds.getBottom() >= endBounds.getTop()) &&
				(startBounds.getTop() <= endBounds.getBottom())) {
			this.getNewStartConnectionPoint(
					startShape, points[0], new MapPoint(endBounds.x, startCenter.y));
			this.getNewEndConnectionPoint(
					endShape, points[3], new MapPoint(startBounds.x, endCenter.y));
		} else {
			this.getNewStartConnectionPoint(
					startShape, points[0], new MapPoint(startCenter.x, endBounds.y));
			this.getNewEndConnectionPoint(
					endShape, points[3], new MapPoint(endCenter.x, startBounds.y));
		}

		points[1].x = points[0].x;
		// The shared y lies at centerLineLocation between the ends and is truncated to long. For
		// example, with ends (0,0) and (100,200) at 0.5, p1=(0,100) and p2=(100,100).
		points[1].y = (long)(points[0].y +
				(points[3].y - points[0].y) * this.centerLineLocation);
		points[2].x = points[3].x;
		points[2].y = (long)(points[0].y +
				(points[3].y - points[0].y) * this.centerLineLocation);
		return points;
	}

	/**
	 * 垂直の連結線の際の連結点の更新を行います。
	 *
	 * @param startShape 始点の図形を指定します。
	 * @param endShape 終点の図形を指定します。
	 * @return 連結点を返します。
	 */
	protected MapPoint[] updateVerticalConnectorPoints(
			ObjectShape<?> startShape, ObjectShape<?> endShape) {

		// The same layout turned on its side: the outer segments are horizontal and the bends
		// share an x.
		MapPoint[] points = new MapPoint[] {
			new MapPoint(), new MapPoint(), new MapPoint(), new MapPoint()
		};

		MapPoint startCenter = (startShape == null) ||
				this.isStartPointEditing() ?
				this.getLineStartPoint() : startShape.getCenterPoint();
		MapPoint endCenter = (endShape == null) ||
				this.isEndPointEditing() ?
				this.getLineEndPoint() : endShape.getCenterPoint();

		MapRectangle startBounds = this.getStartShapeBounds(startShape);
		MapRectangle endBounds = this.getEndShapeBounds(endShape);
		// When the rectangles overlap horizontally (one above the other), the guides aim toward
		// the other shape's top y. Otherwise they aim toward its x.
		if ((startBounds.getRight() >= endBounds.getLeft()) &&
				(startBounds.getLeft() <= endBounds.getRight())) {
			this.getNewStartConnectionPoint(
					startShape, points[0], new MapPoint(startCenter.x, endBounds.y));
			this.getNewEndConnectionPoint(
					endShape, points[3], new MapPoint(endCenter.x, startBounds.y));
		} else {
			this.getNewStartConnectionPoint(
					startShape, points[0], new MapPoint(endBounds.x, startCenter.y));
			this.getNewEndConnectionPoint(
					endShape, points[3], new MapPoint(startBounds.x, endCenter.y));
		}
		// With ends (0,0) and (200,100) at 0.25, the shared x is 50, giving p1=(50,0) and
		// p2=(50,100).
		points[1].x = (long)(points[0].x +
				(points[3].x - points[0].x) * this.centerLineLocation);
		points[1].y = points[0].y;
		points[2].x = (long)(points[0].x +
				(points[3].x - points[0].x) * this.centerLineLocation);
		points[2].y = points[3].y;
		return points;
	}

	/**
	 * 縦、横の連結線の際の連結点の更新を行います。
	 *
	 * @param startShape 始点の図形を指定します。
	 * @param endShape 終点の図形を指定します。
	 * @return 連結点を返します。
	 */
	protected MapPoint[] updateVerticalHorizontalConnectorPoints(
			ObjectShape<?> startShape, ObjectShape<?> endShape) {

		MapPoint[] points = new MapPoint[] {
			new MapPoint(), new MapPoint(), new MapPoint()
		};

		MapPoint startCenter = (startShape == null) ||
				this.isStartPointEditing() ?
				this.getLineStartPoint() : startShape.getCenterPoint();
		MapPoint endCenter = (endShape == null) ||
				this.isEndPointEditing() ?
				this.getLineEndPoint() : endShape.getCenterPoint();

		// The corner uses the start center's x and the end center's y, so the line leaves the
		// start vertically and reaches the end horizontally. Both connection points aim at this
		// corner, which is fixed from the centers before the ends are refreshed.
		points[1].x = startCenter.x;
		points[1].y = endCenter.y;
		this.getNewStartConnectionPoint(startShape, points[0], points[1]);
		this.getNewEndConnectionPoint(endShape, points[2], points[1]);

		return points;
	}

	/**
	 * 横、縦の連結線の際の連結点の更新を行います。
	 *
	 * @param startShape 始点の図形を指定します。
	 * @param endShape 終点の図形を指定します。
	 * @return 連結点を返します。
	 */
	protected MapPoint[] updateHorizontalVerticalConnectorPoints(
			ObjectShape<?> startShape, ObjectShape<?> endShape) {

		MapPoint[] points = new MapPoint[] {
			new MapPoint(), new MapPoint(), new MapPoint()
		};

		MapPoint startCenter = (startShape == null) ||
				this.isStartPointEditing() ?
				this.getLineStartPoint() : startShape.getCenterPoint();
		MapPoint endCenter = (endShape == null) ||
				this.isEndPointEditing() ?
				this.getLineEndPoint() : endShape.getCenterPoint();

		// The corner uses the end center's x and the start center's y, which gives a horizontal
		// leg first and then a vertical one.
		points[1].x = endCenter.x;
		points[1].y = startCenter.y;
		this.getNewStartConnectionPoint(startShape, points[0], points[1]);
		this.getNewEndConnectionPoint(endShape, points[2], points[1]);

		return points;
	}

	@Override
	public boolean isBoundsMovable() {
		// In palette sample mode the relation can be moved even when the superclass says it
		// cannot.
		return super.isBoundsMovable() || this.isPaletteSampleMode();
	}

	@Override
	public void setRenderingBounds(MapRectangle bounds) {
		// Used only in palette sample mode, where the start and end node shapes are laid out
		// inside the bounds so that the sample relation can be drawn. Both ends have to be
		// attached, because their shapes are read without null checks.
		if (!this.isPaletteSampleMode()) {
			return;
		}

		ObjectShape<NodeObject> startShape =
				this.getObject().getStartObject().getShape();
		ObjectShape<NodeObject> endShape =
				this.getObject().getEndObject().getShape();
		ArrowShapeTypeSet arrowShapeTypeSet =
				ArrowShapeTypeSet.getInstance();
		ArrowShape startArrowShape =
				this.getStartArrowShape(arrowShapeTypeSet);
		ArrowShape endArrowShape =
				this.getEndArrowShape(arrowShapeTypeSet);
		long startArrowWidth = 0;
		long endArrowWidth = 0;
		long startArrowLength = 0;
		long endArrowLength = 0;
		if (startArrowShape != null) {
			startArrowWidth = startArrowShape.getArrowWidth();
			startArrowLength = startArrowShape.getArrowLength();
		}
		if (endArrowShape != null) {
			endArrowWidth = endArrowShape.getArrowWidth();
			endArrowLength = endArrowShape.getArrowLength();
		}

		long lineWidth = this.getRelationLineWidth();
		// Each end box is at least 6 units or the line width on each side. Arrow sizes widen the
		// box along the direction the line leaves it.
		long startWidth = Math.max(lineWidth, 6);
		long startHeight = Math.max(lineWidth, 6);
		long endWidth = Math.max(lineWidth, 6);
		long endHeight = Math.max(lineWidth, 6);
		long boundsHeight = 0;
		long sx = 0, sy = 0, ex = 0, ey = 0;
		if (this.rightAngleLineType == RightAngleLineType.HORIZONTAL) {
			// Horizontal
			startWidth = lineWidth * 2 + startArrowWidth;
			endWidth = lineWidth * 2 + endArrowWidth;
			sy = -startHeight + lineWidth;
			ey = endHeight - lineWidth;
			// For example, with line width 2 and no arrows, startWidth=4, startHeight=6, sy=-4,
			// ey=4 and boundsHeight=2+max((0+2+5)*2, 48)=50.
			boundsHeight = lineWidth +
					Math.max((Math.max(startArrowLength, endArrowLength) + lineWidth + 5) * 2, 48);
		} else if (this.rightAngleLineType == RightAngleLineType.VERTICAL) {
			// Vertical
			startHeight = lineWidth * 2 + startArrowWidth;
			endHeight = lineWidth * 2 + endArrowWidth;
			sx = -startWidth + lineWidth;
			ex = endWidth - lineWidth;
			boundsHeight = lineWidth +
					Math.max((Math.max(startArrowWidth, endArrowWidth) + lineWidth + 5) * 2, 48);
		} else if (this.rightAngleLineType == RightAngleLineType.VERTICAL_HORIZONTAL) {
			// Vertical - Horizontal
			startWidth = lineWidth * 2 + startArrowWidth;
			endHeight = lineWidth * 2 + endArrowWidth;
			sy = -startHeight + lineWidth;
			ex = endWidth - lineWidth;
			boundsHeight = lineWidth +
					Math.max(Math.max(startArrowWidth, endArrowLength) + lineWidth + 5, 48);
		} else if (this.rightAngleLineType == RightAngleLineType.HORIZONTAL_VERTICAL) {
			// Horizontal - Vertical
			startHeight = lineWidth * 2 + startArrowWidth;
			endWidth = lineWidth * 2 + endArrowWidth;
			sx = -startWidth + lineWidth;
			ey = endHeight - lineWidth;
			boundsHeight = lineWidth +
					Math.max(Math.max(startArrowLength, endArrowWidth) + lineWidth + 5, 48);
		}
		// The height can grow to fit the sample but never shrinks. The end box is placed against
		// the right and bottom edges of the result.
		bounds.height = Math.max(bounds.height, boundsHeight);
		startShape.setRenderingBounds(new MapRectangle(
				bounds.x + sx, bounds.y + sy, startWidth, startHeight));
		endShape.setRenderingBounds(new MapRectangle(
				bounds.x + ex + bounds.width - endWidth,
				bounds.y + ey + bounds.height - endHeight, endWidth, endHeight));

		// The node boxes have just moved, so the relation's points and segments are rebuilt from
		// them.
		this.updatePoints();
		this.updateLines();
	}

	@Override
	public boolean isBoundsResizable() {
		// The relation's size comes from its ends, so it cannot be resized directly.
		return false;
	}

	@Override
	public TextEditorTarget getTextEditorTarget() {
		// The target is created on first use and then cached. It is transient, so it is not saved
		// with the shape.
		if (this.textEditorTarget == null) {
			this.textEditorTarget = new RelationShapeTextEditorTarget();
		}
		return this.textEditorTarget;
	}
}
