/*
 * Holds a relation line's intermediate points in raw coordinates and builds the drawn segment
 * list, the handle and the renderer from them when they are needed. getPointList maps the raw
 * points through the group bounds transform and caches the result in pointArray. updateLines
 * recomputes the connected endpoints and caches ThickLineSegments in lineList. Every mutator
 * clears one or both caches so the next read rebuilds them, and most of them fire a "pointList"
 * change with a cloned old array. Edits are bracketed by beginEditting, which snapshots the
 * points, and by cancelEditting or endEditting. When the endpoints move, autoReshape rotates,
 * scales and translates the intermediate points to follow, unless fixPoint holds them.
 */
package jp.drarelor.inkpod.pi.shape;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.pi.model.PGroupObject;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.model.PRelationObject;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.pi.shape.handle.PolylineRelationShapeHandle;
import jp.drarelor.inkpod.pi.shape.line.ThickLineSegment;
import jp.drarelor.inkpod.pi.shape.renderer.PolylineRelationShapeRenderer;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderer;
import jp.drarelor.inkpod.shape.util.TransformUtils;

/**
 * <p>中間点を許すポリゴンライン関係図形。
 * 
 */
public class PolylineRelationShape
		extends LineRelationShape
		implements IPolylineRelationShape {
	private static final long serialVersionUID = 1L;

	/** 図形の種類 */
	public static PolylineRelationShapeType TYPE = new PolylineRelationShapeType();
	/** 微小な値 */
	private static final double NEAR_ZERO = Math.pow(10, -10);

	/* ------------------------------------ */

	/** 中間点のリスト */
	private List<Point2D> pointList = null;
	/** 変更不可にした中間点のリスト(シリアライズしない) */
	private transient List<Point2D> unmodifiablePointList;
	/** 中間点の配列のキャッシュ */
	private transient Point2D[] pointArray = null;
	/** 始点・終点を変更しても、中間点の位置を移動しない */
	private boolean fixPoint = false;

	/** ラインリスト */
	private transient List<ThickLineSegment> lineList = new ArrayList<ThickLineSegment>();

	/** 一時的なポイント配列 */
	private transient Point2D[] prePointArray = null;
	/** 一時的なポイントリスト */
	private transient List<Point2D> preDragPointList = null;
	/** ハンドルクラス */
	private transient PolylineRelationShapeHandle handle = null;
	/** シェイプレンダラ */
	private transient ShapeRenderer renderer = null;

	/**
	 * コンストラクタ
	 * @param relationObject 関係オブジェクト
	 */
	public PolylineRelationShape(PRelationObject relationObject) {
		super(relationObject);
		// The unmodifiable view wraps this exact list, so every later change clears and refills
		// pointList rather than replacing it; replacing it would leave getRawPointList and
		// getTransformablePoints showing a stale list.
		pointList = new ArrayList<Point2D>();
		unmodifiablePointList = Collections.unmodifiableList(pointList);
		pointArray = null;
	}

	/**
	 * クローン。
	 */
	@Override
	public Object clone() {
		PolylineRelationShape shape = (PolylineRelationShape) super.clone();

		// The copy gets its own deep-copied point list and a new view over it. Its handle,
		// renderer and caches are reset so they are rebuilt lazily for the copy and not shared
		// with this shape.
		shape.handle = null;
		shape.renderer = null;
		shape.pointList = new ArrayList<Point2D>();
		shape.unmodifiablePointList = Collections.unmodifiableList(shape.pointList);
		shape.pointArray = null;
		for (Point2D p : pointList) {
			shape.pointList.add((Point2D) p.clone());
		}
		// A null lineList is the "stale" marker that getLineList and getHandle check, so the copy
		// rebuilds its segments on first use.
		shape.lineList = null;

		return shape;
	}

	/**
	 * オブジェクトの読み込み。transient キーワードをつけたクラスメンバを復元する必要がある。
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// The view is transient, so it must be rewrapped around the deserialized list. Transient
		// fields skip their initializers during deserialization, so lineList comes back null and
		// is rebuilt lazily.
		unmodifiablePointList = Collections.unmodifiableList(pointList);
	}

	/*
	 * @see jp.drarelor.inkpod.pi.shape.IRelationObjectShape#getShapeType()
	 */
	public IRelationObjectShapeType getShapeType() {
		return TYPE;
	}

	/*
	 * @see jp.drarelor.inkpod.pi.shape.IRelationObjectShape#getShapeTypeName()
	 */
	public String getShapeTypeName() {
		return TYPE.getName();
	}

	/*
	 * @see jp.drarelor.inkpod.pi.shape.IRelationObjectShape#getHandle()
	 */
	public Handle getHandle() {
		// lineList is null after a clone, after deserialization or after any cache flush, so it is
		// rebuilt before the handle is returned.
		if (lineList == null) {
			updateLines();
		}
		if (handle == null) {
			handle = new PolylineRelationShapeHandle(this);
		}
		return handle;
	}

	/*
	 * @see jp.drarelor.inkpod.pi.shape.LineRelationShape#getStartPointHandle()
	 */
	@Override
	protected Handle getStartPointHandle() {
		// The sub-handles exist only after getHandle has created the composite handle; until then
		// this and the two methods below return null.
		if (handle == null) {
			return null;
		}
		return handle.getStartPointHandle();
	}

	/*
	 * @see jp.drarelor.inkpod.pi.shape.LineRelationShape#getEndPointHandle()
	 */
	@Override
	protected Handle getEndPointHandle() {
		if (handle == null) {
			return null;
		}
		return handle.getEndPointHandle();
	}

	/*
	 * @see
	 * jp.drarelor.inkpod.pi.shape.RelationShape#getTextBoxHandle()
	 */
	@Override
	public Handle getTextBoxHandle() {
		if (handle == null) {
			return null;
		}
		return handle.getTextBoxHandle();
	}

	/*
	 * @see jp.drarelor.inkpod.pi.shape.IRelationObjectShape#getRenderer()
	 */
	public ShapeRenderer getRenderer() {
		// Created once per instance; clone resets it so a copy never draws through the original's
		// renderer.
		if (renderer == null) {
			renderer = new PolylineRelationShapeRenderer(this);
		}
		return renderer;
	}

	/*
	 * @see jp.drarelor.inkpod.shape.BasicShape#invalidateTransform()
	 */
	@Override
	public void invalidateTransform() {
		super.invalidateTransform();
		// Both caches are built through the group bounds transform, so both go stale when the
		// transforms are invalidated.
		lineList = null;
		pointArray = null;
	}

	/*
	 * @see
	 * jp.drarelor.inkpod.pi.shape.LineRelationShape#beginEditting()
	 */
	@Override
	public void beginEditting() {
		super.beginEditting();
		// ドラッグ前のポイントリストを保存する
		preDragPointList = new ArrayList<Point2D>(pointList.size());
		for (Point2D p : pointList) {
			preDragPointList.add((Point2D) p.clone()); // ドラッグ中も変更されるのでクローン
		}
		// 変更前のポイント配列を保存する
		Point2D[] oldPointList = getPointList();
		// This snapshot is in transformed coordinates, like getPointList, so endEditting can
		// compare it element by element with the final array. The raw snapshot above serves
		// cancelEditting.
		prePointArray = new Point2D[oldPointList.length];
		for (int i = 0; i < oldPointList.length; i++) {
			prePointArray[i] = (Point2D) oldPointList[i].clone();
		}
	}

	/*
	 * @see jp.drarelor.inkpod.pi.shape.LineRelationShape#cancelEditting()
	 */
	@Override
	public void cancelEditting() {
		super.cancelEditting();
		// Points are restored only if beginEditting ran. Clearing preDragPointList afterwards
		// makes a second cancel a no-op.
		if (preDragPointList != null) {
			pointList.clear();
			pointList.addAll(preDragPointList);
			lineList = null;
			pointArray = null;
			requestUpdateTextBoxPoint();
			preDragPointList = null;
		}
	}

	/*
	 * @see jp.drarelor.inkpod.pi.shape.LineRelationShape#endEditting()
	 */
	@Override
	public void endEditting() {
		super.endEditting();
		// Dropping the cache forces the comparison below to use points recomputed from the edited
		// raw list.
		pointArray = null;
		// Only shapes outside a group publish the change. Arrays.equals compares element by
		// element, so a drag that ends at the old coordinates fires nothing.
		if (getObject().getParent() == null) {
			if (!Arrays.equals(prePointArray, getPointList())) {
				propertyChangeSupport.firePropertyChange("pointList", prePointArray, getPointList());
			}
		}
		preDragPointList = null;
		// preDragPointList is cleared before this line, so a later cancelEditting will not roll
		// back a finished edit.
		updateLines();
	}

	/*
	 * @see
	 * jp.drarelor.inkpod.shape.BasicShape#transformShape(java.awt.geom.AffineTransform
	 * )
	 */
	public void transformShape(AffineTransform affineTransform) {
		// The transform is applied to the raw points in place; the cached transformed array is
		// dropped before the base class transforms the rest of the shape.
		for (Point2D p : pointList) {
			TransformUtils.transform(affineTransform, p);
		}
		pointArray = null;
		super.transformShape(affineTransform);
	}

	/*
	 * @see
	 * jp.drarelor.inkpod.pi.shape.LineRelationShape#setBounds(java.awt.geom
	 * .AffineTransform)
	 */
	@Override
	protected void setBounds(AffineTransform at) {
		// If either moving or resizing is disallowed, the points are left untouched and no event
		// fires.
		if (!isBoundsMovable() || !isBoundsResizable()) {
			return;
		}

		// The old values are copied before the raw points are changed in place, so the event can
		// report them.
		Point2D[] oldPointList = getOldPointList();

		for (Point2D p : pointList) {
			TransformUtils.transform(at, p);
		}
		pointArray = null;

		Point2D[] newPointList = getPointList();
		if (!Arrays.equals(oldPointList, newPointList)) {
			propertyChangeSupport.firePropertyChange("pointList", oldPointList, newPointList);

		}
	}

	/*
	 * @see java.awt.geom.Rectangle2D#setLocation(double, double)
	 */
	public void setLocation(double x, double y) {
		super.setLocation(x, y);
		// Both the transformed points and the segments are recomputed on their next read.
		flushPointListCache();
	}

	/*
	 * @see
	 * jp.drarelor.inkpod.pi.shape.BasicRelationShape#setSampleShapeBounds(
	 * jp.drarelor.inkpod.model.MapRectangle)
	 */
	public void setSampleShapeBounds(MapRectangle bounds) {
		setRotation(0);
		// For example, bounds x=10, y=20, width=100, height=40 give a horizontal line from (10,40)
		// to (110,40) with no intermediate points.
		setLineStartPoint(new Point2D.Double(bounds.x, bounds.y + bounds.height / 2L));
		setLineEndPoint(new Point2D.Double(bounds.x + bounds.width, bounds.y + bounds.height / 2L));
		List<Point2D> pointList = Collections.emptyList();
		setPointList(pointList);
		// The segments are rebuilt at once rather than lazily, so the sample is ready to draw.
		updateLines();
	}

	/*
	 * @see
	 * jp.drarelor.inkpod.pi.shape.IPolylineRelationShape#getRawPointList()
	 */
	public List<Point2D> getRawPointList() {
		// The points are raw, untransformed coordinates. The list cannot be modified through this
		// view, but it reflects later changes made by this shape.
		return unmodifiablePointList;
	}

	/*
	 * @see
	 * jp.drarelor.inkpod.pi.shape.LineRelationShape#getTransformablePoints()
	 */
	@Override
	protected List<Point2D> getTransformablePoints() {
		return unmodifiablePointList;
	}

	/*
	 * @see jp.drarelor.inkpod.pi.shape.PIObjectShape#setRotation(double)
	 */
	@Override
	public void setRotation(double rotation) {
		super.setRotation(rotation);
		flushPointListCache();
	}

	/**
	 * 中間点リストなどのキャッシュをクリアする
	 */
	public void flushPointListCache() {
		// Unlike requestUpdateLines, this also drops the transformed point array.
		pointArray = null;
		lineList = null;
	}

	/*
	 * @see
	 * jp.drarelor.inkpod.pi.shape.LineRelationShape#requestUpdateLines()
	 */
	@Override
	protected void requestUpdateLines() {
		// ラインリストだけ無効化する
		lineList = null;
	}

	/*
	 * @see
	 * jp.drarelor.inkpod.pi.shape.IPolylineRelationShape#getLineList()
	 */
	public List<ThickLineSegment> getLineList() {
		if (lineList == null) {
			updateLines();
		}
		return lineList;
	}

	/*
	 * @see jp.drarelor.inkpod.pi.shape.IPolylineRelationShape#isFixPoint()
	 */
	public boolean isFixPoint() {
		return fixPoint;
	}

	/*
	 * @see
	 * jp.drarelor.inkpod.pi.shape.IPolylineRelationShape#setFixPoint(boolean)
	 */
	public void setFixPoint(boolean fixPoint) {
		boolean oldValue = this.fixPoint;
		this.fixPoint = fixPoint;
		// Both values are autoboxed Booleans, and PropertyChangeSupport does not notify when the
		// old and new values are equal and non-null.
		propertyChangeSupport.firePropertyChange("fixPoint", oldValue, fixPoint);
	}

	/*
	 * @see
	 * jp.drarelor.inkpod.pi.shape.IPolylineRelationShape#addPoint(int,
	 * java.awt.geom.Point2D)
	 */
	public void addPoint(int index, Point2D p) {
		Point2D[] oldPointList = getOldPointList();

		// The caller's point is cloned, so it is not modified. The argument is in transformed
		// (group bounds) space and is mapped back to raw space before storing. List.add rejects an
		// index below 0 or above size.
		p = (Point2D) p.clone();
		getGroupBoundsTransform().transformInverse(p);
		pointList.add(index, p);
		pointArray = null;

		propertyChangeSupport.firePropertyChange("pointList", oldPointList, getPointList());
		requestUpdateLines();
	}

	/*
	 * @see
	 * jp.drarelor.inkpod.pi.shape.IPolylineRelationShape#removePoint(int)
	 */
	public void removePoint(int index) {
		Point2D[] oldPointList = getOldPointList();

		// An out-of-range index throws here, before the cache is cleared or any event fires.
		pointList.remove(index);
		pointArray = null;

		propertyChangeSupport.firePropertyChange("pointList", oldPointList, getPointList());
		requestUpdateLines();
	}

	/*
	 * @see
	 * jp.drarelor.inkpod.pi.shape.IPolylineRelationShape#setPoint(int,
	 * java.awt.geom.Point2D)
	 */
	public void setPoint(int index, Point2D p) {
		Point2D[] oldPointList = getOldPointList();

		// Like addPoint, the argument is given in transformed space, is copied, and is stored as a
		// raw point at an existing index.
		p = (Point2D) p.clone();
		getGroupBoundsTransform().transformInverse(p);
		pointList.set(index, p);
		pointArray = null;

		propertyChangeSupport.firePropertyChange("pointList", oldPointList, getPointList());
		requestUpdateLines();
	}

	/*
	 * @see
	 * jp.drarelor.inkpod.pi.shape.IPolylineRelationShape#setRawPointList(java
	 * .util.List)
	 */
	public void setRawPointList(List<Point2D> pointList) {
		// Unlike setPointList, the coordinates are taken as raw values without any transform, and
		// no property change is fired. An equal list returns early; null leaves the shape with no
		// points.
		if (this.pointList.equals(pointList)) {
			return;
		}
		this.pointList.clear();
		if (pointList != null) {
			for (Point2D p : pointList) {
				this.pointList.add((Point2D) p.clone());
			}
		}
		pointArray = null;

		requestUpdateLines();
	}

	/*
	 * @see
	 * jp.drarelor.inkpod.pi.shape.IPolylineRelationShape#setPointList(java
	 * .util.List)
	 */
	public void setPointList(List<Point2D> pointList) {
		// Each given point is in transformed space and is inverse-mapped into raw space. A null or
		// empty argument removes every intermediate point.
		Point2D[] oldPointList = getOldPointList();

		this.pointList.clear();
		if (pointList != null) {
			for (Point2D p : pointList) {
				p = (Point2D) p.clone();
				getGroupBoundsTransform().transformInverse(p);
				this.pointList.add(p);
			}
		}
		pointArray = null;

		propertyChangeSupport.firePropertyChange("pointList", oldPointList, getPointList());
		requestUpdateLines();
	}

	/*
	 * @see
	 * jp.drarelor.inkpod.pi.shape.IPolylineRelationShape#getPointList()
	 */
	public Point2D[] getPointList() {
		// The array is built once from clones of the raw points mapped through the group bounds
		// transform, and then reused until a mutator clears pointArray. Callers receive the cached
		// array itself, not a copy.
		if (pointArray == null) {
			Point2D[] points = new Point2D[pointList.size()];
			int index = 0;
			GroupBoundsTransform tx = getGroupBoundsTransform();
			for (Point2D p : pointList) {
				Point2D p2 = (Point2D) p.clone();
				tx.transform(p2);
				points[index++] = p2;
			}
			pointArray = points;
		}
		return pointArray;
	}

	/*
	 * @see
	 * jp.drarelor.inkpod.pi.shape.IPolylineRelationShape#setPointList(java
	 * .awt.geom.Point2D[])
	 */
	public void setPointList(Point2D[] pointList) {
		// Arrays.asList only wraps the array; the list overload clones each element, so the
		// caller's points are not stored.
		setPointList(Arrays.asList(pointList));
	}

	/**
	 * 現在の中間点の配列のコピーを返す
	 */
	private Point2D[] getOldPointList() {
		// getPointList hands out the shared cached array, so a deep copy is needed for an event's
		// old value to stay fixed.
		Point2D[] pointList = getPointList();
		Point2D[] newPointList = new Point2D[pointList.length];
		for (int i = 0; i < pointList.length; i++) {
			newPointList[i] = (Point2D) pointList[i].clone();
		}
		return newPointList;
	}


	/*
	 * @see
	 * jp.drarelor.inkpod.pi.shape.LineRelationShape#moveLineEdgePoint(java
	 * .awt.geom.Point2D, java.awt.geom.Point2D)
	 */
	@Override
	public void moveLineEdgePoint(Point2D start, Point2D end) {
		super.moveLineEdgePoint(start, end);
		
		// Both caches are cleared and the text box position is requested again, because moving the
		// endpoints changes every derived position.
		flushPointListCache();
		
		requestUpdateLines();
		requestUpdateTextBoxPoint();
	}

	/*
	 * @see jp.drarelor.inkpod.pi.shape.LineRelationShape#autoReshape()
	 */
	@Override
	protected void autoReshape(Point2D oldStartPoint, Point2D oldEndPoint,
			Point2D startPoint, Point2D endPoint) {
		super.autoReshape(oldStartPoint, oldEndPoint, startPoint, endPoint);

		// The snapshot is taken after the base class has run but before the intermediate points
		// move.
		Point2D[] oldPointList = getOldPointList();

		if (getObject().getParent() == null) {
			// Points are reshaped only for ungrouped shapes, and only when an endpoint actually
			// changed.
			if (!oldStartPoint.equals(startPoint) || !oldEndPoint.equals(endPoint)) {
				autoReshapePoints(oldStartPoint, oldEndPoint, startPoint, endPoint);
			}
		}

		Point2D[] newPointList = getPointList();
		if (!Arrays.equals(oldPointList, newPointList)) {
			propertyChangeSupport.firePropertyChange("pointList", oldPointList, newPointList);
		}
	}

	/**
	 * 始点・終点の移動に合わせて中間点を再配置する
	 * 
	 * @param oldStartPoint
	 * @param oldEndPoint
	 * @param startPoint
	 * @param endPoint
	 */
	private void autoReshapePoints(Point2D oldStartPoint,
			Point2D oldEndPoint, Point2D startPoint, Point2D endPoint) {

		// gtx maps raw points to group space; orat is the rotation transform recorded at the
		// previous reshape.
		GroupBoundsTransform gtx = getGroupBoundsTransform();
		AffineTransform orat = getAutoReshapePrevRotationTransform();

		/* 回転変換を作成する */
		// 回転中心
		Point2D center = new Point2D.Double((startPoint.getX() + endPoint.getX()) / 2,
				(startPoint.getY() + endPoint.getY()) / 2);
		// 回転変換 (反転時は x を鏡映する)
		AffineTransform nrat;
		// With flip, the rotation about the midpoint of the new endpoints also negates x:
		// translate to the centre, rotate, scale(-1,1), and translate back. For example, a
		// rotation of 90 becomes π/2 radians.
		if (isFlip()) {
			nrat = AffineTransform.getTranslateInstance(center.getX(), center.getY());
			nrat.rotate(getRotation() * Math.PI / 180);
			nrat.scale(-1, 1);
			nrat.translate(-center.getX(), -center.getY());
		} else {
			nrat = AffineTransform.getRotateInstance(
					getRotation() * Math.PI / 180, center.getX(), center.getY());
		}

		PGroupObject parent = getObject().getParent();
		// For a shape in a group, the parent's full rotation is prepended so that nrat maps into
		// the parent's drawn frame.
		if (parent != null) {
			AffineTransform at = new AffineTransform(parent.getShape().getRotationTransform().getConcatenatedTransform());
			at.concatenate(nrat);
			nrat = at;
		}

		AffineTransform inrat;
		try {
			// The inverse maps drawn coordinates back into rotation-free space. A singular
			// transform is rethrown unchecked.
			inrat = nrat.createInverse();
		} catch (NoninvertibleTransformException e) {
			throw new RuntimeException(e);
		}
		
		// 1点目とベクトル
		double sx0 = oldStartPoint.getX();
		double sy0 = oldStartPoint.getY();
		double dx0 = oldEndPoint.getX() - sx0;
		double dy0 = oldEndPoint.getY() - sy0;
		// 2点目とベクトル
		double sx1 = startPoint.getX();
		double sy1 = startPoint.getY();
		double dx1 = endPoint.getX() - sx1;
		double dy1 = endPoint.getY() - sy1;

		// This is an exact double comparison. Each point goes from raw to group space, through the
		// previous rotation into drawn space, back through the inverse of the new rotation, and
		// then back to raw space, so it keeps its drawn position under the new rotation.
		if (getAutoReshapePrevRotation() == getRotation()) {
			/*
			 * 前回の回転角度が現在の回転角度と同じ場合のみ、
			 * 中間点の回転の追従処理を行う。
			 */
			for (Point2D p : pointList) {
				gtx.transform(p, p);
				orat.transform(p, p);
				TransformUtils.transform(inrat, p);
				gtx.transformInverse(p);
			}
		}

		// Fixed points still follow a pure translation. For example, old start (0,0) and end
		// (10,0) moved to (5,5) and (15,5) keep the same vector, so the rotate and scale steps are
		// skipped and the points shift by the start delta.
		if (!isFixPoint() || (Math.abs(dx0 - dx1) < NEAR_ZERO
				&& Math.abs(dy0 - dy1) < NEAR_ZERO)) {
			/*
			 * 中間点の位置を固定しない場合、または始点・終点のベクトルが
			 * 変化しない場合 (誤差による極めて微小な変化も含む) に、
			 * 中間点を再調整する。
			 */
			if (isFlip()) {
				// When flipped, both start points are taken into drawn space so the translation is
				// measured in the same space as the points. They are cloned so the caller's
				// arguments stay unchanged.
				oldStartPoint = (Point2D) oldStartPoint.clone();
				startPoint = (Point2D) startPoint.clone();
				orat.transform(oldStartPoint, oldStartPoint);
				nrat.transform(startPoint, startPoint);
			}
			// Applied right to left to each point: nrat, minus the old start, scale, rotate, plus
			// the new start, then inrat. For example, with rotation 0, old start (0,0) and end
			// (10,0), and new end (0,20): the angle change is π/2 and dr is 2, so (5,0) becomes
			// (10,0) and then (0,10).
			AffineTransform at = new AffineTransform();
			at.concatenate(inrat);
			at.concatenate(AffineTransform.getTranslateInstance(startPoint.getX(), startPoint.getY()));
			if (!isFixPoint()) {
				// θ1 - θ0
				double theta0 = Math.atan2(dy0, dx0);
				double theta1 = Math.atan2(dy1, dx1);
				double deltaTheta = theta1 - theta0;
				// Mirroring reverses the sense of rotation.
				if (isFlip()) {
					deltaTheta = -deltaTheta;
				}
				// dL1 / dL0
				double diagonal0 = Math.sqrt(dx0*dx0 + dy0*dy0);
				double diagonal1 = Math.sqrt(dx1*dx1 + dy1*dy1);
				// diagonal0 is zero when the old start and end points coincide, and then dr
				// is left at 1.
				double dr = diagonal0 < NEAR_ZERO ? 1 : diagonal1 / diagonal0;
				at.concatenate(AffineTransform.getRotateInstance(deltaTheta));
				at.concatenate(AffineTransform.getScaleInstance(dr, dr));
			}
			at.concatenate(AffineTransform.getTranslateInstance(-oldStartPoint.getX(), -oldStartPoint.getY()));
			at.concatenate(nrat);
			for (Point2D p : pointList) {
				at.transform(p, p);
			}
		}

		// The raw points changed in place, so the transformed cache, the segments and the text box
		// position are all stale.
		pointArray = null;

		requestUpdateLines();
		requestUpdateTextBoxPoint();
	}

	/*
	 * @see
	 * jp.drarelor.inkpod.pi.shape.LineRelationShape#updateLines()
	 */
	@Override
	public void updateLines() {
		// Connected ends are moved to a connection point on the attached node's shape. That point
		// is mapped back through the inverse rotation and group transforms into raw space.
		// Unconnected ends keep their raw values.
		PNodeObject so = getObject().getStartObject();
		PNodeObject eo = getObject().getEndObject();

		boolean lineStartPointConnected = isLineStartPointConnected();
		boolean lineEndPointConnected = isLineEndPointConnected();

		RotationTransform rtx = getRotationTransform();
		GroupBoundsTransform gtx = getGroupBoundsTransform();

		// With no intermediate points, each connected end aims at the other end's centre: the
		// attached node's rotated centre, or this line's own rotated endpoint.
		if (pointList.size() == 0) {
			Point2D startCenterPoint;
			/*
			 * 始点が接続されている場合は接続先のオブジェクトの中心点を使用する。
			 * 接続されていない場合は始点の座標を使用する。
			 */
			if (lineStartPointConnected) {
				startCenterPoint = so.getShape().getCenterPoint();
				so.getShape().getRotationTransform().transform(startCenterPoint);
			} else {
				startCenterPoint = getLineStartPoint();
				rtx.transform(startCenterPoint);
			}
			Point2D endCenterPoint;
			/*
			 * 終点が接続されている場合は接続先のオブジェクトの中心点を使用する。
			 * 接続されていない場合は終点の座標を使用する。
			 */
			if (lineEndPointConnected) {
				endCenterPoint = eo.getShape().getCenterPoint();
				eo.getShape().getRotationTransform().transform(endCenterPoint);
			} else {
				endCenterPoint = getLineEndPoint();
				rtx.transform(endCenterPoint);
			}

			Point2D startPoint;
			/*
			 * 始点の座標。接続しているときは、接続先の接続点を使う。
			 * 接続されていないときは、lineStartPoint の値を使う。
			 */
			if (lineStartPointConnected) {
				startPoint = so.getShape().getConnectionPoint(endCenterPoint, this);
				rtx.transformInverse(startPoint);
				gtx.transformInverse(startPoint);
			} else {
				startPoint = getRawLineStartPoint();
			}

			Point2D endPoint;
			/*
			 * 終点の座標。接続しているときは、接続先の接続点を使う。
			 * 接続されていないときは、lineEndPoint の値を使う。
			 */
			if (lineEndPointConnected) {
				endPoint = eo.getShape().getConnectionPoint(startCenterPoint, this);
				rtx.transformInverse(endPoint);
				gtx.transformInverse(endPoint);
			} else {
				endPoint = getRawLineEndPoint();
			}

			List<Point2D> emptyList = Collections.emptyList();

			// 中間点のない場合
			// ラインリストは始点・終点で構成されたものになる
			setRawLineStartPoint(new Point2D.Double(startPoint.getX(), startPoint.getY()));
			setRawLineEndPoint(new Point2D.Double(endPoint.getX(), endPoint.getY()));

			// An empty middle list yields a single segment between the transformed endpoints.
			lineList = createLineList(getLineStartPoint(), emptyList, getLineEndPoint());
		} else {
			Point2D startPoint;
			/*
			 * 始点の座標。接続しているときは、接続先の接続点を使う。
			 * 接続されていないときは、lineStartPoint の値を使う。
			 */
			if (lineStartPointConnected) {
				// With intermediate points, each connected end aims at its nearest intermediate
				// point, taken from raw through group and rotation space. The cast requires the
				// stored points to be Point2D.Double, or a ClassCastException is thrown.
				Point2D.Double p = (Point2D.Double) pointList.get(0).clone(); // == 最初の中間点
				gtx.transform(p);
				rtx.transform(p);
				startPoint = so.getShape().getConnectionPoint(p, this);
				rtx.transformInverse(startPoint);
				gtx.transformInverse(startPoint);
			} else {
				startPoint = getRawLineStartPoint();
			}
			Point2D endPoint;
			/*
			 * 終点の座標。接続しているときは、接続先の接続点を使う。
			 * 接続されていないときは、lineEndPoint の値を使う。
			 */
			if (lineEndPointConnected) {
				Point2D.Double p = (Point2D.Double) pointList.get(pointList.size() - 1).clone(); // == 最後の中間点
				gtx.transform(p);
				rtx.transform(p);
				endPoint = eo.getShape().getConnectionPoint(p, this);
				rtx.transformInverse(endPoint);
				gtx.transformInverse(endPoint);
			} else {
				endPoint = getRawLineEndPoint();
			}

			/*
			 * 変更を行った矢印の座標を、実座標として反映する。
			 */
			setRawLineStartPoint(new Point2D.Double(startPoint.getX(), startPoint.getY()));
			setRawLineEndPoint(new Point2D.Double(endPoint.getX(), endPoint.getY()));

			// The raw list is passed as is; createLineList maps each middle point through the
			// group bounds transform itself.
			lineList = createLineList(getLineStartPoint(), pointList, getLineEndPoint());
		}

		// The text box position depends on the segments just rebuilt.
		requestUpdateTextBoxPoint();
	}

	/**
	 * ラインリストの作成
	 * @param startPoint 始点
	 * @param pointList 中間点
	 * @param endPoint 終点
	 * @return
	 */
	protected List<ThickLineSegment> createLineList(Point2D startPoint, List<Point2D> pointList, Point2D endPoint) {
		// 総ポイントリスト
		List<Point2D.Double> allPointList = new ArrayList<Point2D.Double>();
		// The endpoints are used as given, because callers pass already transformed points; only
		// the middle points are transformed here. N middle points give N+2 vertices and N+1
		// segments, so two middle points make three segments.
		allPointList.add(new Point2D.Double(startPoint.getX(), startPoint.getY()));
		for (Point2D p : pointList) {
			p = (Point2D) p.clone();
			getGroupBoundsTransform().transform(p);
			allPointList.add(new Point2D.Double(p.getX(), p.getY()));
		}
		allPointList.add(new Point2D.Double(endPoint.getX(), endPoint.getY()));

		List<ThickLineSegment> listLine = new ArrayList<ThickLineSegment>(allPointList.size() - 1);

		Point2D.Double[] points = allPointList.toArray(new Point2D.Double[allPointList.size()]);
		for (int i = 0; i < points.length - 1; i++) {
			// Every segment takes the current relation line width, so a width change needs a
			// rebuild.
			listLine.add(new ThickLineSegment(points[i], points[i + 1], getRelationLineWidth()));
		}
		return listLine;
	}

	/*
	 * @see jp.drarelor.inkpod.pi.shape.LineRelationShape#updateRotationTransform()
	 */
	@Override
	public void updateRotationTransform() {
		super.updateRotationTransform();
		// A new rotation invalidates both the segments and the transformed point cache.
		requestUpdateLines();
		flushPointListCache();
	}

	/*
	 * @see jp.drarelor.inkpod.pi.shape.LineRelationShape#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		// Beyond the base class comparison, only the raw point lists are compared; fixPoint and
		// the caches are ignored.
		if (!super.equals(obj)) {
			return false;
		}
		if (!(obj instanceof PolylineRelationShape)) {
			return false;
		}
		PolylineRelationShape shape = (PolylineRelationShape) obj;
		return pointList.equals(shape.pointList);
	}

}
