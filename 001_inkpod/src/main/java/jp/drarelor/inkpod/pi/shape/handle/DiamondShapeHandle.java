/*
 * A handle for diamond shapes that keeps all rectangle handle behavior but swaps in its own text
 * editor. That editor sizes the shape's inline editor at twice the given bounds and sets only the
 * size, not a position.
 */
package jp.drarelor.inkpod.pi.shape.handle;

import jp.drarelor.inkpod.model.MapDimension;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.pi.shape.DiamondShape;

/**
 * ひし形図形ハンドルクラス
 * 
 * 
 */
public class DiamondShapeHandle<S extends DiamondShape> extends RectangleShapeHandle<S> {

    /**
     * コンストラクタ
     *
     * @param shape ひし形図形
     */
    public DiamondShapeHandle(S shape) {
        super(shape);
    }

    /**
     * このハンドルのテキストエディタを作成します
     *
     * @param shape 図形
     * @return テキストエディタ
     */
    @Override
    protected AbstractTextEditor createTextEditor(S shape) {
        return new DiamondShapeTextEditor(shape);
    }

    /**
     * ひし形オブジェクトのテキストエディタ
     * 
     */
    private static class DiamondShapeTextEditor extends RectangleShapeTextEditor<DiamondShape> {

        /**
         * コンストラクタ
         *
         * @param shape ひし形オブジェクト
         */
        public DiamondShapeTextEditor(DiamondShape shape) {
            super(shape);
        }

        /**
         * エディタ境界を更新します
         *
         * @param bounds 境界
         */
        @Override
        public void updateBounds(MapRectangle bounds) {
            // Width and height are both doubled, multiplied as long values; bounds of 40 by 30
            // give an editor size of 80 by 60.
            getShape().setInlineEditorSize(new MapDimension(bounds.width*2L, bounds.height*2L));
        }
    }
}
