/*
 * A handle for oval shapes that keeps all rectangle handle behavior but uses its own text editor.
 * That editor passes the given bounds unchanged to the shape's inline editor.
 */
package jp.drarelor.inkpod.pi.shape.handle;

import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.pi.shape.OvalShape;

/**
 * 楕円図形ハンドルクラス
 * 
 * 
 */
public class OvalShapeHandle<S extends OvalShape> extends RectangleShapeHandle<S> {

    /**
     * コンストラクタ
     *
     * @param shape 楕円図形
     */
    public OvalShapeHandle(S shape) {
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
        return new OvalShapeTextEditor(shape);
    }


    /**
     * A text editor for ovals that differs from the rectangle editor only in how it applies
     * bounds.
     */
    private static class OvalShapeTextEditor extends RectangleShapeTextEditor<OvalShape> {

        /**
         * コンストラクタ
         *
         * @param shape 楕円オブジェクト
         */
        public OvalShapeTextEditor(OvalShape shape) {
            super(shape);
        }

        /**
         * エディタ境界を更新します
         *
         * @param bounds 境界
         */
        @Override
        public void updateBounds(MapRectangle bounds) {
            // Hands over the whole rectangle, position and size, as given.
            getShape().setInlineEditorBounds(bounds);
        }
    }
}
