/*
 * Saves and restores a BlockArrowShape. The base class handles the rectangle part, and the
 * constructor registers three more shape properties, each named together with the type its value
 * is kept as.
 */
package jp.drarelor.inkpod.extshape.blockarrow;

import jp.drarelor.inkpod.extshape.BlockArrowDirection;
import jp.drarelor.inkpod.extshape.BlockArrowShape;
import jp.drarelor.inkpod.pi.shape.persistence.AbstractRectangleShapePersistenceObject;
import jp.drarelor.inkpod.pi.shape.persistence.BasicProperty;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;

/**
 * ブロック矢印シェイプ永続化オブジェクト
 *
 */
public class BlockArrowShapePersistenceObject extends AbstractRectangleShapePersistenceObject<BlockArrowShape> {

    /**
     * コンストラクタ
     *
     * @param shape シェイプオブジェクト
     * @param persistenceContext 永続化コンテキスト
     */
    public BlockArrowShapePersistenceObject(BlockArrowShape shape, PersistenceContext persistenceContext) {
        super(shape, persistenceContext);
        // The direction is kept as a BlockArrowDirection; the two ratios that follow are kept as
        // Double values.
        addProperty(new BasicProperty(shape, "direction", BlockArrowDirection.class));
        addProperty(new BasicProperty(shape, "thicknessRatio", Double.class));
        addProperty(new BasicProperty(shape, "arrowLengthRatio", Double.class));
    }
}
