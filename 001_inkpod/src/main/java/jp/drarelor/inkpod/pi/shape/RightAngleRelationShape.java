/*
 * Computes and caches the bend points of a relation line made of right-angle segments between two
 * node shapes, along with the segments, handle and renderer built from them. updatePoints picks
 * one of four layouts by rightAngleLineType. Each layout works in the line's internal coordinates
 * and finds connection points on the attached shapes, or reuses the stored raw end points when an
 * end is free or being edited. getAllPointList maps rawPointList through the group bounds
 * transform into pointList, getPointList cuts off both ends, and updateLines joins consecutive
 * points into ThickLineSegments. The requestUpdate methods and invalidateTransform only null
 * caches so the next getter rebuilds them. beginEditting must run before cancelEditting or
 * endEditting, because it saves the center line location they restore or report.
 */
package jp.drarelor.inkpod.pi.shape;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.model.PRelationObject;
import jp.drarelor.inkpod.pi.shape.arrow.ArrowShape;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.pi.shape.handle.RightAngleRelationShapeHandle;
import jp.drarelor.inkpod.pi.shape.line.ThickLineSegment;
import jp.drarelor.inkpod.pi.shape.renderer.RightAngleRelationShapeRenderer;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderer;

/**
 * 直角型接続線
 */
public class RightAngleRelationShape extends LineRelationShape implements IRightAngleRelationShape {
	private static final long serialVersionUID = 1L;
	/** このオブジェクトの種類を示す IShapeType */
	public static final RightAngleRelationShapeType TYPE = new RightAngleRelationShapeType();
	
	/**
	 * Choice of layout. Only types whose getPointCount() is 2 trigger a rebuild when
	 * centerLineLocation changes, and switching to a type with a different count resets both that
	 * value and the text box location.
	 */
	private RightAngleLineType rightAngleLineType = RightAngleLineType.VERTICAL;
	/**
	 * Fraction of the start-to-end span where the middle segment sits: 0 puts it at the start
	 * point and 1 at the end point. For example, a start x of 0, an end x of 200 and 0.5 give a
	 * middle line at x 100. The setter does not clamp it.
	 */
	private double centerLineLocation = 0.5;	// 中央線の位置

	/**
	 * Start point, bend points and end point in the line's own coordinates; null means stale.
	 * updatePoints fills it with a fixed-size Arrays.asList view.
	 */
	transient private List<Point2D> rawPointList = null;	// 旋回ノードリスト(座標は内部位置)
	/** 旋回ノードリスト (外部位置) */
	transient private  List<Point2D> pointList = null;
	/**
	 * Cached interior points in external coordinates. getAllPointList clears it whenever it
	 * rebuilds pointList, so it never outlives the list it was cut from.
	 */
	transient private Point2D[] subPointList = null; // 開始点と終了点を除いたリスト
	/** 旋回点から生成された線分リスト */
	transient private List<ThickLineSegment> lineList = null;
	/**
	 * Snapshot taken by beginEditting, restored by cancelEditting and reported as the old value by
	 * endEditting.
	 */
	transient private double preCenterLineLocation;
	
	transient private RightAngleRelationShapeHandle handle = null;
	transient private ShapeRenderer renderer = null;

	/** コンストラクタ */
	public RightAngleRelationShape(PRelationObject object) {
		super(object);
	}
	
	@Override
	public Object clone() {
		// The copy gets no handle, renderer or cached lists from the original, and its points and
		// lines are rebuilt from its own state.
		RightAngleRelationShape shape = (RightAngleRelationShape)super.clone();
		shape.handle = null;
		shape.renderer = null;
		shape.lineList = null;
		shape.pointList = null;
		
		shape.updatePoints();
		shape.updateLines();
		return shape;
	}

	@Override
	public IRelationObjectShapeType getShapeType() {
		return TYPE;
	}

	@Override
	public String getShapeTypeName() {
		return TYPE.getName();
	}

	/**
	 * シェイプの Handle を取得する。
	 * @return Handle ハンドル
	 */
	@Override
	public Handle getHandle() {
		// The handle is created only once, after points and lines exist, and is then reused until
		// this shape is cloned.
		if (handle == null) {
			if (lineList == null) {
				updatePoints();
				updateLines();
			}
			
			handle = new RightAngleRelationShapeHandle(this);
		}
		return handle;
	}
	
	/**
	 * シェイプの RightAngle 型接続線型を取得する。
	 * @return
	 */
	@Override
	public RightAngleLineType getRightAngleLineType() {
		return rightAngleLineType;
	}
	
	/**
	 * 始点座標の Handle を取得する。
	 * @return
	 */
	@Override
	protected Handle getStartPointHandle() {
		// Returns null until getHandle has built the handle; this getter never creates one.
		if (handle == null) {
			return null;
		}
		return handle.getStartPointHandle();
	}
	
	/**
	 * 終端座標の Handle を取得する。
	 * @return
	 */
	@Override
	protected Handle getEndPointHandle() {
		if (handle == null) {
			return null;
		}
		return handle.getEndPointHandle();
	}
	
	/**
	 * TextBox ハンドルを取得する。
	 * @return
	 */
	@Override
	public Handle getTextBoxHandle() {
		if (handle == null) {
			return null;
		}
		return handle.getTextBoxHandle();
	}

	/** レンダラを取得する。 */
	@Override
	public ShapeRenderer getRenderer() {
		if (renderer == null) {
			renderer = new RightAngleRelationShapeRenderer(this);
		}
		return renderer;
	}
	
	@Override
	public void beginEditting() {
		super.beginEditting();
		// Must run before the edit changes centerLineLocation, so cancel can restore the value and
		// end can report it.
		preCenterLineLocation = centerLineLocation;
	}

	@Override
	public void cancelEditting() {
		super.cancelEditting();
		// Restores the value and rebuilds right away, so the shape does not show the abandoned
		// edit.
		centerLineLocation = preCenterLineLocation;
		updatePoints();
		updateLines();
	}
	
	@Override
	public void endEditting() {
		super.endEditting();
		
		// Reports the whole edit as one change from the snapshot, then recomputes the shape.
		firePropertyChange("centerLineLocation", preCenterLineLocation, centerLineLocation);
		updateShape();
	}
	

	/**
	 * 直角型接続線の形を文字列として取得する。
	 * @return
	 */
	@Override
	public String getRightAngleLineTypeName() {
		return rightAngleLineType.name();
	}
	
	/**
	 * 直角型接続線の形を指定する。
	 * 折点の数が異なる場合は、初期値を代入する。
	 * @param rightAngleLineType 接続線の型 
	 */
	@Override
	public void setRightAngleLineType(RightAngleLineType rightAngleLineType) {
		RightAngleLineType oldValue = this.rightAngleLineType;
		
		this.rightAngleLineType = rightAngleLineType;
		
		firePropertyChange("rightAngleLineType", oldValue, rightAngleLineType);

		// When the number of bends changes, the old text box position and center fraction no
		// longer fit the new layout. The text box location becomes NaN and the fraction goes back
		// to 0.5, which fires its own change event.
		if (oldValue.getPointCount() != rightAngleLineType.getPointCount()) {
			setTextBoxLocation(Double.NaN);
			setCenterLineLocation(0.5);
		}
		
		// Caches are cleared after the type changes, so the next read lays out the new type.
		requestUpdatePoints();
		requestUpdateLines();
	}
	
	/**
	 * 直角型接続線の形を指定する。
	 * 折点の数が異なる場合は、初期値を代入する。
	 * @param rightAngleLineTypeName 接続線の型
	 */
	@Override
	public void setRightAngleLineTypeName(String rightAngleLineTypeName) {
		// Enum.valueOf throws IllegalArgumentException for a name that matches no constant rather
		// than returning null.
		RightAngleLineType type = RightAngleLineType.valueOf(rightAngleLineTypeName);
		if (type != null) {
			setRightAngleLineType(type);
		}
	}
	
	/**
	 * 中央線の位置を取得する。
	 * @return 線の位置
	 */
	@Override
	public double getCenterLineLocation() {
		return centerLineLocation;
	}
	
	/**
	 * 中央線の位置を指定する。
	 * @param centerLineLocation 線の位置
	 */
	@Override
	public void setCenterLineLocation(double centerLineLocation) {
		double oldValue = this.centerLineLocation;
		this.centerLineLocation = centerLineLocation;
		
		// No event is fired when the previous value was NaN.
		if (!Double.isNaN(oldValue)) {
			firePropertyChange("centerLineLocation", oldValue, centerLineLocation);
		}
		// Only the two-bend layouts read centerLineLocation, so other types skip the rebuild.
		if (rightAngleLineType.getPointCount() == 2) {
			requestUpdatePoints();
			requestUpdateLines();
		}
	}
	
	/**
	 * 中央線の位置変更を指定する。
	 * @param x X 座標
	 * @param y Y 座標
	 */
	public void setCenterLineLocation(double x, double y) {
		// The dragged map position is taken back through the inverse group transform, so it is
		// compared with rawPointList in the same coordinates.
		Point2D.Double p = new MapPoint(x, y).toPoint2D();
		getGroupBoundsTransform().transformInverse(p);
		// 内部位置に変換した座標で判定する
		x = p.getX();
		y = p.getY();
		
		// The middle segment of HORIZONTAL is horizontal, so its fraction comes from y. For
		// example, a start y of 100, an end y of 300 and a drag to y 150 give (150-100)/(300-100)
		// = 0.25.
		if (rightAngleLineType == RightAngleLineType.HORIZONTAL) {
			// Rebuilt first so that indexes 0 and 3 are the end points of the current four-point
			// layout.
			updatePoints();
			Point2D p1 = rawPointList.get(0);
			Point2D p2 = rawPointList.get(3);
			double y1 = p1.getY();
			double y2 = p2.getY();
			// The bounds are sorted only for the range test. The formula keeps the original order,
			// so an end above the start still maps the span onto 0..1.
			if (y1 > y2) {
				double tmp = y2;
				y2 = y1;
				y1 = tmp;
			}
			
			// Drags outside the span are ignored, as are drags when both ends share a y, which
			// would divide by zero.
			if (p2.getY() != p1.getY() && (y1 <= y) && (y <= y2)){
				double location = (y - p1.getY()) / (p2.getY() - p1.getY());
				
				setCenterLineLocation(location);
			}
		} else if (rightAngleLineType == RightAngleLineType.VERTICAL) {
			updatePoints();
			Point2D p1 = rawPointList.get(0);
			Point2D p2 = rawPointList.get(3);
			double x1 = p1.getX();
			double x2 = p2.getX();
			if (x1 > x2) {
				double tmp = x2;
				x2 = x1;
				x1 = tmp;
			}

			if (p2.getX() != p1.getX() && (x1 <= x) && (x <= x2)) {
				double location = (x - p1.getX()) / (p2.getX() - p1.getX());
				
				setCenterLineLocation(location);
			}
		}
	}
	
	/** 本来の座標を取得する(外部位置) */
	@Override
	public Point2D[] getPointList() {
		// Interior bend points in external coordinates: two for the four-point layouts and one for
		// the three-point ones. The array is reused until pointList is rebuilt.
		List<Point2D> allPointList = getAllPointList();	// ポイントリスト
		
		int count = allPointList.size();
		if (subPointList == null) {
			Point2D[] subPointList = new Point2D[count - 2];
			int index = 0;
			
			// subList(1, count - 1) skips the start point and the end point.
			for (Point2D p : allPointList.subList(1, count - 1)) {
				subPointList[index++] = p;
			}
			this.subPointList = subPointList;
		}
		
		return subPointList;
	}
	
	/** 本来の座標を取得する(外部位置) */
	public List<Point2D> getAllPointList() {
		if (rawPointList == null) {
			updatePoints();		// 生成時なし (第1回)または undo/redo 後
		}
		
		if (pointList == null) {
			List<Point2D> pointList = new ArrayList<Point2D>();
			
			for (Point2D p : rawPointList) {
				// Each point is cloned before transforming, so rawPointList keeps its internal
				// coordinates.
				p = (Point2D)p.clone();
				getGroupBoundsTransform().transform(p);
				pointList.add(p);
			}
			this.pointList = pointList;
			// Makes getPointList cut its array again from the new list.
			subPointList = null;
		}
		return pointList;
	}
	
	/**
	 * 本来の座標のリストを取得する。内部点を除く。
	 * @return
	 */
	@Override
	public List<Point2D> getRawPointList() {
		if (rawPointList == null) {
			updatePoints();		// 生成時なし (第1回)または undo/redo 後
		}
		int count = rawPointList.size();
		
		// The view is backed by rawPointList and excludes the start and end points.
		return rawPointList.subList(1, count - 1);
	}
	
	/** 座標リストの再計算を要求する */
	protected void requestUpdatePoints() {
		// Only nulls the caches; no work is done until a getter or updatePoints runs. subPointList
		// is cleared later, when pointList is rebuilt.
		rawPointList = null;	// 座標をリセットし、
		pointList  = null;
	}
	
	/** 線分リストの再計算を要求する */
	@Override
	protected void requestUpdateLines() {
		lineList = null;	// 座標をリセットし、
	}
	
	/** 線分リストを取得する */
	@Override
	public List<ThickLineSegment> getLineList() {
		if (lineList == null) {
			updateLines();
		}
		return lineList;
	}

	/**
	 * 端点が接続されていない場合は、旋回点と線分のリストの再計算を要求する。
	 */
	@Override
	public void transformShape(AffineTransform affineTransform) {
		super.transformShape(affineTransform);
		
		PObjectShape startShape = getStartShape();
		PObjectShape endShape = getEndShape();
		
		// Only a line with at least one free end drops its cached points and lines here.
		if (startShape == null || endShape == null) {
			requestUpdatePoints();
			requestUpdateLines();
		}
	}
	
	@Override
	public void updateShape(){
		// Points are recomputed before the inherited update runs.
		updatePoints();
		super.updateShape();
	}
	
	
	/**
	 * Handle 操作などに対応するため、始点と終点から　線分の点列リストを更新する。
	 */
	@Override
	public void updateLines() {
		if (rawPointList == null) {
			updatePoints();		// 生成時なし (第1回)または undo/redo 後
		}
		
		List<Point2D> pointList = getAllPointList();		// 旋回点リスト
		// n points give n-1 segments, each as wide as the relation line.
		List<ThickLineSegment> newLineList = new ArrayList<ThickLineSegment>(pointList.size() - 1);

		int pointCount = pointList.size();
		
		for (int i = 0; i < pointCount - 1; i++) {
			newLineList.add(new ThickLineSegment(pointList.get(i), pointList.get(i + 1), getRelationLineWidth()));
		}
		lineList = newLineList;
		
		// The text box position depends on the segments, so it is marked stale.
		requestUpdateTextBoxPoint();
	}

	
	/**
	 * 座標変換を無効にし、座標と線分のリストをリセットする。
	 */
	@Override
	public void invalidateTransform() {
		super.invalidateTransform();
		// A new transform makes the internal and external points and the segments stale, so all
		// three are dropped.
		rawPointList = null;	// 座標をリセットし、
		pointList = null;
		lineList = null;
	}
	

	/** 連結情報から端点の座標を生成 */
	public void updatePoints() {
		PNodeObject so = getObject().getStartObject();
		PNodeObject eo = getObject().getEndObject();
		PNodeObjectShape startShape = null;	// 開始シェイプ
		PNodeObjectShape endShape = null;	// 終了シェイプ
		if (so != null) {
			startShape = so.getShape();
		}
		if (eo != null) {
			endShape = eo.getShape();
		}

		// points stays null only if the type matched no case; then the previous rawPointList is
		// kept.
		Point2D[] points = null;
		RightAngleLineType type = rightAngleLineType;
		
		switch(type) {
		case VERTICAL:
			points = updateVerticalConnectorPoints(startShape, endShape);
			break;
		case HORIZONTAL:
			points = updateHorizontalConnectorPoints(startShape, endShape);
			break;
		case HORIZONTAL_VERTICAL:
			points = updateHorizontalVerticalConnectorPoints(startShape, endShape);
			break;
		case VERTICAL_HORIZONTAL:
			points = updateVerticalHorizontalConnectorPoints(startShape, endShape);
			break;
		}
		if (points != null) {
			rawPointList = Arrays.asList(points);	// 座標をリセットし、
			pointList = null;	// 座標をリセットし、
		}

	}
	
	/**
	 * 開始端点の新しい座標を求める（つながっている場合とそうでない場合)
	 * @param startShape　開始端点の shape
	 * @param connectionPoint　開始点の新しい座標
	 * @param guidePoint　接続点を求めるための　shape のガイドとなる点座標 (このオブジェクト座標系)
	 */
	private void getNewStartConnectionPoint(PNodeObjectShape startShape, Point2D.Double connectionPoint, Point2D.Double guidePoint) {
		// The guide is cloned so the caller's point, such as the shared corner in the three-point
		// layouts, is not moved. getConnectionPoint works in map and rotation coordinates, so the
		// guide goes out through both transforms and the result comes back in reverse order.
		if (startShape != null && !isStartPointEditing()) {
			// 開始点が普通に接続されている場合
			guidePoint = (Point2D.Double)guidePoint.clone();
			// グループ回転とこのオブジェクトの回転座標系に移す (核点の接続点を求めるので)
			getGroupBoundsTransform().transform(guidePoint);
			getRotationTransform().transform(guidePoint);

			connectionPoint.setLocation(startShape.getConnectionPoint(guidePoint, this));
			
			// このオブジェクトの回転座標系とグループ回転からこのオブジェクト座標に戻す
			getRotationTransform().transformInverse(connectionPoint);
			getGroupBoundsTransform().transformInverse(connectionPoint);
		} else {
			// 開始点が編集中か手動で外れている場合は以前の接続点を利用
			getRawLineStartPoint(connectionPoint);
		}
	}
	
	/**
	 * 終了端点の新しい座標を求める（つながっている場合とそうでない場合)
	 * @param endShape　終了端点の shape
	 * @param connectionPoint　終了点の新しい座標
	 * @param guidePoint　接続点を求めるための　shape のガイドとなる点座標 (このオブジェクト座標系)
	 */
	private void getNewEndConnectionPoint(PNodeObjectShape endShape, Point2D.Double connectionPoint, Point2D.Double guidePoint) {
		if (endShape != null && !isEndPointEditing()) {
			// 終点が普通に接続されている場合
			guidePoint = (Point2D.Double)guidePoint.clone();
			// グループ回転とこのオブジェクトの回転座標系に移す (核点の接続点を求めるので)
			getGroupBoundsTransform().transform(guidePoint);
			getRotationTransform().transform(guidePoint);

			connectionPoint.setLocation(endShape.getConnectionPoint(guidePoint, this));
			
			// このオブジェクトの回転座標系とグループ回転からこのオブジェクト座標に戻す
			getRotationTransform().transformInverse(connectionPoint);
			getGroupBoundsTransform().transformInverse(connectionPoint);
		} else {
			// 終点が編集中か手動で外れている場合は以前の接続点を利用
			getRawLineEndPoint(connectionPoint);
		}
	}
	
	
	/**
	 * 開始点の背景までの矩形を求める（つながっている場合とそうでない場合）
	 * @param startShape　開始端点の shape
	 * @return 計算された長方形
	 */
	private Rectangle2D.Double getStartShapeBounds(PNodeObjectShape startShape) {
		Rectangle2D.Double startBounds;		// 開始シェイプの範囲
		if (startShape != null && !isStartPointEditing()) {
			// 開始点が普通に接続されている場合 (90度以外も対応)
			RotationTransform rtx = getRotationTransform();		// このオブジェクトの回転
			GroupBoundsTransform gtx = getGroupBoundsTransform();	// グループ回転
			// The start shape's bounds are taken in this line's rotation, then the two corners are
			// mapped back one at a time into internal coordinates.
			RotatedRect rbounds = startShape.getBounds2D(rtx.getConcatenatedRotation());

			// getMin x, y と getMax x,yは逆転する場合があるので別計算
			Point2D p0 = rtx.transformInverse(rbounds.getLeftTop());
			gtx.transformInverse(p0);
			Point2D p1 = rtx.transformInverse(rbounds.getRightBottom());
			gtx.transformInverse(p1);
			
			startBounds = new Rectangle2D.Double(p0.getX(), p0.getY(), p1.getX() - p0.getX(), p1.getY() - p0.getY());
		} else {
			// A free or dragged start is treated as a zero-size rectangle at its raw point.
			Point2D p = getRawLineStartPoint();
			startBounds = new Rectangle2D.Double(p.getX(), p.getY(), 0, 0);
		}
		return startBounds;
	}
	
	/**
	 * 終点の背景までの矩形を求める（つながっている場合とそうでない場合）
	 * @param endShape　終了端点の shape
	 * @return
	 */
	private Rectangle2D.Double getEndShapeBounds(PNodeObjectShape endShape) {
		Rectangle2D.Double endBounds;		// 終了シェイプの範囲
		if (endShape != null && !isEndPointEditing()) {
			// 終点が普通に接続されている場合 (90度以外も対応)
			RotationTransform rtx = getRotationTransform();		// このオブジェクトの回転
			GroupBoundsTransform gtx = getGroupBoundsTransform();	// グループ回転
			RotatedRect rbounds = endShape.getBounds2D(rtx.getConcatenatedRotation());

			// getMin x, y と getMax x,yは逆転する場合があるので別計算
			Point2D p0 = rtx.transformInverse(rbounds.getLeftTop());
			gtx.transformInverse(p0);
			Point2D p1 = rtx.transformInverse(rbounds.getRightBottom());
			gtx.transformInverse(p1);
			
			endBounds = new Rectangle2D.Double(p0.getX(), p0.getY(), p1.getX() - p0.getX(), p1.getY() - p0.getY());
		} else {
			Point2D p = getRawLineEndPoint();
			endBounds = new Rectangle2D.Double(p.getX(), p.getY(), 0, 0);
		}
		return endBounds;
	}
	
	/**
	 * 開始点用の　shape　の中心座標を求める（つながっている場合とそうでない場合）
	 * @param shape　始点用の　shape
	 * @return ガイドポイント
	 */
	private Point2D getStartGuidPoint(PNodeObjectShape shape) {
		Point2D point;		// ガイドポイント
		if (shape != null && !isStartPointEditing()) {
			// The shape's center is turned by the shape's own rotation, then brought into this
			// line's internal coordinates.
			point = shape.getCenterPoint();	// クローン
			shape.getRotationTransform().transform(point);
			
			getRotationTransform().transformInverse(point);
			getGroupBoundsTransform().transformInverse(point);
		} else {
			// A free or dragged start uses its raw point as the guide.
			point = getRawLineStartPoint();
		}
		
		return point;
	}
	
	/**
	 * 終点用の shapeのガイドとなる座標を求める（つながっている場合とそうでない場合）
	 * @param shape
	 * @return
	 */
	private Point2D getEndGuidPoint(PNodeObjectShape shape) {
		Point2D point;		// ガイドポイント
		if (shape != null && !isEndPointEditing()) {
			point = shape.getCenterPoint();	// クローン
			shape.getRotationTransform().transform(point);
			
			getRotationTransform().transformInverse(point);
			getGroupBoundsTransform().transformInverse(point);
		} else {
			point = getRawLineEndPoint();
		}
		
		return point;
	}
	
	/**
	 * Builds four points: start, (start x, middle y), (end x, middle y) and end. If the two bounds
	 * do not overlap vertically, each end aims at the other shape's top edge with its own center
	 * x. Otherwise each end aims at the other shape's left edge with its own center y.
	 */
	private Point2D.Double[] updateHorizontalConnectorPoints(PNodeObjectShape startShape, PNodeObjectShape endShape) {
		Point2D.Double[] points = new Point2D.Double[]{new Point2D.Double(), new Point2D.Double(), new Point2D.Double(), new Point2D.Double()};
		Point2D startGuidePoint = getStartGuidPoint(startShape);
		Point2D endGuidePoint = getEndGuidPoint(endShape);
		
		Rectangle2D.Double startBounds = getStartShapeBounds(startShape);	// 開始端点の矩形を取得
		Rectangle2D.Double endBounds = getEndShapeBounds(endShape);

		if ((startBounds.getMaxY() < endBounds.getMinY())	// 開始点が上の場合
			|| (startBounds.getMinY() > endBounds.getMaxY())) {	// 開始点が下の場合
			
			getNewStartConnectionPoint(startShape, points[0], new Point2D.Double(startGuidePoint.getX(), endBounds.y));
			getNewEndConnectionPoint(endShape, points[3], new Point2D.Double(endGuidePoint.getX(), startBounds.y));
			
		} else {
			// 水平で始点・終点を接続する場合
			getNewStartConnectionPoint(startShape, points[0], new Point2D.Double(endBounds.x, startGuidePoint.getY()));
			getNewEndConnectionPoint(endShape, points[3], new Point2D.Double(startBounds.x, endGuidePoint.getY()));
		}
		setRawLineStartPoint(points[0]);
		setRawLineEndPoint(points[3]);
		
		points[1].x = points[0].x;	// 垂直線
		// Middle y = start y + (end y - start y) * fraction, cut toward zero by the long cast. For
		// example, 100 + 200 * 0.333 = 166.6 gives 166.
		points[1].y = (long)(points[0].y + (points[3].y - points[0].y) * centerLineLocation);	// 垂直線
		points[2].x = points[3].x;
		points[2].y = (long)(points[0].y + (points[3].y - points[0].y) * centerLineLocation);
		
		return points;
	}

	/** (計算より)垂直型直角接続線 */
	private Point2D.Double[] updateVerticalConnectorPoints(PNodeObjectShape startShape, PNodeObjectShape endShape) {
		Point2D.Double[] points = new Point2D.Double[]{new Point2D.Double(), new Point2D.Double(), new Point2D.Double(), new Point2D.Double()};
		Point2D startGuidePoint = getStartGuidPoint(startShape);	// この座標系
		Point2D endGuidePoint = getEndGuidPoint(endShape);
		
		Rectangle2D.Double startBounds = getStartShapeBounds(startShape);	// 開始端点の矩形を取得
		Rectangle2D.Double endBounds = getEndShapeBounds(endShape);	// 終了端点の矩形を取得

		if ((startBounds.getMaxX() < endBounds.getMinX())	// 開始点が左の場合
			|| (startBounds.getMinX() > endBounds.getMaxX())) {	// 開始点が右の場合
			
			getNewStartConnectionPoint(startShape, points[0], new Point2D.Double(endBounds.x, startGuidePoint.getY()));
			getNewEndConnectionPoint(endShape, points[3], new Point2D.Double(startBounds.x, endGuidePoint.getY()));
		} else {
			getNewStartConnectionPoint(startShape, points[0], new Point2D.Double(startGuidePoint.getX(), endBounds.y));
			getNewEndConnectionPoint(endShape, points[3], new Point2D.Double(endGuidePoint.getX(), startBounds.y));
		}
		setRawLineStartPoint(points[0]);
		setRawLineEndPoint(points[3]);
		
		// For example, a start x of 40, an end x of 240 and a fraction of 0.25 put both bends at x
		// 90.
		points[1].x = (long)(points[0].x + (points[3].x - points[0].x) * centerLineLocation);	// 水平線
		points[1].y = points[0].y;	// 水平線
		points[2].x = (long)(points[0].x + (points[3].x - points[0].x) * centerLineLocation);	// 水平線
		points[2].y = points[3].y;	// 水平線
		return points;
	}

	/** (計算より)垂直・水平型直角接続線 */
	private Point2D.Double[] updateVerticalHorizontalConnectorPoints(PNodeObjectShape startShape, PNodeObjectShape endShape) {
		// Three points whose corner sits at (start guide x, end guide y), so the line leaves the
		// start vertically and enters the end horizontally. The same corner guides both connection
		// points.
		Point2D.Double[] points = new Point2D.Double[]{new Point2D.Double(), new Point2D.Double(), new Point2D.Double()};
		Point2D startGuidePoint = getStartGuidPoint(startShape);	// この座標系
		Point2D endGuidePoint = getEndGuidPoint(endShape);

		points[1].x = startGuidePoint.getX();
		points[1].y = endGuidePoint.getY();
		
		getNewStartConnectionPoint(startShape, points[0], points[1]);
		getNewEndConnectionPoint(endShape, points[2], points[1]);
		
		setRawLineStartPoint(points[0]);
		setRawLineEndPoint(points[2]);
		
		return points;
	}
	

	/** (計算より)水平・垂直型直角接続線 */
	private Point2D.Double[] updateHorizontalVerticalConnectorPoints(PNodeObjectShape startShape, PNodeObjectShape endShape) {
		// The corner sits at (end guide x, start guide y), so the line leaves the start
		// horizontally and enters the end vertically.
		Point2D.Double[] points = new Point2D.Double[]{new Point2D.Double(), new Point2D.Double(), new Point2D.Double()};
		Point2D startGuidePoint = getStartGuidPoint(startShape);	// この座標系
		Point2D endGuidePoint = getEndGuidPoint(endShape);

		points[1].x = endGuidePoint.getX();
		points[1].y = startGuidePoint.getY();
		
		getNewStartConnectionPoint(startShape, points[0], points[1]);
		getNewEndConnectionPoint(endShape, points[2], points[1]);
		
		setRawLineStartPoint(points[0]);
		setRawLineEndPoint(points[2]);
		
		return points;
	}
	

	/** 生成サイズに基づくシェイプ生成パラメータを設定する */
	@Override
	public void setSampleShapeBounds(MapRectangle bounds) {
    	// Fits a sample line into the given bounds. Ends are inset by the line width plus part of
    	// the arrow width, and the height grows to hold the arrows, with a floor of 48 plus the
    	// line width.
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
    	long textBoxHeight = 0;	// テキストボックスの高さ
    	if (textBoxBounds != null) {
    		textBoxHeight = (long)Math.ceil(textBoxBounds.getHeight());
    	}

    	long lineWidth = getRelationLineWidth();
    	long boundsHeight = 0;
		long sx = 0;
		long sy = 0;
		long ex = 0;
		long ey = 0;

    	if (rightAngleLineType == RightAngleLineType.HORIZONTAL) {
    		// For example, with a line width of 2 and arrow lengths of 10: 2 + max((10 + 2 + 5) *
    		// 2, 48) = 2 + max(34, 48) = 50.
    		boundsHeight = lineWidth + Math.max((Math.max(startArrowLength, endArrowLength) + lineWidth + 5) * 2, 48);
    		sx = lineWidth + startArrowWidth / 2;
    		sy = lineWidth;
    		ex = bounds.width - (lineWidth + endArrowWidth / 2);
    		ey = boundsHeight - lineWidth;
    	} else if (rightAngleLineType == RightAngleLineType.VERTICAL) {
    		boundsHeight = lineWidth + Math.max((Math.max(startArrowWidth, endArrowWidth) + lineWidth + 5) * 2, 48);
    		sx = lineWidth;
    		sy = lineWidth + startArrowWidth / 2;
    		ex = bounds.width - lineWidth;
    		ey = boundsHeight - (lineWidth + endArrowWidth / 2);
    	} else if (rightAngleLineType == RightAngleLineType.VERTICAL_HORIZONTAL) {
    		boundsHeight = lineWidth + Math.max(Math.max(startArrowWidth, endArrowLength) + lineWidth + 5, 48);
    		sx = lineWidth + startArrowWidth;
    		sy = lineWidth;
    		ex = bounds.width - lineWidth;
    		ey = boundsHeight - Math.max(lineWidth + endArrowWidth / 2, textBoxHeight / 2);
    	} else if (rightAngleLineType == RightAngleLineType.HORIZONTAL_VERTICAL) {
    		boundsHeight = lineWidth + Math.max(Math.max(startArrowLength, endArrowWidth) + lineWidth + 5, 48);
    		sx = lineWidth;
    		sy = lineWidth + Math.max(startArrowWidth, textBoxHeight / 2);
    		ex = bounds.width - (lineWidth + endArrowWidth / 2);
    		ey = boundsHeight - lineWidth;
    	} 
		// bounds is changed in place and only ever grows; the width is used as given.
		bounds.height = Math.max(bounds.height, boundsHeight);
		
		// Rotation is cleared so the end points, offset by the bounds origin, are read unrotated.
		this.setRotation(0);
		this.setLineStartPoint(new Point2D.Double(sx + bounds.x, sy + bounds.y));
		this.setLineEndPoint(new Point2D.Double(ex + bounds.x, ey + bounds.y));
		
		// Caches are cleared after the new end points are set, so updateShape lays out from them.
		this.requestUpdatePoints();
		this.requestUpdateLines();
		this.updateShape();
	}
	
}
