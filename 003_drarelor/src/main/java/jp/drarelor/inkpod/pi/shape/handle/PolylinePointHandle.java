/*
 * Lets the user drag or delete one vertex of a polyline relation shape, identified by its position
 * in the shape's raw point list. getLocation moves the stored vertex through the group-bounds
 * transform and then the rotation transform into view space. setLocation undoes the two in reverse
 * order before writing the vertex back, so reading and writing a location round-trips. After each
 * move the shape's cached line and text-box geometry is invalidated. A left double-click with Ctrl
 * (Command on a Mac) and no other modifier removes the vertex.
 */
package jp.drarelor.inkpod.pi.shape.handle;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.List;

import javax.swing.SwingUtilities;

import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.shape.PolylineRelationShape;
import jp.drarelor.inkpod.util.EnvironmentUtils;

/**
 * ポリライン上の頂点のハンドラ.
 */
public class PolylinePointHandle<S extends PolylineRelationShape> extends AbstractSquareHandle<S> {
	/** ポイントのインデックス */
	private int index;

	/**
	 * コンストラクタ.
	 * @param parent 親ハンドラ
	 * @param shape 対象のシェイプ
	 * @param index ポイントのインデックス
	 */
	public PolylinePointHandle(AbstractHandle<S> parent, S shape, int index) {
		super(parent, shape);
		// The index is fixed for the handle's lifetime, so it stays correct only while the list
		// keeps its order; PolylineRelationShapeHandle builds new point handles whenever the list
		// size changes.
		this.index = index;
		setCursorRotation(false); // 回転しない
	}

	@Override
	public String getName() {
		return null;
	}

	/**
	 * 設定されたポイントの対応するインデックスの座標位置をセットする.
	 */
	@Override
	public void setLocation(double x, double y, MouseEvent event, EditorViewConfiguration configuration) {
		PolylineRelationShape shape = (PolylineRelationShape)getTargetShape();
		List<Point2D> pointList = shape.getRawPointList();

		Point2D.Double p = new Point2D.Double(x, y);
		// The inverses run in the reverse of getLocation's order, rotation first and then group
		// bounds, so a point read by getLocation and written back lands on the same vertex.
		shape.getRotationTransform().transformInverse(p); // 回転は元に戻す
		shape.getGroupBoundsTransform().transformInverse(p);

		// The vertex object in the list is changed in place; an index past the end of the list
		// throws IndexOutOfBoundsException.
		pointList.get(index).setLocation(p.x, p.y);

		// 線とテキストボックスの形状を無効化
		shape.invalidateRelationLineShape();
		shape.invalidateTextBoxShape();
	}

	@Override
	public Point2D getLocation(Point2D point) {
		PolylineRelationShape shape = (PolylineRelationShape)getTargetShape();
		List<Point2D> pointList = shape.getRawPointList();

		Point2D p = pointList.get(index); // ポイントを取得
		// The vertex is copied into the caller's point, so the transforms below leave the stored
		// vertex untouched.
		point.setLocation(p); // 座標設定

		shape.getGroupBoundsTransform().transform(point);
		shape.getRotationTransform().transform(point);
		return point;
	}

	// Getter...................................................................

	public int getIndex() {
		return index;
	}

	/**
	 * 常にフォーカス可能.
	 */
	@Override
	public boolean isFocusable() {
		return true;
	}

	@Override
	@Deprecated
	public boolean isConstantVisible() {
		return true;
	}

	/**
	 * 親が存在する場合はドラッグ不可.
	 */
	@Override
	public boolean isDraggable() {
		PolylineRelationShape shape = (PolylineRelationShape)getTargetShape();
		if (shape.getObject().getParent() != null) { // 親が存在する場合は、子の形状には影響しない
			return false;
		}
		return true;
	}

	/**
	 * Command is the edit modifier on a Mac and Ctrl elsewhere.
	 */
	private static final int EDIT_POINT_ON_MASK = EnvironmentUtils.isMac()
			? InputEvent.META_DOWN_MASK : InputEvent.CTRL_DOWN_MASK;
	/**
	 * The other three modifiers must be up. On Windows, Ctrl+Shift masks to CTRL|SHIFT, which does
	 * not equal CTRL_DOWN_MASK, so that click is ignored.
	 */
	private static final int EDIT_POINT_OFF_MASK = EnvironmentUtils.isMac()
			? InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK
			: InputEvent.META_DOWN_MASK | InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK;
	private static final int EDIT_POINT_MASK = EDIT_POINT_ON_MASK | EDIT_POINT_OFF_MASK;

	/**
	 * Ctrl(MacはCommand) + ダブルクリックでポイントを削除.
	 */
	@Override
	public boolean click(Point2D p, MouseEvent mouseEvent, EditorViewConfiguration viewConfiguration) {
		// The base handle sees the click first; the delete gesture is checked only if the base did
		// not consume it.
		if (super.click(p, mouseEvent, viewConfiguration)) {
			return true;
		}

		PolylineRelationShape shape = (PolylineRelationShape)getTargetShape();

		if (SwingUtilities.isLeftMouseButton(mouseEvent) &&
				((mouseEvent.getModifiersEx() & EDIT_POINT_MASK) == EDIT_POINT_ON_MASK) &&
				mouseEvent.getClickCount() == 2) { // 左+Ctrl(MacはCommand)+ダブルクリック
			// Removing the point shrinks the list, so the parent handle's next getChildHandles
			// call replaces every point handle, this one included.
			shape.removePoint(this.index);
			return true;
		}

		return false;
	}
}
