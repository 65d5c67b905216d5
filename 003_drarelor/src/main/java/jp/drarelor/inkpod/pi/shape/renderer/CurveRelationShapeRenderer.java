/*
 * Relation renderer for curved connecting lines; it adds nothing beyond fixing the shape type.
 */
package jp.drarelor.inkpod.pi.shape.renderer;

import jp.drarelor.inkpod.pi.shape.CurveRelationShape;

/**
 * 関連付けを表す曲線図形を表示する際に必要な情報を取り扱うクラスです。
 *
 * @param <S> 曲線図形の型。
 */
public class CurveRelationShapeRenderer<S extends CurveRelationShape>
        extends AbstractRelationShapeRenderer<S> {

    public CurveRelationShapeRenderer(S shape) {
        super(shape);
    }

}
