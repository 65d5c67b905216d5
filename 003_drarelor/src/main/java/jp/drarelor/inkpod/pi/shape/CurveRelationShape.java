/*
 * Builds and caches the geometry of a relation line drawn as one or two cubic Bézier segments
 * between two node shapes, with an optional middle point placed by a ratio along the start-to-end
 * span. Reads go through getRawPointList, getPointList or getStartToEndPointList. Each one
 * snapshots the cached fields under cacheLock into a PointUpdateInfo, recomputes on a miss by
 * finding connection points on each node from guide points and bounds, and publishes the snapshot
 * back. The requested curveLineType may be swapped for another when the node bounds overlap, and
 * the type actually used is kept as realCurveLineType. Changes to the two curve properties,
 * transform invalidation, cloning and editing cancellation drop the point caches, and
 * createRawRelationLineShape turns the raw points and per-segment LEFT/RIGHT choices into a
 * Path2D.
 */
package jp.drarelor.inkpod.pi.shape;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.model.PRelationObject;
import jp.drarelor.inkpod.pi.shape.arrow.ArrowShape;
import jp.drarelor.inkpod.pi.shape.handle.CurveRelationShapeHandle;
import jp.drarelor.inkpod.pi.shape.renderer.CurveRelationShapeRenderer;

/**
 * 2点間を結ぶ、カーブのリレーションを表します。
 */
public class CurveRelationShape extends AbstractRelationShape implements
		ICurveRelationShape {
	/**
	 * Turn direction for one Bézier segment, read by addLine. With y growing downward as in Java
	 * 2D, RIGHT bends the segment clockwise and LEFT counter-clockwise around the corner of the
	 * box spanned by its two end points.
	 */
	public enum CurveType {
		LEFT, RIGHT
	}

	
	
	/**
	 * Local copy of the five cached geometry fields. The computation writes into this copy instead
	 * of the live fields, and the shared state changes only when update() copies all five back
	 * under cacheLock.
	 */
	private class PointUpdateInfo {
		public CurveLineType realCurveLineType = null;
		public CurveType[] curveTypes = null;
		public List<Point2D> rawPointList = null;
		public Point2D[] middlePointList = null;
		public Point2D[] startEndPointList = null;

		/**
		 * Takes the current references of all five fields in one locked block, so the copy
		 * reflects a single moment of the shared cache.
		 */
		public PointUpdateInfo() {
			synchronized (cacheLock) {
				realCurveLineType = CurveRelationShape.this.realCurveLineType;
				curveTypes = CurveRelationShape.this.curveTypes;
				rawPointList = CurveRelationShape.this.rawPointList;
				middlePointList = CurveRelationShape.this.middlePointList;
				startEndPointList = CurveRelationShape.this.startEndPointList;
			}
		}
		/**
		 * Writes every field back, nulls included, so clearing a list in the snapshot also clears
		 * it in the shape.
		 */
		public void update() {
			synchronized (cacheLock) {
				CurveRelationShape.this.realCurveLineType = realCurveLineType;
				CurveRelationShape.this.curveTypes = curveTypes;
				CurveRelationShape.this.rawPointList = rawPointList;
				CurveRelationShape.this.middlePointList = middlePointList;
				CurveRelationShape.this.startEndPointList = startEndPointList;
			}
		}
		
	}
	private static final long serialVersionUID = 1L;

	
	/**
	 * Single shared type descriptor; getShapeType returns it and getShapeTypeName reports its
	 * name.
	 */
	public static final CurveRelationShapeType TYPE = new CurveRelationShapeType();


	
	// 曲線の形状(XY方向の組み合わせ)
	private CurveLineType curveLineType = CurveLineType.HORIZONTAL_HORIZONTAL;

	/**
	 * Line type actually used for the last computed points, after any overlap fallback. For
	 * example, HORIZONTAL_HORIZONTAL becomes VERTICAL_VERTICAL when the nodes overlap in X. It
	 * stays null until the first computation.
	 */
	private transient CurveLineType realCurveLineType = null;
	
	// 中央点の座標
	// 始点と終点に対する比で保持する
	private Point2D.Double centerPointLocation = new Point2D.Double(0.5, 0.5);

	
	/**
	 * One entry per segment, so its length is rawPointList.size() + 1. The two-segment types have
	 * one middle point and two entries, while the one-segment types have an empty point list and
	 * one entry.
	 */
	private transient CurveType[] curveTypes = null;
	/**
	 * Middle points in raw coordinates, before the group bounds transform.
	 */
	private transient List<Point2D> rawPointList = null;
	/**
	 * The same middle points after the group bounds transform, rebuilt from rawPointList by
	 * updateTransformedPointList.
	 */
	private transient Point2D[] middlePointList = null;

	/**
	 * Transformed line start, the transformed middle points, then the line end, so its length is
	 * the middle count plus two.
	 */
	private transient Point2D[] startEndPointList = null;

	// 編集開始時の中央点の座標
	private transient Point2D.Double preCenterPointLocation;

	/** ハンドルを表すオブジェクト */
	private transient CurveRelationShapeHandle<CurveRelationShape> handle = null;
	/** 描画用オブジェクト */
	private transient CurveRelationShapeRenderer<CurveRelationShape> renderer = null;
	
	
	/**
	 * オブジェクトを指定して、カーブリレーションオブジェクトを構築します。
	 */
	public CurveRelationShape(PRelationObject obj) {
		super(obj);
	}

	/**
	 * The copy gets no handle or renderer, so it creates its own lazily. Its point caches are
	 * cleared so they are rebuilt for the copy rather than shared with the source.
	 */
	public Object clone() {
		 CurveRelationShape ret = (CurveRelationShape)super.clone();
		 ret.handle = null;
		 ret.renderer = null;
		 ret.middlePointList = null;
		 ret.startEndPointList = null;
		 ret.invalidateRelationLineShape();
		 return ret;
	}
	
	/**
	 * Creates the handle lazily. With create false it returns the existing handle or null if none
	 * has been made yet.
	 */
	public CurveRelationShapeHandle<CurveRelationShape> getHandle(boolean create) {
		if (handle == null && create) {
			handle = new CurveRelationShapeHandle<CurveRelationShape>(this);
		}
		return handle;
	}
	
	/**
	 * Lazy creation with the same rule as getHandle: create false never builds a renderer.
	 */
	public CurveRelationShapeRenderer<CurveRelationShape> getRenderer(boolean create) {
		if (renderer == null && create) {
			renderer = new CurveRelationShapeRenderer<CurveRelationShape>(this);
		}
		return renderer;
	}
	
	/* (非 Javadoc)
	 * @see jp.drarelor.inkpod.pi.shape.IRelationObjectShape#getShapeType()
	 */
	public IRelationObjectShapeType getShapeType() {
		return TYPE;
	}

	public String getShapeTypeName() {
		return TYPE.getName();
	}

	/**
	 * Only the two properties owned by this class drop the point caches here; every other property
	 * is left to the superclass.
	 */
	protected void shapePropertyChanged(PropertyChangeEvent evt) {
		super.shapePropertyChanged(evt);

		String property = evt.getPropertyName();

		if (property.equals("curveLineType")
				|| property.equals("centerPointLocation")) {
			invalidateRelationLineShape();
		} 
	}

	/**
	 * Drops the point lists but keeps curveTypes and realCurveLineType; those are replaced on the
	 * next computation.
	 */
	public void invalidateTransform() {
		super.invalidateTransform();

		synchronized (cacheLock) {
			rawPointList = null;
			middlePointList = null;
			startEndPointList = null;
		}
	}

	public void invalidateRelationLineShape() {
		super.invalidateRelationLineShape();

		synchronized (cacheLock) {
			rawPointList = null;
			middlePointList = null;
			startEndPointList = null;
		}
	}

	
	/**
	 * Stores a separate copy because getCenterPointLocation hands out the live object, and edits
	 * through it must not change the saved value.
	 */
	public void beginEditing() {
		super.beginEditing();

		preCenterPointLocation = new Point2D.Double(centerPointLocation.x, centerPointLocation.y);
	}

	public void cancelEditing() {
		super.cancelEditing();

		// The centre point is restored to the value saved in beginEditing, and the cached
		// points are dropped so they follow it.
		centerPointLocation = preCenterPointLocation;

		invalidateRelationLineShape();
	}

	/**
	 * Reports the whole edit as one change from the value saved in beginEditing to the current
	 * one.
	 */
	public void endEditing() {
		super.endEditing();

		firePropertyChange( "centerPointLocation",
					preCenterPointLocation, centerPointLocation);

		// endEditing() 内の firePropertyChange() へてリスナへ通知後に行う
		updateShape();
	}

	/**
	 * When both end shapes exist the cache is kept. When either end is free, the cached points are
	 * dropped so they are recomputed after the transform.
	 */
	public void transformShape(AffineTransform affineTransform) {
		super.transformShape(affineTransform);
		
		PObjectShape startShape = getStartShape();
		PObjectShape endShape = getEndShape();
		
		if (startShape == null || endShape == null) {
			invalidateRelationLineShape();	
		}
	}

	public String getCurveLineTypeName() {
		return curveLineType.name();
	}

	/**
	 * Enum.valueOf throws IllegalArgumentException for a name that is not a constant, and
	 * NullPointerException for null, so bad names surface as those exceptions.
	 */
	public void setCurveLineTypeName(String curveLineTypeName) {
		CurveLineType clt = CurveLineType.valueOf(curveLineTypeName);
		if (clt != null) {
			setCurveLineType(clt);
		}
	}
	
	public CurveLineType getCurveLineType() {
		return curveLineType;
	}

	/**
	 * A null type is ignored without an event. Otherwise the event name is the one
	 * shapePropertyChanged reacts to by dropping the point caches.
	 */
	public void setCurveLineType(CurveLineType curveLineType) {
		if (curveLineType == null) {
			return;
		}

		CurveLineType oldValue = this.curveLineType;
		this.curveLineType = curveLineType;

		 firePropertyChange(
				 "curveLineType",
				 oldValue,
				 curveLineType
		 );
	}

	/**
	 * Returns the stored object itself, as ratios of the start-to-end span; (0.5, 0.5) is the
	 * midpoint.
	 */
	public Point2D getCenterPointLocation() {
		return centerPointLocation;
	}

	/**
	 * Copies the coordinates into a new Point2D.Double, so later changes to the caller's point do
	 * not affect this shape. A null argument throws NullPointerException.
	 */
	public void setCenterPointLocation(Point2D centerPointLocation) {
		Point2D oldValue = this.centerPointLocation;
		this.centerPointLocation = new Point2D.Double(centerPointLocation.getX(),
					centerPointLocation.getY());

		 firePropertyChange(
				 "centerPointLocation",
				 oldValue,
				 this.centerPointLocation
		 );
	}

	/**
	 * On a miss, updatePoints computes the points and, as a side effect, stores new raw line start
	 * and end points. A non-null result is then published with update().
	 */
	public List<Point2D> getRawPointList() {
		PointUpdateInfo updateInfo = new PointUpdateInfo();
		if (updateInfo.rawPointList == null) {
			 updateInfo = updatePoints(updateInfo);
			 if (updateInfo != null) {
				 updateInfo.update();
			 }
		}
		return updateInfo.rawPointList;
	}
	
	/**
	 * On a miss, the transformed lists are built into this snapshot and update() then writes every
	 * field of the snapshot back.
	 */
	public Point2D[] getPointList() {
		PointUpdateInfo updateInfo = new PointUpdateInfo();
		if (updateInfo.middlePointList == null) {
			updateTransformedPointList(updateInfo);
			updateInfo.update();
		}
		return updateInfo.middlePointList;
	}

	/**
	 * Same miss handling as getPointList; the arrow guide methods read this list.
	 */
	public Point2D[] getStartToEndPointList() {
		PointUpdateInfo updateInfo = new PointUpdateInfo();
		if (updateInfo.startEndPointList == null) {
			updateTransformedPointList(updateInfo);
			updateInfo.update();
		}
		return updateInfo.startEndPointList;
	}

	/**
	 * Points are cloned before transforming, so the cached raw points stay in raw coordinates. For
	 * example, a two-segment curve with one middle point M gives middlePointList [M'] and
	 * startEndPointList [start, M', end], where M' is the transformed M. A one-segment curve gives
	 * [start, end].
	 */
	private void updateTransformedPointList(PointUpdateInfo updateInfo) {
		List<Point2D> rawPointList = getRawPointList();

		int length = rawPointList.size();
		Point2D[] dst = new Point2D[length];

		GroupBoundsTransform tx = getGroupBoundsTransform();
		for (int i = 0; i < length; ++i) {
			Point2D p = (Point2D) (rawPointList.get(i).clone());
			tx.transform(p);
			dst[i] = p;
		}

		updateInfo.rawPointList = rawPointList;
		updateInfo.middlePointList = dst;

		updateInfo.startEndPointList = new Point2D[dst.length + 2];
		updateInfo.startEndPointList[0] = (getLineStartPoint());
		updateInfo.startEndPointList[updateInfo.startEndPointList.length - 1] = (getLineEndPoint());
		System.arraycopy(dst, 0, updateInfo.startEndPointList, 1, dst.length);
	}

	
	/**
	 * A missing model object leaves its shape null, which the helpers below treat as a free end at
	 * the raw line end point. Dispatch uses the type's point count: 0 for the one-segment types, 1
	 * for the two-segment types, and any other count returns null.
	 */
	private PointUpdateInfo updatePoints(PointUpdateInfo updateInfo) {

		PNodeObject so = getObject().getStartObject();
		PNodeObject eo = getObject().getEndObject();
		PNodeObjectShape startShape = null;
		if (so != null) {
			startShape = so.getShape();
		}

		PNodeObjectShape endShape = null;
		if (eo != null) {
			endShape = eo.getShape();
		}


		// ガイドポイントの設定
		// 接続点を決定しなおすために、どの方向から線が伸びているのかを求める
		// ガイドポイントを使って仮の接続点を求める。
		Point2D startGuidePoint = getStartGuidePoint(startShape);
		Point2D endGuidePoint = getEndGuidePoint(endShape);

		Rectangle2D.Float startBounds = getStartShapeBounds(startShape);
		Rectangle2D.Float endBounds = getEndShapeBounds(endShape);

		// 始点、中間点、終点の接続点を設定する
		// まず、単純に線形補完で描画するために中間点を設定し、
		// カーブ用の始点、中間、終点を設定し、カーブパスを作成する

		CurveLineType curveLineType = this.curveLineType;
		if (curveLineType.getPointCount() == 0) {
			 return updateOneCurveLinePoints(updateInfo,
						startShape, endShape, startGuidePoint, endGuidePoint,
						startBounds, endBounds);
		} else if (curveLineType.getPointCount() == 1) {
			 return updateTwoCurveLinePoints(updateInfo,
						startShape, endShape, startGuidePoint, endGuidePoint,
						startBounds, endBounds);
		}
		return null;
	}

	/**
	 * スタート位置の接続点を取得します。
	 * @param startShape 始点オブジェクトの形
	 * @param connectionPoint スタート位置が代入されます
	 * @param guidePoint ガイド位置
	 */
	private void getNewStartConnectionPoint(PNodeObjectShape startShape,
			Point2D.Float connectionPoint,
			Point2D.Float guidePoint) {
		
		// The guide point is cloned so the caller's point is not changed. It is taken from raw to
		// world coordinates by the group transform and then the rotation, the node picks its
		// connection point toward it, and the result is undone in the reverse order back to raw. A
		// free end or an end being edited keeps the current raw start point.
		if (startShape != null && !isStartPointEditing()) {
			guidePoint = (Point2D.Float)guidePoint.clone();
			getGroupBoundsTransform().transform(guidePoint);
			getRotationTransform().transform(guidePoint);
			
			connectionPoint.setLocation(startShape.getConnectionPoint(guidePoint, this));
			getRotationTransform().transformInverse(connectionPoint);
			getGroupBoundsTransform().transformInverse(connectionPoint);

		} else {
			getRawLineStartPoint(connectionPoint);
		}
	
	}

	/**
	 * エンド位置の接続点を取得します。
	 * @param endShape エンド位置の形
	 * @param connectionPoint エンド位置が代入されます
	 * @param guidePoint ガイド位置
	 */
	private void getNewEndConnectionPoint(PNodeObjectShape endShape, Point2D.Float connectionPoint, Point2D.Float guidePoint) {
		
		// Mirror of getNewStartConnectionPoint for the end node, using the end editing flag and
		// the raw line end point.
		if (endShape != null && !isEndPointEditing()) {
			guidePoint = (Point2D.Float)guidePoint.clone();
			getGroupBoundsTransform().transform(guidePoint);
			getRotationTransform().transform(guidePoint);
			
			connectionPoint.setLocation(endShape.getConnectionPoint(guidePoint, this));
			getRotationTransform().transformInverse(connectionPoint);
			getGroupBoundsTransform().transformInverse(connectionPoint);

		} else {
			getRawLineEndPoint(connectionPoint);
		}
	}

	/**
	 * The node's bounds are taken in this relation's concatenated rotation, and the two opposite
	 * corners are mapped back to raw coordinates. A free or edited end gives a zero-size rectangle
	 * at the raw start point, so the overlap tests compare against a single point.
	 */
	private Rectangle2D.Float getStartShapeBounds(PNodeObjectShape startShape) {
		
		RotationTransform rtx = getRotationTransform();
		GroupBoundsTransform gtx = getGroupBoundsTransform();

		Rectangle2D.Float startBounds;
		if (startShape != null && !isStartPointEditing()) {
			RotatedRect rbounds = startShape.getBounds2D(rtx.getConcatenatedRotation());
			Point2D p0 = rtx.transformInverse(rbounds.getLeftTop());
			gtx.transformInverse(p0);
			Point2D p1 = rtx.transformInverse(rbounds.getRightBottom());
			gtx.transformInverse(p1);
			
			startBounds = new Rectangle2D.Float(
					(float)(p0.getX()), (float)(p0.getY()),
					(float)(p1.getX() - p0.getX()), (float)(p1.getY() - p0.getY() ));

		} else {
			Point2D p = getRawLineStartPoint();
			startBounds = new Rectangle2D.Float(
				(float)(p.getX()),
				(float)(p.getY()),
				0, 0);
		}
		return startBounds;
	}
		
	/**
	 * Same conversion as getStartShapeBounds, applied to the end node and the raw line end point.
	 */
	private Rectangle2D.Float getEndShapeBounds(PNodeObjectShape endShape) {

		RotationTransform rtx = getRotationTransform();
		GroupBoundsTransform gtx = getGroupBoundsTransform();

		Rectangle2D.Float endBounds;
		if (endShape != null && !isEndPointEditing()) {
			RotatedRect  rbounds = endShape.getBounds2D(rtx.getConcatenatedRotation());
			Point2D p0 = rtx.transformInverse(rbounds.getLeftTop());
			gtx.transformInverse(p0);
			Point2D p1 = rtx.transformInverse(rbounds.getRightBottom());
			gtx.transformInverse(p1);
			
			endBounds = new Rectangle2D.Float(
				(float)(p0.getX()),
				(float)(p0.getY()),
				(float)(p1.getX() - p0.getX()),
				(float)(p1.getY() - p0.getY()));

		} else {
			Point2D p = getRawLineEndPoint();
			endBounds = new Rectangle2D.Float(
				(float)(p.getX()),
				(float)(p.getY()),
				0, 0);
		}
		return endBounds;
	}
	
	/**
	 * The node centre is moved into world space by the node's own rotation, then brought into this
	 * relation's raw space by inverting its rotation and group transforms. A free or edited end
	 * uses the raw line start point.
	 */
	private Point2D getStartGuidePoint(PNodeObjectShape shape) {

		Point2D point;
		if (shape != null && !isStartPointEditing()) {
			point = shape.getCenterPoint();

			shape.getRotationTransform().transform(point);
			getRotationTransform().transformInverse(point);
			getGroupBoundsTransform().transformInverse(point);
		} else {
			point = getRawLineStartPoint();
		}
		return point;
	}
		
	/**
	 * Same as getStartGuidePoint, using the end node, the end editing flag and the raw line end
	 * point.
	 */
	private Point2D getEndGuidePoint(PNodeObjectShape shape) {

		Point2D point;
		if (shape != null && !isEndPointEditing()) {
			point = shape.getCenterPoint();

			shape.getRotationTransform().transform(point);
			getRotationTransform().transformInverse(point);
			getGroupBoundsTransform().transformInverse(point);
		} else {
			point = getRawLineEndPoint();
		}
		return point;
	}
	
	/**
	 * Horizontal-horizontal switches to vertical-vertical when the X ranges overlap. For example,
	 * start x 0..100 and end x 50..150 overlap, so the curve runs vertically. Ranges that only
	 * touch, with maxX equal to minX, count as apart because the test uses <=. Vertical-vertical
	 * applies the same rule on Y.
	 */
	private PointUpdateInfo updateTwoCurveLinePoints(
			PointUpdateInfo updateInfo,
			PNodeObjectShape startShape, PNodeObjectShape endShape,
			Point2D startGuidePoint, Point2D endGuidePoint,
			Rectangle2D.Float startBounds,
			Rectangle2D.Float endBounds) {
		
		CurveLineType curveLineType = this.curveLineType;

		if (this.curveLineType == CurveLineType.HORIZONTAL_HORIZONTAL) {
			if (startBounds.getMaxX() <= endBounds.getMinX() || startBounds.getMinX() >= endBounds.getMaxX()) {
				// 横横の組み合わせは、図形同士が X 方向に重なる場合は、
				// 縦縦の組み合わせで引く。
			} else {
				curveLineType = CurveLineType.VERTICAL_VERTICAL;
			}
		} else if (this.curveLineType == CurveLineType.VERTICAL_VERTICAL) {
			if (startBounds.getMaxY() <= endBounds.getMinY() || startBounds.getMinY() >= endBounds.getMaxY()) {
				// 縦縦の組み合わせは、図形同士が Y 方向に重なる場合は、
				// 横横の組み合わせで引く。
			} else {
				curveLineType = CurveLineType.HORIZONTAL_HORIZONTAL;
			}
		}


		
		if (curveLineType == CurveLineType.HORIZONTAL_HORIZONTAL) {
			updateInfo = updateHorizontalHorizontalPoints(updateInfo,
					startShape, endShape,
					startGuidePoint, endGuidePoint,
					startBounds, endBounds);
		} else if (curveLineType == CurveLineType.VERTICAL_VERTICAL) {
			updateInfo = updateVerticalVerticalPoints(updateInfo,
					startShape, endShape,
					startGuidePoint, endGuidePoint,
					startBounds, endBounds);
		} 

		// A null result means the end points did not move, so nothing is recorded.
		if (updateInfo != null) {
			updateInfo.realCurveLineType = curveLineType;
		}

		return updateInfo;
	}

	/**
	 * Each end's guide point keeps its own centre Y but moves to the other node's left edge X, so
	 * the connection point is chosen on the side that faces the other node horizontally.
	 */
	private PointUpdateInfo updateHorizontalHorizontalPoints(
			PointUpdateInfo updateInfo,
			PNodeObjectShape startShape, PNodeObjectShape endShape,
			Point2D startGuidePoint, Point2D endGuidePoint,
			Rectangle2D.Float startBounds,
			Rectangle2D.Float endBounds) {
		
		Point2D oldStartPoint = getRawLineStartPoint();
		Point2D oldEndPoint = getRawLineEndPoint();

		Point2D[] points = new Point2D.Double[1];
		points[0] = new Point2D.Double();

		Point2D.Float startPoint = new Point2D.Float();
		Point2D.Float endPoint = new Point2D.Float();
		getNewStartConnectionPoint(startShape, startPoint, new Point2D.Float(
				endBounds.x, (float)startGuidePoint.getY()));
		getNewEndConnectionPoint(endShape, endPoint, new Point2D.Float(
				startBounds.x, (float)endGuidePoint.getY()));

		// Skipping is allowed only when transformed lists already exist. Null tells the caller
		// that nothing changed and nothing should be published.
		if (updateInfo.middlePointList != null) {
			if (!isUpdateStartEndPoint(oldStartPoint, oldEndPoint, startPoint, endPoint)) {
				return null;
			}
		}
		
		// Places the middle point by ratio on each axis. For example, start (0,0), end (200,100)
		// and ratio (0.5,0.5) give (100,50), while ratio (0.25,0.5) gives (50,50).
		points[0].setLocation(
				startPoint.x       + (endPoint.x - startPoint.x) * centerPointLocation.x,
				startPoint.y       + (endPoint.y - startPoint.y) * centerPointLocation.y);

		setRawLineStartPoint(startPoint);
		setRawLineEndPoint(endPoint);

		updateInfo.rawPointList = Arrays.asList(points);
		// For example, start (0,0) and end (200,100) choose RIGHT then LEFT. The first segment to
		// (100,50) leaves horizontally and meets the middle vertically, and the second leaves
		// vertically and arrives horizontally.
		if (startPoint.x < endPoint.x) {
			if (startPoint.y < endPoint.y) {
				updateInfo.curveTypes = new CurveType[] { CurveType.RIGHT, CurveType.LEFT };
			} else {
				updateInfo.curveTypes = new CurveType[] { CurveType.LEFT, CurveType.RIGHT };
			}
		} else {
			if (startPoint.y < endPoint.y) {
				updateInfo.curveTypes = new CurveType[] { CurveType.LEFT, CurveType.RIGHT };
			} else {
				updateInfo.curveTypes = new CurveType[] { CurveType.RIGHT, CurveType.LEFT };
			}
		}
		
		// Cleared so the next getPointList rebuilds the transformed lists from the new raw points.
		updateInfo.middlePointList = null;
		updateInfo.startEndPointList = null;

		return updateInfo;
	}

	
	/**
	 * Vertical counterpart: each guide point keeps its own centre X and takes the other node's top
	 * edge Y. For example, start (0,0) and end (100,200) choose LEFT then RIGHT, so the curve
	 * leaves and arrives vertically.
	 */
	private PointUpdateInfo updateVerticalVerticalPoints(
			PointUpdateInfo updateInfo,
			PNodeObjectShape startShape, PNodeObjectShape endShape,
			Point2D startGuidePoint, Point2D endGuidePoint,
			Rectangle2D.Float startBounds,
			Rectangle2D.Float endBounds) {
		
		Point2D oldStartPoint = getRawLineStartPoint();
		Point2D oldEndPoint = getRawLineEndPoint();

		Point2D[] points = new Point2D.Float[1];
		points[0] = new Point2D.Float();

		Point2D.Float startPoint = new Point2D.Float();
		Point2D.Float endPoint = new Point2D.Float();
		getNewStartConnectionPoint(startShape, startPoint, new Point2D.Float(
				(float)startGuidePoint.getX(), endBounds.y));
		getNewEndConnectionPoint(endShape, endPoint, new Point2D.Float(
				(float)endGuidePoint.getX(), startBounds.y));


		// Same no-change test as the horizontal case; null means nothing is published.
		if (updateInfo.middlePointList != null) {
			if (!isUpdateStartEndPoint(oldStartPoint, oldEndPoint, startPoint, endPoint)) {
				return null;
			}
		}

		points[0].setLocation(
				startPoint.x       + (endPoint.x - startPoint.x) * centerPointLocation.x,
				startPoint.y       + (endPoint.y - startPoint.y) * centerPointLocation.y);

		setRawLineStartPoint(startPoint);
		setRawLineEndPoint(endPoint);
		
		updateInfo.rawPointList = Arrays.asList(points);
		if (startPoint.y < endPoint.y) {
			if (startPoint.x < endPoint.x) {
				updateInfo.curveTypes = new CurveType[] { CurveType.LEFT, CurveType.RIGHT };
			} else {
				updateInfo.curveTypes = new CurveType[] { CurveType.RIGHT, CurveType.LEFT };
			}
		} else {
			if (startPoint.x < endPoint.x) {
				updateInfo.curveTypes = new CurveType[] { CurveType.RIGHT, CurveType.LEFT };
			} else {
				updateInfo.curveTypes = new CurveType[] { CurveType.LEFT, CurveType.RIGHT };
			}
		}

		updateInfo.middlePointList = null;
		updateInfo.startEndPointList = null;

		return updateInfo;

	}

	/**
	 * Horizontal-vertical switches to vertical-vertical when the start's X range contains the
	 * end's centre X. For example, start x 0..100 and end centre x 60 fall back, while centre x
	 * 120 keeps the elbow. Vertical-horizontal switches to horizontal-horizontal on the same test
	 * along Y.
	 */
	private PointUpdateInfo updateOneCurveLinePoints(
			PointUpdateInfo updateInfo,
			PNodeObjectShape startShape, PNodeObjectShape endShape,
			Point2D startGuidePoint, Point2D endGuidePoint,
			Rectangle2D.Float startBounds,
			Rectangle2D.Float endBounds) {
		
		CurveLineType curveLineType = this.curveLineType;

		if (this.curveLineType == CurveLineType.HORIZONTAL_VERTICAL) {
			if (startBounds.getMaxX() < endBounds.getCenterX() || startBounds.getMinX() > endBounds.getCenterX()) {
				// 横縦の組み合わせは、始点の X 範囲が終点の中心にかかる場合は、
				// 縦縦の組み合わせで引く。
			} else {
				curveLineType = CurveLineType.VERTICAL_VERTICAL;
			}
		} else if (this.curveLineType == CurveLineType.VERTICAL_HORIZONAL) {
			if (startBounds.getMaxY() < endBounds.getCenterY() || startBounds.getMinY() > endBounds.getCenterY()) {
				// 縦横の組み合わせは、始点の Y 範囲が終点の中心にかかる場合は、
				// 横横の組み合わせで引く。
			} else {
				curveLineType = CurveLineType.HORIZONTAL_HORIZONTAL;
			}
		}

		if (curveLineType == CurveLineType.HORIZONTAL_VERTICAL) {
			updateInfo = updateHorizontalVerticalPoints(updateInfo,
					startShape, endShape,
					startGuidePoint, endGuidePoint,
					startBounds, endBounds);
		} else if (curveLineType == CurveLineType.VERTICAL_HORIZONAL) {
			updateInfo = updateVerticalHorizontalPoints(updateInfo,
					startShape, endShape,
					startGuidePoint, endGuidePoint,
					startBounds, endBounds);
		} else if (curveLineType == CurveLineType.VERTICAL_VERTICAL) {
			updateInfo = updateVerticalVerticalPoints(updateInfo,
					startShape, endShape,
					startGuidePoint, endGuidePoint,
					startBounds, endBounds);
		} else if (curveLineType == CurveLineType.HORIZONTAL_HORIZONTAL) {
			updateInfo = updateHorizontalHorizontalPoints(updateInfo,
					startShape, endShape,
					startGuidePoint, endGuidePoint,
					startBounds, endBounds);
		} 
	
		if (updateInfo != null) {
			updateInfo.realCurveLineType = curveLineType;
		}
		
		return updateInfo;
	}

	
	/**
	 * The start guide faces the end's left edge horizontally, and the end guide faces the start's
	 * top edge vertically. There is no middle point and only one segment.
	 */
	private PointUpdateInfo updateHorizontalVerticalPoints(
			PointUpdateInfo updateInfo,
			PNodeObjectShape startShape, PNodeObjectShape endShape,
			Point2D startGuidePoint, Point2D endGuidePoint,
			Rectangle2D.Float startBounds,
			Rectangle2D.Float endBounds) {
		
		Point2D oldStartPoint = getRawLineStartPoint();
		Point2D oldEndPoint = getRawLineEndPoint();
		
		Point2D.Float startPoint = new Point2D.Float();
		Point2D.Float endPoint = new Point2D.Float();
		getNewStartConnectionPoint(startShape, startPoint, new Point2D.Float(
				endBounds.x, (float)startGuidePoint.getY()));
		getNewEndConnectionPoint(endShape, endPoint, new Point2D.Float(
				(float)endGuidePoint.getX(), startBounds.y));

		if (updateInfo.middlePointList != null) {
			if (!isUpdateStartEndPoint(oldStartPoint, oldEndPoint, startPoint, endPoint)) {
				return null;
			}
		}

		setRawLineStartPoint(startPoint);
		setRawLineEndPoint(endPoint);
		
		updateInfo.rawPointList = Collections.emptyList();
		// For example, start (0,0) and end (100,100) choose RIGHT. addLine then puts both control
		// points at (100,0), so the curve leaves horizontally and enters the end vertically.
		if (startPoint.y < endPoint.y) {
			if (startPoint.x < endPoint.x) {
				updateInfo.curveTypes = new CurveType[] { CurveType.RIGHT };
			} else {
				updateInfo.curveTypes = new CurveType[] { CurveType.LEFT };
			}
		} else {
			if (startPoint.x < endPoint.x) {
				updateInfo.curveTypes = new CurveType[] { CurveType.LEFT };
			} else {
				updateInfo.curveTypes = new CurveType[] { CurveType.RIGHT };
			}
		}

	
		updateInfo.middlePointList = null;
		updateInfo.startEndPointList = null;
		
		return updateInfo;
	}
	
	
	/**
	 * The start guide faces the end's top edge vertically, and the end guide faces the start's
	 * left edge horizontally.
	 */
	private PointUpdateInfo updateVerticalHorizontalPoints(
			PointUpdateInfo updateInfo,
			PNodeObjectShape startShape, PNodeObjectShape endShape,
			Point2D startGuidePoint, Point2D endGuidePoint,
			Rectangle2D.Float startBounds,
			Rectangle2D.Float endBounds) {
		
		Point2D oldStartPoint = getRawLineStartPoint();
		Point2D oldEndPoint = getRawLineEndPoint();
		
		Point2D.Float startPoint = new Point2D.Float();
		Point2D.Float endPoint = new Point2D.Float();
		getNewStartConnectionPoint(startShape, startPoint, new Point2D.Float(
				(float)startGuidePoint.getX(), endBounds.y));
		getNewEndConnectionPoint(endShape, endPoint, new Point2D.Float(
				startBounds.x, (float)endGuidePoint.getY()));

		// When unchanged, this returns the snapshot itself rather than null, so realCurveLineType
		// is still recorded and the cached fields are written back as they were.
		if (updateInfo.middlePointList != null) {
			if (!isUpdateStartEndPoint(oldStartPoint, oldEndPoint, startPoint, endPoint)) {
				return updateInfo;
			}
		}
		
		setRawLineStartPoint(startPoint);
		setRawLineEndPoint(endPoint);
		
		updateInfo.rawPointList = Collections.emptyList();
		// For example, start (0,0) and end (100,100) choose LEFT. Both control points land at
		// (0,100), so the curve leaves vertically and arrives horizontally.
		if (startPoint.x < endPoint.x) {
			if (startPoint.y < endPoint.y) {
				updateInfo.curveTypes = new CurveType[] { CurveType.LEFT };
			} else {
				updateInfo.curveTypes = new CurveType[] { CurveType.RIGHT };
			}
		} else {
			if (startPoint.y < endPoint.y) {
				updateInfo.curveTypes = new CurveType[] { CurveType.RIGHT };
			} else {
				updateInfo.curveTypes = new CurveType[] { CurveType.LEFT };
			}
		}

	

		updateInfo.middlePointList = null;
		updateInfo.startEndPointList = null;
		
		return updateInfo;

	}

	/**
	 * Point2D.equals compares coordinates across its Float and Double forms. A missing old point
	 * counts as a change.
	 */
	private static boolean isUpdateStartEndPoint(Point2D oldStartPoint, Point2D oldEndPoint, Point2D startPoint, Point2D endPoint) {
		return oldStartPoint == null || !oldStartPoint.equals(startPoint)
				|| oldEndPoint == null || !oldEndPoint.equals(endPoint);
	}


	/**
	 * Returns the field as it stands without computing, so it is null before the first point
	 * computation.
	 */
	public CurveLineType getRealCurveLineType() {
		return realCurveLineType;
	}


	public CurveType[] getCurveTypes() {
		return curveTypes;
	}

	/**
	 * Calling getRawPointList first ensures curveTypes has been computed before it is read below.
	 */
	protected Shape createRawRelationLineShape() {
		List<Point2D> pointList = getRawPointList();

		Point2D start = getRawLineStartPoint();
		Point2D end = getRawLineEndPoint();

		ArrowShape startArrowShape = getStartArrowShape();

		GroupBoundsTransform gtx = getGroupBoundsTransform();
		
		// With an arrow, the curve ends at the arrow's inner head point, mapped back through the
		// group transform only, so the line stops where the head begins.
		if (startArrowShape != null) {
			start = startArrowShape.getInnerHeadPoint();
			gtx.transformInverse(start);
		}

		ArrowShape endArrowShape = getEndArrowShape();
		if (endArrowShape != null) {
			end = endArrowShape.getInnerHeadPoint();
			gtx.transformInverse(end);
		}

		CurveType[] curveTypes = this.curveTypes;

		Point2D p1 = start;
		int i = 0;

		Path2D path = new Path2D.Float();

		path.moveTo(start.getX(), start.getY());
		
		// Segment i runs from the previous point to middle point i with curveTypes[i], and the
		// final segment to the end uses the last entry. This requires curveTypes to have one more
		// entry than the point list.
		for (Point2D p : pointList) {
			Point2D p2 = p;
			addLine(path, p1, p2, curveTypes[i++]);
			
			p1 = p2;
		}
		Point2D p2 = end;
		addLine(path, p1, p2, curveTypes[i]);

		return path;
	}


	/**
	 * Each control point is an end point moved along one axis by the full span on that axis, so
	 * both land on the same corner of the box spanned by the two points. For example, with start
	 * (0,0), end (100,50) and RIGHT, c1 = (100,0) and c2 = (100, 50-50) = (100,0). The curve is
	 * therefore tangent to the two box edges that meet at that corner.
	 */
	private void addLine(Path2D path, Point2D startPoint, Point2D endPoint, CurveType curveType) {
		
		double ctrlLengthX = Math.abs(startPoint.getX() - endPoint.getX());
		double ctrlLengthY = Math.abs(startPoint.getY() - endPoint.getY());


		double startPointX = startPoint.getX();
		double startPointY = startPoint.getY();
		double endPointX = endPoint.getX();
		double endPointY = endPoint.getY();
		
		if (startPointX < endPointX) {
			if (startPointY < endPointY) {
				Point2D.Double c1, c2;
				if (curveType == CurveType.RIGHT) {
					c1 = new Point2D.Double(startPointX + ctrlLengthX, startPointY);
				    c2 = new Point2D.Double(endPointX, endPointY - ctrlLengthY);
				} else {
					c1 = new Point2D.Double(startPointX, startPointY + ctrlLengthY);
				    c2 = new Point2D.Double(endPointX - ctrlLengthX, endPointY);
				}
				path.curveTo(c1.x, c1.y, c2.x, c2.y,endPointX , endPointY);

			} else if (startPointY > endPointY) {
				Point2D.Double c1, c2;
				if (curveType == CurveType.RIGHT) {
					c1 = new Point2D.Double(startPointX, startPointY - ctrlLengthY);
				    c2 = new Point2D.Double(endPointX - ctrlLengthX, endPointY);
				} else {
					c1 = new Point2D.Double(startPointX + ctrlLengthX, startPointY);
				    c2 = new Point2D.Double(endPointX, endPointY + ctrlLengthY);
				}
				path.curveTo(c1.x, c1.y, c2.x, c2.y, endPointX , endPointY);

			} else {
				// y が同じ場合には、直線
				path.lineTo(endPointX, endPointY);
			}
		} else if (startPointX > endPointX) {
			if (startPointY < endPointY) {
				Point2D.Double c1, c2;
				if (curveType == CurveType.RIGHT) {
					c1 = new Point2D.Double(startPointX, startPointY + ctrlLengthY);
				    c2 = new Point2D.Double(endPointX + ctrlLengthX, endPointY);
				} else {
					c1 = new Point2D.Double(startPointX - ctrlLengthX, startPointY);
				    c2 = new Point2D.Double(endPointX, endPointY - ctrlLengthY);
				}
				path.curveTo(c1.x, c1.y, c2.x, c2.y, endPointX, endPointY);

			} else if (startPointY > endPointY) {
				Point2D.Double c1, c2;
				if (curveType == CurveType.RIGHT) {
					c1 = new Point2D.Double(startPointX - ctrlLengthX, startPointY);
				    c2 = new Point2D.Double(endPointX, endPointY + ctrlLengthY);
				} else {
					c1 = new Point2D.Double(startPointX, startPointY - ctrlLengthY);
				    c2 = new Point2D.Double(endPointX + ctrlLengthX, endPointY);
				}
				path.curveTo(c1.x, c1.y, c2.x, c2.y, endPointX, endPointY);
		
			} else {
				// y が同じ場合には、直線
				path.lineTo(endPointX, endPointY);
			}
		} else {
			// x が同じ場合には、直線
			path.lineTo(endPointX, endPointY);
		}
	}
	
	
	/**
	 * Reads realCurveLineType after getStartToEndPointList so it reflects the latest computation.
	 * Types that leave the start horizontally give the corner at the next point's X and the
	 * start's Y. For example, start (0,0) and next (100,50) give (100,0).
	 */
	public Point2D getStartArrowGuidePoint() {
		 Point2D[] points = getStartToEndPointList();

		 if (realCurveLineType == CurveLineType.HORIZONTAL_HORIZONTAL
				 || realCurveLineType == CurveLineType.HORIZONTAL_VERTICAL) {
			 return new Point2D.Double(points[1].getX(), points[0].getY());
		 } else {
			return  new Point2D.Double(points[0].getX(), points[1].getY());
		 }

	}
	
	/**
	 * Types that arrive horizontally give the corner at the previous point's X and the end's Y.
	 * For example, the points (0,0), (100,50), (200,100) give (100,100).
	 */
	public Point2D getEndArrowGuidePoint() {

		Point2D[] points = getStartToEndPointList();

		 if (realCurveLineType == CurveLineType.HORIZONTAL_HORIZONTAL
				 || realCurveLineType == CurveLineType.VERTICAL_HORIZONAL) {
			 return new Point2D.Double(points[points.length-2].getX(), points[points.length-1].getY());
		 } else {
			return  new Point2D.Double(points[points.length-1].getX(), points[points.length-2].getY());
		 }

	}
	
	
	/* (非 Javadoc)
	 * @see jp.drarelor.inkpod.pi.shape.IObjectShape#setSampleShapeBounds(java.awt.geom.Rectangle2D)
	 */
	public void setSampleShapeBounds(Rectangle2D sampleBounds) {
		Rectangle2D.Double bounds = new Rectangle2D.Double();
		bounds.setRect(sampleBounds);


		ArrowShape startArrowShape = getStartArrowShape();

		ArrowShape endArrowShape = getEndArrowShape();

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
		Rectangle2D textBoxBounds = getTextBoxBounds();
		
		long textBoxHeight = 0;
		if (textBoxBounds != null) {
			// Rounded up so a fractional text height still reserves whole units.
			textBoxHeight = (long)Math.ceil(textBoxBounds.getHeight());
		}

		long lineWidth = getRelationLineWidth();

		long boundsHeight = 0;

		double sx = 0, sy = 0, ex = 0, ey = 0;
		// Arrow size divisions are long divisions, so an arrow width of 7 gives 3. For example,
		// with no arrows and a line width of 1, the vertical layout needs 1 + max((0+1+5)*2, 48) =
		// 49, and the end point lands at (width-1, 48).
		if (curveLineType == CurveLineType.VERTICAL_VERTICAL) {
			boundsHeight = lineWidth
					+ Math.max((Math.max(startArrowLength,
							endArrowLength)
							+ lineWidth + 5) * 2, 48);
			sx = lineWidth + startArrowWidth / 2;
			sy = lineWidth;
			ex = bounds.width - (lineWidth + endArrowWidth / 2);
			ey = boundsHeight - lineWidth;
		} else if (curveLineType == CurveLineType.HORIZONTAL_HORIZONTAL) {
			boundsHeight = lineWidth
					+ Math.max((Math.max(startArrowWidth,
							endArrowWidth)
							+ lineWidth + 5) * 2, 48);
			sx = lineWidth;
			sy = lineWidth + startArrowWidth / 2;
			ex = bounds.width - lineWidth;
			ey = boundsHeight - (lineWidth + endArrowWidth / 2);
		} else if (curveLineType == CurveLineType.VERTICAL_HORIZONAL) {
			boundsHeight = lineWidth
					+ Math.max(Math.max(startArrowWidth, endArrowLength)
							+ lineWidth + 5, 48);
			sx = lineWidth + startArrowWidth;
			sy = lineWidth;
			ex = bounds.width - (lineWidth);
			ey = boundsHeight - Math.max(lineWidth + endArrowWidth / 2, textBoxHeight / 2);
		} else if (curveLineType == CurveLineType.HORIZONTAL_VERTICAL) {
			boundsHeight = lineWidth
					+ Math.max(Math.max(startArrowLength, endArrowWidth)
							+ lineWidth + 5, 48);
			sx = lineWidth;
			sy = lineWidth + Math.max(startArrowWidth, textBoxHeight / 2);
			ex = bounds.width - (lineWidth + endArrowWidth / 2);
			ey = boundsHeight - lineWidth;
		}

		bounds.height = Math.max(bounds.height, boundsHeight);

		// Offsets are relative, so the bounds origin is added to place the line.
		setLineStartPoint(new Point2D.Double(sx + bounds.x, sy + bounds.y));
		setLineEndPoint(new Point2D.Double(ex + bounds.x, ey + bounds.y));
		
		// The end points moved, so the cached curve points are dropped and rebuilt on the next
		// read.
		invalidateRelationLineShape();

	}

}
