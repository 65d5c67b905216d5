package jp.drarelor.inkpod.pi.shape.renderer;

import java.awt.Graphics;

import jp.drarelor.inkpod.pi.model.PMapObject;

/**
 * Graphics描画の直前にオブジェクト描写の有無を評価するフィルタインタフェース。
 * <code>doFilter()</code>の戻り値がtrueの時に描画が行われる。
 */
public interface ShapeRendererFilter {

    /**
     * フィルタ処理を行う。
     * @param g Graphicsオブジェクト
     * @param context レンダリングコンテキスト
     * @param shape 評価対象の図形オブジェクト
     * @return Graphics描画可 = <code>true</code>、Graphics描画拒否 = <code>false</code>
     */
    boolean doFilter(Graphics g, ShapeRenderingContext context, PMapObject shape);

    /**
     * 描画前チェック処理を行う。
     * @param context レンダリングコンテキスト
     * @param shape 評価対象の図形オブジェクト
     * @return Graphics描画可 = <code>true</code>、Graphics描画拒否 = <code>false</code>
     */
    boolean doFilter(ShapeRenderingContext context, PMapObject shape);
}
