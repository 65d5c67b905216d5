/*
 * Builds and caches the child handles of a polyline relation shape: rotation and text-box handles,
 * one handle per flattened line segment, one per raw vertex, and the start and end point handles.
 * getChildHandles rebuilds the array only when the vertex count or the segment count changes, so
 * moving a point keeps the same handle objects. A left double-click with Ctrl (Command on a Mac)
 * and no other modifier un-rotates the click, finds the nearest segment and inserts a vertex
 * there. The whole line can be dragged only when neither end has a connected object.
 */
package jp.drarelor.inkpod.pi.shape.handle;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.List;

import javax.swing.SwingUtilities;

import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.shape.PolylineRelationShape;
import jp.drarelor.inkpod.pi.shape.line.LineSegment;
import jp.drarelor.inkpod.util.EnvironmentUtils;

/**
 * ポリラインとポリゴンのハンドラ.
 */
public class PolylineRelationShapeHandle<S extends PolylineRelationShape> extends AbstractRelationShapeHandle<S> {
	/** 子ハンドルの配列 */
	private Handle[] childHandles;

	/** 頂点分のハンドル */
	private Handle[] pointHandles;

	/** 線分の中点分のハンドル */
	private Handle[] lineCenterHandles;

	/**
	 * コンストラクタ.
	 * @param shape ターゲットのシェイプ
	 */
	public PolylineRelationShapeHandle(S shape) {
		super(shape);
	}

	/**
	 * 頂点や線分のハンドルに変更があれば子ハンドルの配列を作り直して返す.
	 */
	@Override
	public Handle[] getChildHandles() {
	  // The compound |= still evaluates updateLineCenterHandles when the first call returned true,
	  // so both arrays are kept current on every call.
	  boolean update = updatePointHandles();
	  update |= updateLineCenterHandles();
		if (update || childHandles == null) {
			// 配列更新
			childHandles = new Handle[lineCenterHandles.length + pointHandles.length + 4];

			int index = 0;
			childHandles[index++] = getRotationHandle();
			childHandles[index++] = getTextBoxHandle();

			// Array order is rotation, text box, segment handles, vertex handles, then start and
			// end handles.
			System.arraycopy(lineCenterHandles, 0, childHandles, index, lineCenterHandles.length);
			index += lineCenterHandles.length;

			System.arraycopy(pointHandles, 0, childHandles, index, pointHandles.length);
			index += pointHandles.length;

			childHandles[index++] = getStartPointHandle();
			childHandles[index++] = getEndPointHandle();
		}

		return childHandles;
	}

	/**
	 * ポイントハンドルを更新.
	 * @return 更新実行したらtrue
	 */
	private boolean updatePointHandles() {
		S shape = getTargetShape();
		List<Point2D> pointList = shape.getRawPointList();
		int count = pointList.size();

		// Only the count is compared, so handles survive point moves; each handle reads its point
		// by index when it is used.
		if (pointHandles != null && pointHandles.length == count) {
			return false;
		}

		// ハンドル更新
		Handle[] handles = new Handle[count];
		for (int i = 0; i < count; i++) {
			handles[i] = new PolylinePointHandle<S>(this, shape, i);
		}

		pointHandles = handles;
		return true;
	}

	/**
	 * 各線分の中央へのハンドルを更新.
	 * @return 変更があった場合はtrue
	 */
	protected boolean updateLineCenterHandles() {
		S shape = getTargetShape();
		LineSegment[] lines = shape.getFlatnessRelationShapeLines();
		int count = lines.length;

		// This is the same size-only check as for the vertices, with the count taken from the
		// flattened segment list.
		if (lineCenterHandles != null && lineCenterHandles.length == count) {
			return false;
		}

		// ハンドル更新
		Handle[] handles = new PolylineLineSegmentHandle[count];
		for (int i = 0; i < count; i++) {
			handles[i] = new PolylineLineSegmentHandle<S>(this, shape, i);
		}

		lineCenterHandles = handles;
		return true;
	}

	// Operation................................................................

	/**
	 * どちらにも接続がなければtrue.
	 */
	@Override
	public boolean isDraggable() {
		PolylineRelationShape shape = (PolylineRelationShape)getTargetShape();
		return shape.getObject().getStartObject() == null && shape.getObject().getEndObject() == null;
	}

	private static final int EDIT_POINT_ON_MASK = EnvironmentUtils.isMac()
			? InputEvent.META_DOWN_MASK : InputEvent.CTRL_DOWN_MASK;
	private static final int EDIT_POINT_OFF_MASK = EnvironmentUtils.isMac()
			? InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK
			: InputEvent.META_DOWN_MASK | InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK;
	private static final int EDIT_POINT_MASK = EDIT_POINT_ON_MASK | EDIT_POINT_OFF_MASK;

	/**
	 * Ctrl(MacはCommand) + ダブルクリックでポイントを追加.
	 */
	@Override
	public boolean click(Point2D p, MouseEvent mouseEvent, EditorViewConfiguration viewConfiguration) {
		if (super.click(p, mouseEvent, viewConfiguration)) {
			return true;
		}

		PolylineRelationShape shape = (PolylineRelationShape)getTargetShape();
		int modifier = mouseEvent.getModifiersEx();

		if (SwingUtilities.isLeftMouseButton(mouseEvent) &&
				((modifier & EDIT_POINT_MASK) == EDIT_POINT_ON_MASK) &&
				mouseEvent.getClickCount() == 2) { // 左+Ctrl(MacはCommand)+ダブルクリック
			// The click is cloned so that the inverse rotation does not alter the caller's point.
			p = (Point2D)p.clone();
			// 回転は戻す
			shape.getRotationTransform().transformInverse(p);
			// A negative index means the shape had no segments, and the click falls through to
			// return false.
			int index = indexOfLine(p);
			if (index >= 0) {
				// The point is inserted at the nearest segment's index. This raises the point
				// count, so the next getChildHandles call rebuilds the vertex handles.
				shape.addPoint(index, p);
				return true;
			}
		}

		return false;
	}

	/**
	 * 指定したポイントに最も近い線分のインデックスを返す.
	 */
	public int indexOfLine(Point2D p) {
		// A linear scan keeps the first segment with the smallest distance; the strict comparison
		// lets ties keep the earlier index. Distances 5, 2, 2 give 1, and no segments gives -1.
		int index = 0;
		double minDistance = Double.MAX_VALUE;
		int minDistanceIndex = -1;

		for (LineSegment lineSegment : ((PolylineRelationShape)getTargetShape()).getFlatnessRelationShapeLines()) {
			double distance = lineSegment.distance(p);
			if (distance < minDistance) {
				minDistanceIndex = index;
				minDistance = distance;
			}
			index++;
		}

		return minDistanceIndex;
	}
}
