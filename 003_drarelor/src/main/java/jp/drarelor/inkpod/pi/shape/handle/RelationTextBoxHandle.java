/*
 * Handle for the text box carried by a relation shape, treated as part of the shape's body and
 * always draggable. Positions pass between view space and the shape's unrotated space through its
 * rotation transform, so dragging and hit-testing match the box as drawn. The handle shows only
 * when its relation is the model's single selection (or it has no model) and the shape reports its
 * text box visible. It creates a RelationShapeTextBoxEditor for editing the text in place.
 */
package jp.drarelor.inkpod.pi.shape.handle;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.model.PMapModel;
import jp.drarelor.inkpod.pi.shape.AbstractRelationShape;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;

/**
 * リレーションのテキストボックス(上に載るテキストエリア)設定用のハンドラ(リレーション実体の一部)
 */
public class RelationTextBoxHandle extends AbstractBoxHandle<AbstractRelationShape> {
	/**
	 * コンストラクタ.
	 * @param shape 対象となるShape
	 */
	public RelationTextBoxHandle(AbstractRelationShape shape) {
		super (shape);
	}

	@Override
	public String getName() {
		return "textBox";
	}

	/**
	 * Dragged points are left as given; no adjustment is made here.
	 */
	@Override
	protected void filter(Point2D point, MouseEvent event, EditorViewConfiguration configuration) {
		// 処理なし
	}

	/**
	 * RelationShapeTextBoxEditorを生成して返す.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected AbstractTextEditor createTextEditor(AbstractRelationShape shape) {
		return new RelationShapeTextBoxEditor<AbstractRelationShape>(shape);
	}

	/**
	 * 本体ハンドルとして取り扱う.
	 */
	@Override
	public boolean isBodyHandle() {
		return true;
	}

	@Deprecated
	@Override
	public boolean isConstantVisible() {
		return true;
	}

	@Override
	public boolean isDraggable() {
		return true; // 常にドラッグ可能
	}

	/**
	 * テキストボックスの座標を返す.
	 */
	@Override
	public Point2D getLocation(Point2D point) {
		AbstractRelationShape shape = getTargetShape();
		point.setLocation(shape.getTextBoxPoint());
		// Only rotation is applied, not the group-bounds transform used by the polyline vertices.
		shape.getRotationTransform().transform(point);

		return point;
	}

	/**
	 * 回転を戻したテキストボックス座標をセット.
	 */
	@Override
	public void setLocation(double x, double y, MouseEvent event,
			EditorViewConfiguration configuration) {
		AbstractRelationShape shape = getTargetShape();

		// The text box point is stored in unrotated space; getLocation rotates it into view space.
		Point2D p = shape.getRotationTransform().transformInverse(x, y);
		shape.setTextBoxPoint(p); // 指定座標にセット
	}

	@Override
	public boolean isHit(double x, double y, MouseEvent mouseEvent, EditorViewConfiguration viewConfiguration) {
		AbstractRelationShape shape = getTargetShape();

		// The click is un-rotated so it can be tested against the unrotated box and frame.
		Point2D p = shape.getRotationTransform().transformInverse(x, y);
		Rectangle2D rect = getBoxBounds();
		// A hit inside the box counts, as does a hit on the thick stroked frame outline that the
		// shape builds for this view configuration.
		return rect.contains(p.getX(), p.getY())
				|| shape.getStrokedThickTextBoxFrameShape(viewConfiguration).contains(p.getX(), p.getY());
	}

	/**
	 * 単一選択されていて、テキストボックスが可視の場合にだけ見える。
	 */
	@Override
	public boolean isVisible(ShapeRenderingContext context) {
		AbstractRelationShape shape = getTargetShape();

		// With no model the selection check is skipped, and visibility depends only on the text
		// box.
		PMapModel model = shape.getObject().getModel();

		// ハンドラの表示は複数選択の場合は出さない。
		if (model != null && model.getSingleSelectedObject() != shape.getObject()) {
			return false;
		}

		return shape.isTextBoxVisible(context);
	}

	/**
	 * テキストボックスのboundsを返す。
	 */
	@Override
	public Rectangle2D getBoxBounds() {
		AbstractRelationShape shape = getTargetShape();
		return shape.getTextBoxBounds();
	}

	/**
	 * 線幅の半分を考慮したpadding.
	 */
	@Override
	public int getPadding(EditorViewConfiguration viewConfiguration) {
		AbstractRelationShape shape = getTargetShape();

		// 線太の半分
		double scale = viewConfiguration.getScale();
		// Half the line width is scaled by the view zoom, 3 is added, and the result is truncated.
		// For example, width 4 at scale 1.5 gives 4/2*1.5+3 = 6.0, so 6.
		return (int)((shape.getLineWidth() / 2.0) * scale + 3);
	}
}
