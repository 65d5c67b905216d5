/*
 * Persistence object for StarShape that only forwards the shape and persistence context, so every
 * saved property comes from AbstractStarShapePersistenceObject.
 */
package jp.drarelor.inkpod.extshape.star;

import jp.drarelor.inkpod.extshape.StarShape;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;

/**
 * 星シェイプ永続化オブジェクト
 *
 */
public class StarShapePersistenceObject extends AbstractStarShapePersistenceObject<StarShape> {

    /**
     * コンストラクタ
     *
     * @param shape シェイプオブジェクト
     * @param persistenceContext 永続化コンテキスト
     */
    public StarShapePersistenceObject(StarShape shape, PersistenceContext persistenceContext) {
        super(shape, persistenceContext);
    }
}
