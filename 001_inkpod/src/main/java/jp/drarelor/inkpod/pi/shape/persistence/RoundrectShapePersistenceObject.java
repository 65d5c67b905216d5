/*
 * Persistence object for a RoundrectShape that extends the rectangle-shape properties with
 * arcSize.
 */
package jp.drarelor.inkpod.pi.shape.persistence;

import jp.drarelor.inkpod.pi.shape.RoundrectShape;

/**
 * 角丸形シェイプの永続オブジェクト
 * 
 */
public class RoundrectShapePersistenceObject extends AbstractRectangleShapePersistenceObject<RoundrectShape> {

    public RoundrectShapePersistenceObject(RoundrectShape shape, PersistenceContext context) {
        super(shape, context);
    }

    @Override
    protected void initProperties(RoundrectShape shape, PersistenceContext context) {
        // The base properties are registered first, then arcSize is added as an Integer property
        // of the shape.
        super.initProperties(shape, context);
        addProperty(new BasicProperty(shape, "arcSize", Integer.class));
    }
}
