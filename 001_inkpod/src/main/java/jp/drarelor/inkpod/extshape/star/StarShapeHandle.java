/*
 * Fixes AbstractStarShapeHandle to StarShape; this class adds nothing beyond forwarding the shape.
 */
package jp.drarelor.inkpod.extshape.star;

import jp.drarelor.inkpod.extshape.StarShape;

/**
 * 星シェイプハンドルクラス
 *
 */
public class StarShapeHandle
extends AbstractStarShapeHandle<StarShape> {

    /**
     * コンストラクタ
     * @param shape 対象図形
     */
    public StarShapeHandle(StarShape shape) {
        super(shape);
    }
}
