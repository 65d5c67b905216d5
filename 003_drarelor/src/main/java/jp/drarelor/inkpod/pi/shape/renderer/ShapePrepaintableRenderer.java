package jp.drarelor.inkpod.pi.shape.renderer;

/**
 * 描画前の準備処理を持つレンダラインタフェース。
 */
public interface ShapePrepaintableRenderer extends ShapeRenderer {

    /**
     * 描画前の準備ができた時にコールされる。
     * 描画に影響を及ぼすパラメータの変更はこの時行う。
     * @param context レンダリングコンテキスト
     */
    void prepaint(ShapeRenderingContext context);
}
