/*
 * Saves TrapezoidShape by adding direction and upperLowerSideRatio as basic properties on top of
 * the rectangle-shape properties from the base class. The two names are the same strings the
 * trapezoid renderer watches in shapePropertyChanged.
 */
package jp.drarelor.inkpod.extshape.trapezoid;

import jp.drarelor.inkpod.extshape.TrapezoidDirection;
import jp.drarelor.inkpod.extshape.TrapezoidShape;
import jp.drarelor.inkpod.pi.shape.persistence.AbstractRectangleShapePersistenceObject;
import jp.drarelor.inkpod.pi.shape.persistence.BasicProperty;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;

/**
 * 台形シェイプ永続化オブジェクト
 *
 */
public class TrapezoidShapePersistenceObject extends AbstractRectangleShapePersistenceObject<TrapezoidShape> {

    /**
     * コンストラクタ
     *
     * @param shape シェイプオブジェクト
     * @param persistenceContext 永続化コンテキスト
     */
    public TrapezoidShapePersistenceObject(TrapezoidShape shape, PersistenceContext persistenceContext) {
        super(shape, persistenceContext);
        addProperty(new BasicProperty(shape, "direction", TrapezoidDirection.class));
        addProperty(new BasicProperty(shape, "upperLowerSideRatio", Double.class));
    }
}
