/*
 * Adapts the node text editor to rectangle shapes whose text sits inside content insets. Its
 * bounds come from the shape's content area. updateBounds grows the box reported by the inline
 * editor by the insets on every side and stores the result as the shape's inline editor size. The
 * background paint follows the shape's fill: none, a flat color, or a gradient laid over the whole
 * shape rectangle and scaled by the view zoom.
 */
package jp.drarelor.inkpod.pi.shape.handle;

import java.awt.Color;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.model.MapDimension;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShape;
import jp.drarelor.inkpod.shape.gradient.GradientType;
import jp.drarelor.inkpod.shape.gradient.GradientTypeSet;
import jp.drarelor.inkpod.shape.util.TransformUtils;

/**
 * 矩形形状のテキストエディタ.
 * 余白を考慮したテキストエリアの設定を行う.
 */
public class RectangleShapeTextEditor<S extends AbstractRectangleShape> extends NodeShapeTextEditor<S> {
	/**
	 * コンストラクタ.
	 * @param shape テキストエディタが対象とするシェイプ
	 */
	public RectangleShapeTextEditor(S shape) {
		super (shape);
	}

	@Override
	public Rectangle2D getBounds() {
		return ((AbstractRectangleShape)getShape()).getContentBounds();
	}

	/**
	 * テキストボックスコンポーネントのboundsに内部余白を加えた幅・高さをインラインエディタのサイズとして設定する.
	 */
	@Override
	public void updateBounds(Rectangle2D bounds) {
		Insets contentInsets = ((AbstractRectangleShape)getShape()).getContentInsets();

		Rectangle2D.Double rect = new Rectangle2D.Double();
		rect.setRect(bounds);
		// Example: bounds 100x40 at (10,10) with insets of 5 on each side give 110x50 at (5,5);
		// only the width and height are stored.
		rect.x = rect.x - contentInsets.left;
		rect.y = rect.y - contentInsets.top;
		rect.width = rect.width + contentInsets.left + contentInsets.right;
		rect.height = rect.height + contentInsets.top + contentInsets.bottom;

		((AbstractRectangleShape)getShape()).setInlineEditorSize(new MapDimension(rect.width, rect.height));
	}

	@Override
	public Paint getBackgroundPaint(EditorViewConfiguration viewConfiguration) {
		if (!((AbstractRectangleShape)getShape()).isFill()) { // 背景なし色
			return null;
		}

		Color fillColor1 = ((AbstractRectangleShape)getShape()).getFillColor();

		if (!((AbstractRectangleShape)getShape()).isGradient()) { // Gradientなし
			return fillColor1;
		}

		Color fillColor2 = ((AbstractRectangleShape)getShape()).getFillColor2();
		String gradientTypeName = ((AbstractRectangleShape)getShape()).getGradientTypeName();
		GradientType gradientType = GradientTypeSet.getInstance().getGradientType(gradientTypeName); // 勾配タイプ情報取得

		// 内部余白分ずらしたシェイプ全体の矩形を勾配の範囲とする
		Insets insets = ((AbstractRectangleShape)getShape()).getContentInsets();
		Rectangle2D rect = ((AbstractRectangleShape)getShape()).getRect();
		Rectangle2D.Double gradientRect = new Rectangle2D.Double();
		// The editor's origin is the top-left of the content area, so stepping back by the left
		// and top insets moves the gradient start to the shape's own corner. For example, insets
		// of left 5 and top 3 start it at (-5,-3).
		gradientRect.x = -insets.left;
		gradientRect.y = -insets.top;
		gradientRect.width = rect.getWidth();
		gradientRect.height = rect.getHeight();

		// The rectangle goes through a uniform scale by the view zoom, so the gradient is sized
		// for the editor as it appears on screen.
		AffineTransform tx = AffineTransform.getScaleInstance(viewConfiguration.getScale(), viewConfiguration.getScale());
		TransformUtils.transformRect(tx, gradientRect);

		return gradientType.getGradientPaint(gradientRect, fillColor1, fillColor2);
	}
}
