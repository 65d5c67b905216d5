package jp.drarelor.inkpod.pi.shape.renderer;

import jp.drarelor.inkpod.pi.model.PMapModel;

/**
 * 図形ごとのShapeRendererFilterオブジェクトを作成するファクトリインタフェース。
 */
public interface ShapeRendererFilterFactory {

    /**
     * ShapeRendererFilterオブジェクトを作成する。
     * @param context レンダリングコンテキスト
     * @param model マップモデル
     * @return ShapeRendererFilterオブジェクト
     */
    ShapeRendererFilter createFilter(ShapeRenderingContext context, PMapModel model);
}
