/*
 * Edits the text of a relation shape's text box in place. Its bounds are the text box bounds, and
 * any bounds the inline editor reports go to the shape as its inline editor bounds. Starting,
 * finishing and cancelling an edit each invalidate the cached line and text-box shapes. The
 * background paint follows the shape's fill, with any gradient anchored at the text box's top-left
 * and scaled by the view zoom.
 */
package jp.drarelor.inkpod.pi.shape.handle;

import java.awt.Color;
import java.awt.Paint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.shape.AbstractRelationShape;
import jp.drarelor.inkpod.shape.gradient.GradientType;
import jp.drarelor.inkpod.shape.gradient.GradientTypeSet;
import jp.drarelor.inkpod.shape.util.TransformUtils;

/**
 * リレーションシェイプ用のテキストエディタ.
 * テキストボックスの位置とサイズを指定して、テキストエリアのサイズを置き換える.
 */
public class RelationShapeTextBoxEditor<S extends AbstractRelationShape> extends DefaultTextEditor<S> {
	/**
	 * コンストラクタ.
	 * shapeを設定.
	 * @param shape テキストエディタに関連付いたリレーションシェイプ.
	 */
	public RelationShapeTextBoxEditor(S shape) {
		super (shape);
	}

	/**
	 * テキストボックスのboundsを取得して返す。
	 */
	@Override
	public Rectangle2D getBounds() {
		return ((AbstractRelationShape)getShape()).getTextBoxBounds();
	}


	/** テキストボックスのboundsを設定 */

	public void setBounds(Rectangle2D bounds) {
		// This routes through updateBounds, so both methods store the same inline editor bounds on
		// the shape.
		updateBounds(bounds);
	}

	/**
	 * インラインエディタのboundsから位置、サイズを取得して設定する。
	 */
	@Override
	public void updateBounds(Rectangle2D bounds) {
		((AbstractRelationShape)getShape()).setInlineEditorBounds(bounds);
	}

	/**
	 * 線分を無効にして、編集開始.
	 */
	@Override
	public boolean startEdit() {
		((AbstractRelationShape)getShape()).invalidateRelationLineShape();
		((AbstractRelationShape)getShape()).invalidateTextBoxShape();

		// The caches are cleared before the base editor starts, so any geometry read while
		// starting is rebuilt rather than taken from the cache.
		return super.startEdit();

	}

	@Override
	public void edited(String text) {
		// The base class applies the text first; invalidating afterwards makes the line and box be
		// rebuilt around the new text.
		super.edited(text);

		// 再計算の必要があるので無効
		((AbstractRelationShape)getShape()).invalidateRelationLineShape();
		((AbstractRelationShape)getShape()).invalidateTextBoxShape();
	}

	@Override
	public void canceled() {
		// Cancel invalidates too, so geometry computed during the edit is not reused for the
		// restored text.
		super.canceled();

		// 再計算の必要があるので無効
		 ((AbstractRelationShape)getShape()).invalidateRelationLineShape();
		 ((AbstractRelationShape)getShape()).invalidateTextBoxShape();
	}



	@Override
	public Paint getBackgroundPaint(EditorViewConfiguration viewConfiguration) {
		if (!((AbstractRelationShape)getShape()).isFill()) { // 背景なし色
			return null;
		}

		Color fillColor1 = ((AbstractRelationShape)getShape()).getFillColor();

		if (!((AbstractRelationShape)getShape()).isGradient()) { // Gradientなし
			return fillColor1;
		}

		Color fillColor2 = ((AbstractRelationShape)getShape()).getFillColor2();
		String gradientTypeName = ((AbstractRelationShape)getShape()).getGradientTypeName();
		GradientType gradientType = GradientTypeSet.getInstance().getGradientType(gradientTypeName); // 勾配タイプ情報取得


		// テキストボックスの左上を原点とする
		Rectangle2D rect = ((AbstractRelationShape)getShape()).getTextBoxBounds();
		Rectangle2D.Double gradientRect = new Rectangle2D.Double();
		gradientRect.x = 0;
		gradientRect.y = 0;
		// Unlike the rectangle editor, there is no inset shift: before scaling, the gradient
		// covers exactly the box's width and height.
		gradientRect.width = rect.getWidth();
		gradientRect.height = rect.getHeight();

		AffineTransform tx = AffineTransform.getScaleInstance(viewConfiguration.getScale(), viewConfiguration.getScale());
		TransformUtils.transformRect(tx, gradientRect);

		return gradientType.getGradientPaint(gradientRect, fillColor1, fillColor2);
	}
}
