/*
 * Implements the geometry of a relation line between two node objects. The free ends are stored
 * before the group bounds transform is applied, and a connected end is resolved from the attached
 * node shape's rotated center. The rotation center is kept at the midpoint of the two ends. Bounds
 * are built from both ends plus the intermediate points that subclasses supply; rendering bounds
 * also take in line width, the text box and arrow heads. Auto-reshape needs readyAutoReshape to
 * take a snapshot before autoReshape runs, and an edit session runs beginEditting, then either
 * cancelEditting or endEditting.
 */
package jp.drarelor.inkpod.pi.shape;

import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.pi.impl.PublicInterfaceUtils;
import jp.drarelor.inkpod.pi.model.PGroupObject;
import jp.drarelor.inkpod.pi.model.PMapModel;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.model.PRelationObject;
import jp.drarelor.inkpod.pi.shape.arrow.ArrowShape;
import jp.drarelor.inkpod.pi.shape.arrow.ArrowShapeType;
import jp.drarelor.inkpod.pi.shape.arrow.ArrowShapeTypeTable;
import jp.drarelor.inkpod.pi.shape.arrow.BasicArrowShapeTypeTable;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.pi.shape.renderer.RendererPolicies;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;
import jp.drarelor.inkpod.renderer.BasicRendererPolicies;
import jp.drarelor.inkpod.shape.util.TransformUtils;
import jp.drarelor.inkpod.util.StringUtils;

/**
 * ポイントロジックを実装する。
 *
 */
public abstract class AbstractRelationShape
		extends AbstractDefaultObjectShape<PRelationObject>
		implements IAbstractRelationShape {

	private static final long serialVersionUID = 1L;

	/** ラインの始点 */
	private Point2D lineStartPoint = new Point2D.Double();

	/** ラインの終点 */
	private Point2D lineEndPoint = new Point2D.Double();

	/** ラインのタイプ。内部的に利用されるため、シリアライズの対象とする。 */
	private LineStroke relationLineType = LineStroke.NORMAL;

	/** ラインの色。内部的に利用されるため、シリアライズの対象とする。 */
	private Color relationLineColor = Color.BLACK;

	/** ラインのサイズ。内部的に利用されるため、シリアライズの対象とする。 */
	private int relationLineWidth = 1;

	/** ラインの透明度。内部的に利用されるため、シリアライズの対象とする。 */
	private int relationLineAlpha = 100;

	/** 開始の装飾 */
	private String startArrowShapeName = null;

	/** 終了の装飾 */
	private String endArrowShapeName = BasicArrowShapeTypeTable.TRIANGLE_ARROW_SHAPE.getName();

	/** 始点のラベル */
	private String startLabel;

	/** 終点のラベル */
	private String endLabel;

	/**
	 * Built lazily by getStartArrowShape from the current name, so they are transient and are
	 * rebuilt after deserialization or cloning.
	 */
	private transient ArrowShape startArrowShape = null;
	private transient ArrowShape endArrowShape = null;

	/**
	 * Second instance per end, updated with scale 1.0 inside getBounds for bounds calculation; the
	 * old names record which name the cached instances were built from.
	 */
	private transient ArrowShape sameSizeStartArrowShape = null;
	private transient ArrowShape sameSizeEndArrowShape = null;
	private transient String oldStartArrowShapeName = null;
	private transient String oldEndArrowShapeName = null;

	/**
	 * Snapshot of the drag state taken in readyAutoReshape and read by autoReshape; setLocation
	 * also sets one of these to true for the end it moves freely.
	 */
	private transient boolean editStartPoint;
	private transient boolean editEndPoint;

	/**
	 * State saved by beginEditting, used to restore on cancel or to report old values on end.
	 */
	private transient Point2D oldLineStartPoint = null;
	private transient Point2D oldLineEndPoint = null;
	private transient Point2D oldStartPoint = null;
	private transient Point2D oldEndPoint = null;
	private transient Point2D oldRotationCenterPoint;
	private transient AffineTransform oldGroupBoundsTransform;
	private transient AffineTransform oldRotationTransform;
	private transient double oldRotation;
	private transient PNodeObject oldStartObject;
	private transient PNodeObject oldEndObject;
	/**
	 * Attached objects seen when readyAutoReshape ran, set to null for an end that was being
	 * dragged; autoReshape's last two branches use null here to spot an end that is connected now
	 * but was not then.
	 */
	private transient PNodeObject oldAutoReshapeStartObject;
	private transient PNodeObject oldAutoReshapeEndObject;

	/** ラインのテキストボックスの位置 */
	private transient MapPoint textBoxPoint = null;

	/** ラインのテキストボックスのバウンズ */
	private transient MapRectangle textBoxBounds = new MapRectangle();

	/**
	 * True between beginEditting and cancelEditting or endEditting; isEditing returns it, and
	 * autoReshape only calls updateLines while it is set.
	 */
	private transient boolean editting = false;

	/**
	 * コンストラクタ
	 * @param object モデルオブジェクト
	 */
	public AbstractRelationShape(PRelationObject object) {
		super(object);
		// Relation defaults: black line, white fill with no frame or gradient, and centered text.
		setLineColor(Color.BLACK);
		setFillColor(Color.WHITE);
		setFillColor2(Color.WHITE);
		setDrawFrame(false);
		setGradient(false);
		setTextAlign(HorizontalAlign.CENTER);
		setTextVerticalAlign(VerticalAlign.CENTER);
		// Run last so the rotation center is computed after the superclass has set up its state.
		updateRotationTransform();
	}

	@Override
	public Object clone() {

		AbstractRelationShape shape = (AbstractRelationShape) super.clone();

		// The clone gets its own copies of the mutable points and text box bounds, so moving one
		// shape never moves the other.
		shape.textBoxBounds = new MapRectangle(this.textBoxBounds);
		shape.lineStartPoint = (Point2D) this.lineStartPoint.clone();
		shape.lineEndPoint = (Point2D) this.lineEndPoint.clone();
		// Cached arrows and their names are cleared so the clone builds its own instances on first
		// use; the editing flag is reset because a clone does not take part in the source's edit
		// session.
		shape.startArrowShape = null;
		shape.endArrowShape = null;
		shape.sameSizeStartArrowShape = null;
		shape.sameSizeEndArrowShape = null;
		shape.oldStartArrowShapeName = null;
		shape.oldEndArrowShapeName = null;
		shape.editting = false;
		// Re-centres the clone's rotation transform on this shape's rotation center.
		shape.getRotationTransform().updateTransform(this.getRotationCenterPoint());

		return shape;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
	}

	private void readObject(ObjectInputStream in)
			throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// textBoxBounds is transient and so comes back null after deserialization; it is recreated
		// empty here so reshapeTextBox and getTextBoxBounds still work.
		this.textBoxBounds = new MapRectangle();
	}

	@Override
	public void dispose() {

	}

	/**
	 * 矢印タイプテーブルを取得する。
	 * @return 矢印タイプテーブル
	 */
	protected ArrowShapeTypeTable getArrowShapeTypeTable() {
		// The cast requires the concrete subclass to also implement IRelationObjectShape;
		// otherwise this throws ClassCastException.
		return ((IRelationObjectShape) this).getShapeType().getArrowShapeTypeTable();
	}

	/**
	 * 現在のポイントリストを取得する。
	 * @return ポイントリスト
	 */
	public abstract Point2D[] getPointList();

	/**
	 * 現在のポイントリストを取得する。
	 * @return ポイントリスト
	 */
	public abstract List<Point2D> getRawPointList();

	@Override
	public void updateShape() {
		super.updateShape();
		// Runs after the superclass update so the line's points are recomputed from the refreshed
		// shape state.
		updateLines();
	}

	/**
	 * ライン上のポイント座標をアップデートする。
	 */
	protected abstract void updateLines();

	@Override
	public void readyAutoReshape() {

		// Captures the ends and transforms as they are before the connected nodes move, for
		// autoReshape to compare against.
		oldStartPoint = getStartPoint();
		oldEndPoint = getEndPoint();

		if (isStartPointEditing()) {
			oldAutoReshapeStartObject = null;
		} else {
			oldAutoReshapeStartObject = getObject().getStartObject();
		}

		if (isEndPointEditing()) {
			oldAutoReshapeEndObject = null;
		} else {
			oldAutoReshapeEndObject = getObject().getEndObject();
		}

		oldRotationTransform = getRotationTransform().getConcatenatedTransform();
		oldGroupBoundsTransform = getGroupBoundsTransform().getConcatenatedTransform();

		// A missing group transform is stored as identity, so later code can use the snapshot
		// without a null check.
		if (oldGroupBoundsTransform == null) {
			oldGroupBoundsTransform = new AffineTransform();
		}

		oldRotation = getRotation();
		editStartPoint = isStartPointEditing();
		editEndPoint = isEndPointEditing();
	}

	protected AffineTransform getAutoReshapePrevRotationTransform() {
		return oldRotationTransform;
	}

	protected AffineTransform getAutoReshapePrevGroupBoundsTransform() {
		return oldGroupBoundsTransform;
	}

	protected double getAutoReshapePrevRotation() {
		return oldRotation;
	}

	@Override
	public void autoReshape() {

		// The ends as they were at readyAutoReshape are compared with the ends resolved now; the
		// overload may overwrite startPoint and endPoint with the reshaped positions.
		Point2D prevStartPoint = oldStartPoint;
		Point2D prevEndPoint = oldEndPoint;
		Point2D startPoint = getStartPoint();
		Point2D endPoint = getEndPoint();

		autoReshape(prevStartPoint, prevEndPoint, startPoint, endPoint);

		// Reshaping moves the line, so the cached text box position is dropped and relocated on
		// the next read.
		requestUpdateTextBoxPoint();

		if (isEditing()) {
			updateLines();
		}
	}

	/**
	 * オートリシェイプを行う。始点・終点がコネクトの時にリシェイプを行うこと。
	 *
	 * @param oldStartPoint 古い開始座標
	 * @param oldEndPoint 古い終了座標
	 * @param startPoint 新しい開始座標
	 * @param endPoint 新しい終了座標
	 */
	protected void autoReshape(
			Point2D oldStartPoint,
			Point2D oldEndPoint,
			Point2D startPoint,
			Point2D endPoint) {

		// An end counts as connected here only if it was not being dragged when the snapshot was
		// taken.
		boolean isStartConnected = isLineStartPointConnected() && !editStartPoint;
		boolean isEndConnected = isLineEndPointConnected() && !editEndPoint;

		// Free ends are mapped with the rotation from the snapshot, so their on-screen position
		// before the move is kept while the center changes.
		AffineTransform prtx = oldRotationTransform;

		// First case: neither end is connected, and at least one handle started dragging after the
		// snapshot. Both stored ends are rotated by the old transform and fed back, which
		// re-centres the rotation without moving the line on screen.
		if ((!isStartConnected && !isEndConnected)
				&& ((!editStartPoint && isStartPointEditing()
						|| (!editEndPoint) && isEndPointEditing()))) {

			PGroupObject parent = getObject().getParent();

			// Every branch that calls moveLineEdgePoint is skipped for a shape inside a group.
			if (parent == null) {

				Point2D start = getLineStartPoint();
				Point2D end = getLineEndPoint();

				prtx.transform(start, start);
				prtx.transform(end, end);
				moveLineEdgePoint(start, end);

				startPoint.setLocation(getStartPoint());
				endPoint.setLocation(getEndPoint());
			}
		} else if ((isStartConnected && !isEndConnected) && !editEndPoint) {

			PGroupObject parent = getObject().getParent();

			if (parent == null) {

				Point2D start = getStartShape().getCenterPoint();
				Point2D end = getLineEndPoint();
				prtx.transform(end, end);
				moveLineEdgePoint(start, end);

				startPoint.setLocation(getStartPoint());
				endPoint.setLocation(getEndPoint());
			}

		} else if ((!isStartConnected) && isEndConnected && !editStartPoint) {

			PGroupObject parent = getObject().getParent();

			if (parent == null) {

				Point2D start = getLineStartPoint();
				Point2D end = getEndShape().getCenterPoint();
				prtx.transform(start, start);
				moveLineEdgePoint(start, end);

				startPoint.setLocation(getStartPoint());
				endPoint.setLocation(getEndPoint());
			}
		} else if (isLineStartPointConnected() && isLineEndPointConnected()) {

			PGroupObject parent = getObject().getParent();

			if (parent == null) {

				// Both ends connected: no stored point changes, and only the rotation center moves
				// to the midpoint of the two rotated node centers, converted out of group space
				// first.
				RotationTransform rtx = getRotationTransform();
				GroupBoundsTransform gtx = getGroupBoundsTransform();

				Point2D start = getStartShape().getCenterPoint();
				Point2D end = getEndShape().getCenterPoint();
				getStartShape().getRotationTransform().transform(start);
				getEndShape().getRotationTransform().transform(end);

				Point2D center = centerPoint(start, end);

				Point2D oldCenter = getRotationCenterPoint();
				gtx.transformInverse(center);
				rtx.updateTransform(center);

				fireRotationCenterPointChangeEvent(oldCenter);
			}

			startPoint.setLocation(getStartPoint());
			endPoint.setLocation(getEndPoint());
		} else if (isLineStartPointConnected() && oldAutoReshapeStartObject == null) {

			Point2D start = getStartShape().getCenterPoint();
			Point2D end = getLineEndPoint();
			prtx.transform(end, end);
			moveLineEdgePoint(start, end);

			startPoint.setLocation(getStartPoint());
			endPoint.setLocation(getEndPoint());
		} else if (isLineEndPointConnected() && oldAutoReshapeEndObject == null) {

			Point2D start = getLineStartPoint();
			Point2D end = getEndShape().getCenterPoint();
			prtx.transform(start, start);
			moveLineEdgePoint(start, end);

			startPoint.setLocation(getStartPoint());
			endPoint.setLocation(getEndPoint());
		}
	}

	@Override
	public void applyRenderingAutoReshape() {

	}

	@Override
	public void beginEditting() {
		super.beginEditting();
		// Clones are taken because lineStartPoint and lineEndPoint are changed in place during the
		// edit.
		oldRotationCenterPoint = getRotationCenterPoint();
		oldLineStartPoint = (Point2D) this.lineStartPoint.clone();
		oldLineEndPoint = (Point2D) this.lineEndPoint.clone();
		oldStartObject = getObject().getStartObject();
		oldEndObject = getObject().getEndObject();
		editting = true;
	}

	/** {@inheritDoc}
	 * キャンセルした場合は、単純にRawの座標値を戻す。
	 */
	@Override
	public void cancelEditting() {
		super.cancelEditting();
		// Only the raw stored points are restored, without events or rotation update, as the doc
		// comment says.
		this.lineStartPoint.setLocation(oldLineStartPoint);
		this.lineEndPoint.setLocation(oldLineEndPoint);
		editting = false;
	}

	@Override
	public void endEditting() {

		super.endEditting();
		fireRotationCenterPointChangeEvent(oldRotationCenterPoint);

		// A lineStartPoint change is reported when the end is free, or when it is connected now
		// but had no node at beginEditting. A connected end that kept its node gets no event
		// because its position comes from the node.
		if (!isLineStartPointConnected() || (isLineStartPointConnected() && oldStartObject == null)) {
			firePropertyChange("lineStartPoint", oldLineStartPoint.clone(), this.lineStartPoint.clone());
		}

		if (!isLineEndPointConnected() || (isLineEndPointConnected() && oldEndObject == null)) {
			firePropertyChange("lineEndPoint", oldLineEndPoint.clone(), this.lineEndPoint.clone());
		}

		// Clearing the saved points means cancelEditting needs a fresh beginEditting before it can
		// be called again.
		oldLineStartPoint = null;
		oldLineEndPoint = null;
		editting = false;
	}

	@Override
	public boolean isEditing() {
		return editting;
	}

	@Override
	public void transformShape(AffineTransform affineTransform) {

		// Only free ends are transformed; a connected end follows its node shape, so transforming
		// it here would be overwritten.
		PObjectShape startShape = getStartShape();

		if (startShape == null) {
			Point2D.Double p = getRawLineStartPoint();
			TransformUtils.transform(affineTransform, p);
			setRawLineStartPoint(p);
		}

		PObjectShape endShape = getEndShape();

		if (endShape == null) {
			Point2D.Double p = getRawLineEndPoint();
			TransformUtils.transform(affineTransform, p);
			setRawLineEndPoint(p);
		}
	}

	/**
	 * スタートオブジェクトのシェイプ情報を取得する。
	 * @return スタートオブジェクトのシェイプ情報
	 */
	protected PNodeObjectShape getStartShape() {

		PNodeObject so = getObject().getStartObject();

		if (so == null) {
			return null;
		}

		return so.getShape();
	}

	/**
	 * エンドオブジェクトのシェイプ情報を取得する。
	 * @return エンドオブジェクトのシェイプ情報
	 */
	protected PNodeObjectShape getEndShape() {

		PNodeObject eo = getObject().getEndObject();

		if (eo == null) {
			return null;
		}

		return eo.getShape();
	}

	@Override
	public Point2D getStartPoint() {

		PNodeObject object = getObject().getStartObject();
		Point2D p;

		// A connected end that is not being dragged takes the node's center, applies that node's
		// rotation, then removes this shape's rotation and group transform. The result is in the
		// same raw frame as the stored ends; while dragging, the stored point is used instead.
		if (object != null && !isStartPointEditing()) {

			PObjectShape shape = object.getShape();
			p = shape.getCenterPoint();
			shape.getRotationTransform().transform(p);
			getRotationTransform().transformInverse(p);
			getGroupBoundsTransform().transformInverse(p);
		} else {
			p = getRawLineStartPoint();
		}

		return p;
	}

	@Override
	public Point2D getEndPoint() {

		PNodeObject	object = getObject().getEndObject();
		Point2D p;

		if (object != null && !isEndPointEditing()) {

			PObjectShape shape = object.getShape();
			p = shape.getCenterPoint();
			shape.getRotationTransform().transform(p);
			getRotationTransform().transformInverse(p);
			getGroupBoundsTransform().transformInverse(p);
		} else {
			p = getRawLineEndPoint();
		}

		return p;
	}

	@Override
	public Point2D getLineStartPoint() {
		return getLineStartPoint(new Point2D.Double());
	}

	@Override
	public Point2D getLineEndPoint() {
		return getLineEndPoint(new Point2D.Double());
	}

	@Override
	public void moveLineEdgePoint(Point2D start, Point2D end) {

		// Connected ends ignore the passed points and use their node's center instead.
		boolean isStartConnected = (isLineStartPointConnected() && !isStartPointEditing());
		boolean isEndConnected = (isLineEndPointConnected() && !isEndPointEditing());

		// Copies protect callers' points from the in-place transforms below.
		start = (Point2D) start.clone();
		end = (Point2D) end.clone();

		RotationTransform rtx = getRotationTransform();

		Point2D boundsStart;

		if (isStartConnected) {
			// Two versions of a connected end: start keeps the node's unrotated center, while
			// boundsStart is rotated into screen space to place the line's midpoint.
			boundsStart = getStartShape().getCenterPoint();
			start = (Point2D) boundsStart.clone();
			getStartShape().getRotationTransform().transform(boundsStart);
		} else {
			boundsStart = start;
		}

		Point2D boundsEnd;

		if (isEndConnected) {
			boundsEnd = getEndShape().getCenterPoint();
			end = (Point2D) boundsEnd.clone();
			getEndShape().getRotationTransform().transform(boundsEnd);
		} else {
			boundsEnd = end;
		}

		// The new rotation center is the midpoint of the ends in screen space, mapped out of the
		// group transform; for ends (0,0) and (10,4) it is (5,2).
		Point2D center = centerPoint(boundsStart, boundsEnd);

		Point2D oldCenter = getRotationCenterPoint();
		getGroupBoundsTransform().transformInverse(center);
		rtx.updateTransform(center);

		// Free ends are un-rotated around the new center before storing, so they keep their screen
		// position under the new rotation.
		rtx.transformInverse(start);
		rtx.transformInverse(end);

		if (!isStartConnected) {
			setLineStartPoint(start);
		}

		if (!isEndConnected) {
			setLineEndPoint(end);
		}

		// setLineStartPoint and setLineEndPoint call updateRotationTransform themselves, so the
		// center from the bounds is applied again, then listeners get the old center.
		rtx.updateTransform(center);
		fireRotationCenterPointChangeEvent(oldCenter);
	}

	private static Point2D centerPoint(Point2D p1, Point2D p2) {
		// Plain midpoint: (0,0) and (10,4) give (5,2).
		return new Point2D.Double((p1.getX() + p2.getX()) / 2.0, (p1.getY() + p2.getY()) / 2.0);
	}

	@Override
	public Point2D getLineStartPoint(Point2D point) {
		point.setLocation(lineStartPoint);
		// Converts the stored raw point into group coordinates; the passed point is overwritten
		// and returned.
		getGroupBoundsTransform().transform(point);
		return point;
	}

	public Point2D.Double getRawLineStartPoint(Point2D.Double point) {
		point.setLocation(lineStartPoint);
		return point;
	}

	public void setRawLineStartPoint(Point2D.Double point) {

		// Skips the write when unchanged; no events are fired here, unlike setLineStartPoint.
		if (lineStartPoint.equals(point)) {
			return;
		}

		lineStartPoint.setLocation(point);
	}

	@Override
	public void setLineStartPoint(Point2D point) {

		// Old value and center are read before the write so the change events carry before and
		// after values.
		Point2D oldCenter = getRotationCenterPoint();
		Point2D oldValue = getLineStartPoint();

		point = (Point2D) point.clone();
		// The caller's point is in group coordinates; it is cloned and mapped back to the raw
		// frame before storing.
		getGroupBoundsTransform().transformInverse(point, point);
		setRawLineStartPoint(new Point2D.Double(point.getX(), point.getY()));

		// A connected end's position comes from its node, so no lineStartPoint event is fired for
		// it.
		if (!isLineStartPointConnected()) {
			firePropertyChange("lineStartPoint", oldValue, getLineStartPoint());
		}

		updateRotationTransform();
		fireRotationCenterPointChangeEvent(oldCenter);
	}

	@Override
	public Point2D getLineEndPoint(Point2D point) {
		point.setLocation(lineEndPoint);
		getGroupBoundsTransform().transform(point);
		return point;
	}

	public Point2D.Double getRawLineEndPoint(Point2D.Double point) {
		point.setLocation(lineEndPoint);
		return point;
	}

	public void setRawLineEndPoint(Point2D.Double point) {

		if (lineEndPoint.equals(point)) {
			return;
		}

		lineEndPoint.setLocation(point);
	}

	@Override
	public void setLineEndPoint(Point2D point) {

		// Mirrors setLineStartPoint for the end point: clone, map out of group space, store raw,
		// and fire the point event only when the end is free.
		Point2D oldCenter = getRotationCenterPoint();
		Point2D oldValue = getLineEndPoint();

		point = (Point2D) point.clone();
		getGroupBoundsTransform().transformInverse(point, point);
		setRawLineEndPoint(new Point2D.Double(point.getX(), point.getY()));

		if (!isLineEndPointConnected()) {
			firePropertyChange("lineEndPoint", oldValue, getLineEndPoint());
		}

		updateRotationTransform();
		fireRotationCenterPointChangeEvent(oldCenter);
	}

	public Point2D.Double getRawLineStartPoint() {
		return getRawLineStartPoint(new Point2D.Double());
	}

	public Point2D.Double getRawLineEndPoint() {
		return getRawLineEndPoint(new Point2D.Double());
	}

	public boolean isLineStartPointConnected() {
		// Connected means a node is attached and the start handle is not being dragged; while
		// dragging the end behaves as free.
		return getObject().getStartObject() != null && !isStartPointEditing();
	}

	public boolean isLineEndPointConnected() {
		return getObject().getEndObject() != null && !isEndPointEditing();
	}

	protected abstract Handle getStartPointHandle();

	public boolean isMoving() {
		return getHandle().isDraggable();
	}

	public boolean isStartPointEditing() {
		// No handle means no drag, so the end counts as not being edited.
		Handle h = getStartPointHandle();

		if (h == null) {
			return false;
		}

		return h.isDragging();
	}

	protected abstract Handle getEndPointHandle();

	public boolean isEndPointEditing() {
		Handle h = getEndPointHandle();

		if (h == null) {
			return false;
		}

		return h.isDragging();
	}

	@Override
	public MapPoint getTextBoxPoint() {

		// Filled lazily; locateTextBox may return null, in which case null is returned and the
		// lookup is retried next call.
		if (textBoxPoint == null) {
			textBoxPoint = locateTextBox();
		}

		if (textBoxPoint == null) {
			return null;
		} else {
			// A copy is returned so callers cannot move the cached position.
			return new MapPoint(textBoxPoint);
		}
	}

	public MapPoint getTextBoxPoint(MapPoint p) {

		if (textBoxPoint == null) {
			textBoxPoint = locateTextBox();
		}

		if (textBoxPoint == null) {
			return null;
		} else {
			// Copies into the caller's point and returns it, or returns null without touching it
			// when no position can be found.
			p.x = textBoxPoint.x;
			p.y = textBoxPoint.y;
			return p;
		}
	}

	@Override
	public Point2D getLocation() {
		return getLocation(new Point2D.Double());
	}

	@Override
	public Point2D getLocation(Point2D point) {
		// Top-left of the rotated bounds from getBounds.
		Rectangle2D bounds = getBounds();
		point.setLocation(bounds.getX(), bounds.getY());
		return point;
	}

	public void requestUpdateTextBoxPoint() {
		textBoxPoint = null;
	}

	@Override
	public Rectangle2D getTextBoxBounds() {
		return textBoxBounds.toRectangle2D();
	}

	/**
	 * テキストボックスのハンドルを取得する。
	 * @return テキストボックスのハンドル
	 */
	public abstract Handle getTextBoxHandle();

	protected boolean isTextEditting() {

		Handle handle = getTextBoxHandle();

		if (handle == null) {
			return false;
		}

		return handle.getTextEditor().isEditting();
	}

	public void reshapeTextBox(MapRectangle bounds) {

		// While the text editor is open, outside reshapes are ignored so the editor box stays put;
		// setInlineEditorBounds below writes regardless.
		if (isTextEditting()) {
			return;
		}

		textBoxBounds.setBounds(bounds);
	}

	// テキストボックスのインプレースエディタ用に座標設定
	public void setInlineEditorBounds(MapRectangle bounds) {
		textBoxBounds.setBounds(bounds);
	}

	public boolean isTypeVisible(ShapeRenderingContext context) {

		RendererPolicies policies = context.getRendererPolicies();

		PMapModel model = getObject().getModel();

		// Types are shown only when the policy is on and the model exists and has at least one
		// validator.
		return policies.getValue(BasicRendererPolicies.KEY_TYPE_VISIBLE) == BasicRendererPolicies.VALUE_ON &&
				model != null &&  model.getValidators().length > 0;
	}

	public boolean isTextBoxVisible(ShapeRenderingContext context) {

		RendererPolicies policies = context.getRendererPolicies();
		Object typeTextMode = policies.getValue(BasicRendererPolicies.KEY_RELATION_TYPE_TEXT_MODE);
		boolean typeVisible = isTypeVisible(context);
		String text = getText();

		// In either-mode with types shown, the relation's type replaces its text. The box is
		// visible when that text is non-empty, or while the text is being edited.
		if (typeVisible && typeTextMode == BasicRendererPolicies.VALUE_RELATION_TYPE_TEXT_EITHER_MODE) {
			// タイプ表示モードではタイプ名をテキストとして扱う
			MapObject object = PublicInterfaceUtils.unwrap(getObject(), MapObject.class);
			text = object.getType();
		}

		return !(text == null || text.length() == 0) || isTextEditting();
	}

	public MapPoint getCenterPoint(MapPoint point) {
		Point2D point2d = getCenterPoint();
		point.setLocation(point2d);
		return point;
	}

	@Override
	public Point2D getCenterPoint(Point2D point) {
		// Center of the raw bounds, in the stored frame with no group or rotation transform
		// applied.
		Rectangle2D bounds = getRawBounds2D();
		point.setLocation(bounds.getCenterX(), bounds.getCenterY());
		return point;
	}

	public Point2D.Double getConnectionPoint(MapPoint point) {
		// Returns null for every input.
		return null;
	}

	public Point2D.Double getConnectionPoint(Point2D.Double connecterPoint, MapPoint point) {
		return null;
	}

	@Override
	public Color getRelationLineColor() {
		return relationLineColor;
	}

	@Override
	public void setRelationLineColor(Color relationLineColor) {
		Color oldValue = this.relationLineColor;
		this.relationLineColor = relationLineColor;
		firePropertyChange("relationLineColor", oldValue, relationLineColor);
	}

	@Override
	public LineStroke getRelationLineType() {
		return relationLineType;
	}

	@Override
	public void setRelationLineType(LineStroke relationLineType) {
		LineStroke oldValue = this.relationLineType;
		this.relationLineType = relationLineType;
		firePropertyChange("relationLineType", oldValue, relationLineType);
	}

	@Override
	public int getRelationLineWidth() {
		return relationLineWidth;
	}

	@Override
	public void setRelationLineWidth(int relationLineWidth) {
		int oldValue = this.relationLineWidth;
		this.relationLineWidth = relationLineWidth;
		firePropertyChange("relationLineWidth", oldValue, relationLineWidth);
	}

	@Override
	public int getRelationLineAlpha() {
		return relationLineAlpha;
	}

	@Override
	public void setRelationLineAlpha(int relationLineAlpha) {
		int oldValue = this.relationLineAlpha;
		this.relationLineAlpha = relationLineAlpha;
		firePropertyChange("relationLineAlpha", oldValue, relationLineAlpha);
	}

	@Override
	public String getStartArrowShapeName() {
		return startArrowShapeName;
	}

	@Override
	public void setStartArrowShapeName(String startArrowShapeName) {

		// An empty name is treated as no decoration, so getStartArrowShape drops the cached arrow.
		if (startArrowShapeName != null && startArrowShapeName.isEmpty()) {
			startArrowShapeName = null;
		}

		String oldValue = this.startArrowShapeName;
		this.startArrowShapeName = startArrowShapeName;
		firePropertyChange("startArrowShapeName", oldValue, startArrowShapeName);
	}

	@Override
	public String getEndArrowShapeName() {
		return endArrowShapeName;
	}

	@Override
	public void setEndArrowShapeName(String endArrowShapeName) {

		// Same empty-to-null rule as for the start decoration.
		if (endArrowShapeName != null && endArrowShapeName.isEmpty()) {
			endArrowShapeName = null;
		}

		String oldValue = this.endArrowShapeName;
		this.endArrowShapeName = endArrowShapeName;
		firePropertyChange("endArrowShapeName", oldValue, endArrowShapeName);
	}

	public ArrowShape getStartArrowShape() {

		// Rebuilds only when the name differs from the one the cache was built from. An unknown
		// name or null clears the cache, and an unknown name is looked up again on each call
		// because the stored name is reset to null.
		if (!StringUtils.equals(oldStartArrowShapeName, this.startArrowShapeName)) {

			if (this.startArrowShapeName != null) {

				ArrowShapeType type = getArrowShapeTypeTable().getArrowShapeType(this.startArrowShapeName);

				if (type != null) {
					startArrowShape = type.newInstance();
					sameSizeStartArrowShape = type.newInstance();
					oldStartArrowShapeName = this.startArrowShapeName;
				} else {
					startArrowShape = null;
					sameSizeStartArrowShape = null;
					oldStartArrowShapeName = null;
				}
			} else {
					startArrowShape = null;
					sameSizeStartArrowShape = null;
					oldStartArrowShapeName = null;
			}
		}

		return startArrowShape;
	}

	public ArrowShape getSameSizeStartArrowShape() {
		// Called for its side effect: it makes sure the same-size instance matches the current
		// name.
		getStartArrowShape();
		return sameSizeStartArrowShape;
	}

	public ArrowShape getEndArrowShape() {

		if (!StringUtils.equals(oldEndArrowShapeName, this.endArrowShapeName)) {

			if (this.endArrowShapeName != null) {

				ArrowShapeType type = getArrowShapeTypeTable().getArrowShapeType(this.endArrowShapeName);

				if (type != null) {
					endArrowShape = type.newInstance();
					sameSizeEndArrowShape = type.newInstance();
					oldEndArrowShapeName = this.endArrowShapeName;
				} else {
					endArrowShape = null;
					sameSizeEndArrowShape = null;
					oldEndArrowShapeName = null;
				}
			} else {
					endArrowShape = null;
					sameSizeEndArrowShape = null;
					oldEndArrowShapeName = null;
			}
		}

		return endArrowShape;
	}

	public ArrowShape getSameSizeEndArrowShape() {
		getEndArrowShape();
		return sameSizeEndArrowShape;
	}

	@Override
	public String getStartLabel() {
		return startLabel;
	}

	@Override
	public void setStartLabel(String startLabel) {
		String oldValue = this.startLabel;
		this.startLabel = startLabel;
		firePropertyChange("startLabel", oldValue, startLabel);
	}

	@Override
	public String getEndLabel() {
		return endLabel;
	}

	@Override
	public void setEndLabel(String endLabel) {
		String oldValue = this.endLabel;
		this.endLabel = endLabel;
		firePropertyChange("endLabel", oldValue, endLabel);
	}

	protected abstract MapPoint locateTextBox();

	public abstract void setTextBoxPoint(MapPoint point);

	/**
	 * バウンズ計算に使うポイントを取得する。
	 * @param forRendering レンダリング用の座標かどうかを示す。
	 * @return レンダリングバウンズ計算のためのポイントリスト
	 */
	protected Point2D[] getPointsForBounds(boolean forRendering) {
		// By default the bounds use the same points as getPointList; subclasses can return
		// different points when forRendering is true.
		return getPointList();
	}

	@Override
	public Rectangle2D getBounds(Rectangle2D bounds) {
		// Builds unrotated bounds, then maps them through the rotation transform.
		getBounds(bounds, false);
		getRotationTransform().transformBounds(bounds);
		return bounds;
	}

	/**
	 * バウンズを取得する。
	 *
	 * @param bounds バウンズ設定先
	 * @param rendering レンダリング座標を対象とするかを示すフラグ。trueの場合、テキストボックスや矢印を含む座標を取得する。
	 * @return バウンズ
	 */
	protected Rectangle2D getBounds(Rectangle2D bounds, boolean rendering) {

		double left = Double.MAX_VALUE;
		double top = Double.MAX_VALUE;
		double right = - Double.MAX_VALUE;
		double bottom = - Double.MAX_VALUE;

		Point2D[] pointList = getPointsForBounds(rendering);
		// The list is start, intermediate points, then end, so index 1 and index pointCount - 2
		// are the neighbours that give each arrow its direction.
		int pointCount = pointList.length + 2;
		ArrayList<Point2D> allPointList = new ArrayList<Point2D>(pointCount);

		allPointList.add(getLineStartPoint());

		for (Point2D p: pointList) {
			allPointList.add(p);
		}

		allPointList.add(getLineEndPoint());

		for (Point2D point: allPointList) {
			double x = point.getX();
			double y = point.getY();

			left = Math.min(left, x);
			top = Math.min(top, y);
			right = Math.max(right, x);
			bottom = Math.max(bottom, y);
		}

		// The extent gets one extra unit: points (2,3) and (5,7) give a rectangle at (2,3) of size
		// 4 by 5.
		bounds.setRect(left, top, right - left + 1, bottom - top + 1);

		if (rendering) {
			// The text box only counts when it has a position and a positive size, widened by the
			// shape's frame line width.
			if (getTextBoxPoint() != null) {
				Rectangle2D textBoxBounds = getTextBoxBounds();
				if (textBoxBounds.getWidth() > 0 && textBoxBounds.getHeight() > 0) {
					addLineWidthBounds(textBoxBounds, getLineWidth());
					bounds.add(textBoxBounds);
				}
			}

			int lineWidth = getRelationLineWidth();
			addLineWidthBounds(bounds, lineWidth);

			ArrowShape sameSizeStartArrowShape = getSameSizeStartArrowShape();
			ArrowShape sameSizeEndArrowShape = getSameSizeEndArrowShape();

			if (sameSizeStartArrowShape != null) {
				// The start arrow points from the first intermediate point, or from the end if
				// there is none, toward the start, drawn at the relation line width and scale 1.0;
				// its bounds are then widened by the line width.
				sameSizeStartArrowShape.update(allPointList.get(0), allPointList.get(1), lineWidth, 1.0);
				Rectangle2D arrowBounds = sameSizeStartArrowShape.getBounds();
				addLineWidthBounds(arrowBounds, lineWidth);
				bounds.add(arrowBounds);
			}

			if (sameSizeEndArrowShape != null) {
				// The end arrow uses the last point and the one before it.
				sameSizeEndArrowShape.update(
						allPointList.get(pointCount - 1), allPointList.get(pointCount - 2),
						lineWidth, 1.0);
				Rectangle2D arrowBounds = sameSizeEndArrowShape.getBounds();
				addLineWidthBounds(arrowBounds, lineWidth);
				bounds.add(arrowBounds);
			}
		}

		return bounds;
	}

	@Override
	public Rectangle2D getRawBounds2D() {

		double left = Long.MAX_VALUE;
		double top = Long.MAX_VALUE;
		double right = - Long.MAX_VALUE;
		double bottom = - Long.MAX_VALUE;

		List<Point2D> pointList = getRawPointList();
		int pointCount = pointList.size() + 2;
		ArrayList<Point2D> allPointList = new ArrayList<Point2D>(pointCount);

		// Raw bounds come from the stored points with no group or rotation transform, and each
		// intermediate point is cloned into the list.
		allPointList.add(getRawLineStartPoint());

		for (Point2D p: pointList) {
			allPointList.add((Point2D) p.clone());
		}

		allPointList.add(getRawLineEndPoint());

		for (Point2D point: allPointList) {

			left = Math.min(left, point.getX());
			top = Math.min(top, point.getY());
			right = Math.max(right, point.getX());
			bottom = Math.max(bottom, point.getY());
		}

		Rectangle2D.Double bounds = new Rectangle2D.Double();

		bounds.x = left;
		bounds.y = top;
		// The same one-unit extension as getBounds.
		bounds.width = right - left + 1;
		bounds.height = bottom - top + 1;

		return bounds;
	}

	private void addLineWidthBounds(Rectangle2D bounds, int lineWidth) {

		// Widths of 0 or 1 leave the bounds as they are.
		if (lineWidth <= 1) {
			return;
		}

		double x = bounds.getX();
		double y = bounds.getY();
		double width = bounds.getWidth();
		double height = bounds.getHeight();

		// The split is by parity. Width 4 moves x by 2 and adds 4 to width; width 3 moves x by 2
		// (3/2 + 1) and adds 4.
		if (lineWidth % 2 == 0) {
			// 偶数の場合 x - lineWidth / 2, w + lineWidth で広げる。
			// 奇数の場合 x - lineWidth / 2 - 1, w + lineWidth + 1 で広げる。
			x -= (lineWidth / 2);
			width += lineWidth;
			y -= (lineWidth / 2);
			height += lineWidth;
		} else {
			x -= (lineWidth / 2 + 1);
			width += (lineWidth + 1);
			y -= (lineWidth / 2 + 1);
			height += (lineWidth + 1);
		}

		bounds.setRect(x, y, width, height);
	}

	@Override
	public void setBounds(Rectangle2D bounds) {

		// Does nothing unless the shape is both movable and resizable.
		if (!isBoundsMovable() || !isBoundsResizable()) {
			return;
		}

		boolean lineStartPointConnected = isLineStartPointConnected();
		boolean lineEndPointConnected = isLineEndPointConnected();

		Rectangle2D.Double oldBounds = new Rectangle2D.Double();
		getBounds(oldBounds, false);

		RotationTransform rtx = getRotationTransform();
		double rotation = rtx.getConcatenatedRotation();

		Rectangle2D newBounds = (Rectangle2D) oldBounds.clone();

		// With no rotation the requested bounds are used as given; otherwise the helper derives
		// unrotated bounds from the rotation transform and the request.
		if (rotation == 0.0) {
			newBounds.setRect(bounds);
		} else {
			newBounds = RotationTransformUtils.setInscribedBounds(newBounds, rtx, bounds);
		}

		// The old bounds' center and the ends' midpoint are the two pivots for the rotation steps
		// below.
		Point2D boundsCenter = new Point2D.Double(oldBounds.getCenterX(), oldBounds.getCenterY());

		Point2D lsp;
		Point2D sp;
		Point2D lep;
		Point2D ep;

		// まず、リレーションの座標位置を取得する
		if (lineStartPointConnected) {
			lsp = getLineStartPoint();
			sp = (Point2D) getStartPoint().clone();
		} else {
			lsp = getLineStartPoint();
			sp = lsp;
		}

		if (lineEndPointConnected) {
			lep = getLineEndPoint();
			ep = (Point2D) getEndPoint().clone();
		} else {
			lep = getLineEndPoint();
			ep = lep;
		}

		Point2D rotationCenter = new Point2D.Double(
				(sp.getX() + ep.getX()) / 2,
				(sp.getY() + ep.getY()) / 2);

		// 新しいバウンズに収まるように計算
		AffineTransform at = new AffineTransform();

		double x = newBounds.getX();
		double y = newBounds.getY();
		double width = newBounds.getWidth();
		double height = newBounds.getHeight();

		at.concatenate(AffineTransform.getTranslateInstance(x, 0));

		// Scaling is skipped when the axis is not resizable, when the size is unchanged, or when
		// the old size is zero, which avoids division by zero; the axis is then only translated.
		if (isHorizontalResizable() && width != oldBounds.getWidth() && oldBounds.getWidth() > 0) {
			at.concatenate(AffineTransform.getScaleInstance(width / oldBounds.getWidth(), 1));
		}

		at.concatenate(AffineTransform.getTranslateInstance(-oldBounds.getX(), 0));
		at.concatenate(AffineTransform.getTranslateInstance(0, y));

		if (isVerticalResizable() && height != oldBounds.getHeight() && oldBounds.getHeight() > 0) {
			at.concatenate(AffineTransform.getScaleInstance(1, height / oldBounds.getHeight()));
		}

		at.concatenate(AffineTransform.getTranslateInstance(0, -oldBounds.getY()));

		// バウンズ中心で回転角度を復元する
		at.concatenate(AffineTransform.getRotateInstance(rotation * Math.PI / 180, boundsCenter.getX(), boundsCenter.getY()));

		// 回転中心を基準に逆回転する
		at.concatenate(AffineTransform.getRotateInstance(-rotation * Math.PI / 180, rotationCenter.getX(), rotationCenter.getY()));

		// Only free ends are moved and stored; setLineStartPoint maps them back out of group
		// space.
		if (!lineStartPointConnected) {
			at.transform(lsp, lsp);
			setLineStartPoint(lsp);
		}

		if (!lineEndPointConnected) {
			at.transform(lep, lep);
			setLineEndPoint(lep);
		}

		// Subclasses apply the same transform to their own points through this hook, before the
		// rotation center is recomputed and announced.
		setBounds(at);
		Point2D oldCenter = getRotationCenterPoint();
		updateRotationTransform();
		fireRotationCenterPointChangeEvent(oldCenter);
	}

	/**
	 * バウンズ変更時の変換をサブクラスで適用するためのフック。
	 *
	 * @param at 適用する変換
	 */
	protected void setBounds(AffineTransform at) {
		// 無処理
	}

	/**
	 * トランスフォーム対象ポイントリストを取得する。
	 * @return トランスフォーム対象ポイントリスト
	 */
	protected List<Point2D> getTransformablePoints() {
		return Collections.<Point2D>emptyList();
	}

	@Override
	public Rectangle2D getTransformableBounds(Rectangle2D bounds, PGroupObject group) {
		return getTransformableBounds(bounds, group, false);
	}

	@Override
	public Rectangle2D getObsoleteTransformableBounds(Rectangle2D bounds, PGroupObject group) {
		return getTransformableBounds(bounds, group, true);
	}

	protected Rectangle2D getTransformableBounds(Rectangle2D bounds, PGroupObject group, boolean obsolete) {

		List<Point2D> pointList = getTransformablePoints();

		boolean startPointConnected = isLineStartPointConnected();
		boolean endPointConnected = isLineEndPointConnected();

		// A relation with no transformable points and both ends attached has nothing of its own to
		// move, so null is returned.
		if (pointList.isEmpty() && startPointConnected && endPointConnected) {
			return null;
		} else {

			// Copied because the default list is immutable and subclass lists must not be changed.
			pointList = new ArrayList<Point2D>(pointList);

			if (!startPointConnected) {
				pointList.add(getRawLineStartPoint());
			}

			if (!endPointConnected) {
				pointList.add(getRawLineEndPoint());
			}
		}

		double left = Double.MAX_VALUE;
		double top = Double.MAX_VALUE;
		double right = - Double.MAX_VALUE;
		double bottom = - Double.MAX_VALUE;

		for (Point2D point: pointList) {
			double x = point.getX();
			double y = point.getY();

			left = Math.min(left, x);
			top = Math.min(top, y);
			right = Math.max(right, x);
			bottom = Math.max(bottom, y);
		}

		// Same one-unit extension as getBounds, in the raw frame.
		bounds.setRect(left, top, right - left + 1, bottom - top + 1);

		// どのグループを基準とするかを示す
		AffineTransform gat = null;

		PGroupObject parent = getObject().getParent();

		// The parent's group transform is only composed when the shape sits in a group other than
		// the reference group; otherwise gat stays null.
		if (parent != null && parent != group) {
			// 親グループから基準グループまでの変換を合成する
			gat = parent.getShape().getGroupBoundsTransform().getConcatenatedTransform(group);
		}

		if (obsolete) {
			// 旧来の処理：回転変換をそのままバウンズに適用する
			AffineTransform rat = getRotationTransform().getConcatenatedTransform();

			TransformUtils.transformBounds(gat, bounds);
			TransformUtils.transformBounds(rat, bounds);
		} else {
			TransformUtils.transformBounds(gat, bounds);

			// 回転角度を考慮したバウンズを求める
			TransformUtils.getTransformableBounds(bounds, bounds, getRotation());
		}

		return bounds;
	}

	@Override
	public MapRectangle getRenderingBounds(MapRectangle bounds) {

		Rectangle2D bounds2d = new Rectangle2D.Double();
		// Rendering bounds include the text box, line width and arrows, and are then rotated like
		// getBounds.
		getBounds(bounds2d, true);
		getRotationTransform().transformBounds(bounds2d);
		bounds.setBounds(bounds2d);

		return bounds;
	}

	@Override
	public Rectangle2D getRenderingBounds2D(Rectangle2D bounds) {
		getBounds(bounds, true);
		getRotationTransform().transformBounds(bounds);
		return bounds;
	}

	@Override
	public boolean isBoundsMovable() {
		PRelationObject object = getObject();
		PNodeObject startObject = object.getStartObject();
		PNodeObject endObject = object.getEndObject();

		// Movable when at least one end is free; horizontal and vertical resizing below need both
		// ends free.
		return startObject == null || endObject == null;
	}

	@Override
	public boolean isHorizontalResizable() {
		return getObject().getStartObject() == null && getObject().getEndObject() == null;
	}

	@Override
	public boolean isVerticalResizable() {
		return getObject().getStartObject() == null && getObject().getEndObject() == null;
	}

	@Override
	public void setLocation(Point2D point) {
		setLocation(point.getX(), point.getY());
	}

	@Override
	public void setLocation(long x, long y) {
		setLocation((double) x, (double) y);
	}

	@Override
	public void setLocation(double x, double y) {

		// Lines with both ends attached are not moved; they follow their nodes.
		if (!isBoundsMovable()) {
			return;
		}

		boolean startPointConnected = isLineStartPointConnected();
		boolean endPointConnected = isLineEndPointConnected();

		RotationTransform rtx = getRotationTransform();

		Rectangle2D bounds = getBounds();
		// The offset is measured from the rotated bounds' top-left: bounds at (10,20) and a target
		// of (15,20) give dx 5, dy 0.
		double dx = x - bounds.getX();
		double dy = y - bounds.getY();

		if (!startPointConnected && !endPointConnected) {

			Point2D startPoint = getLineStartPoint();
			Point2D endPoint = getLineEndPoint();

			// Free ends are rotated into screen space, shifted, and handed to moveLineEdgePoint,
			// which un-rotates them around the new center.
			rtx.transform(startPoint);
			rtx.transform(endPoint);

			moveLineEdgePoint(
					new Point2D.Double(startPoint.getX() + dx,
							startPoint.getY() + dy),
					new Point2D.Double(endPoint.getX() + dx,
							endPoint.getY() + dy));
			updateShape();
		} else if (!startPointConnected && endPointConnected) {

			// Only the start is free; the end's shifted value is ignored by moveLineEdgePoint
			// because that end is connected.
			Point2D startPoint = getLineStartPoint();
			Point2D endPoint = getEndShape().getCenterPoint();

			rtx.transform(startPoint);

			moveLineEdgePoint(
					new Point2D.Double(startPoint.getX() + dx,
							startPoint.getY() + dy),
					new Point2D.Double(endPoint.getX() + dx,
							endPoint.getY() + dy));

			// Marks the moved free end as edited for the autoReshape snapshot flags.
			editStartPoint = true;
			updateShape();
		} else if (startPointConnected && !endPointConnected) {

			// Mirror of the previous branch with only the end free.
			Point2D startPoint = getStartShape().getCenterPoint();
			Point2D endPoint = getLineEndPoint();
			rtx.transform(endPoint);

			moveLineEdgePoint(
					new Point2D.Double(startPoint.getX() + dx,
							startPoint.getY() + dy),
					new Point2D.Double(endPoint.getX() + dx,
							endPoint.getY() + dy));

			editEndPoint = true;
			updateShape();
		}
	}

	@Override
	protected Point2D newRotationCenterPoint() {

		Point2D start, end;

		// The center is the midpoint of the resolved ends in the raw frame: connected ends from
		// getStartPoint or getEndPoint, free ends from storage. Ends (0,0) and (10,4) give (5,2).
		if (isLineStartPointConnected()) {
			start = getStartPoint();
		} else {
			start = getRawLineStartPoint();
		}

		if (isLineEndPointConnected()) {
			end = getEndPoint();
		} else {
			end = getRawLineEndPoint();
		}

		return new Point2D.Double(
				(start.getX() + end.getX()) / 2,
				(start.getY() + end.getY()) / 2);
	}
}
