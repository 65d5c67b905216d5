package jp.drarelor.inkpod.pi.shape.persistence;

import jp.drarelor.inkpod.pi.shape.DiamondShape;

/**
 * Adds no properties beyond the rectangle set.
 */
public class DiamondShapePersistenceObject<S extends DiamondShape> extends AbstractRectangleShapePersistenceObject<S> {

    public DiamondShapePersistenceObject(S object, PersistenceContext context) {
        super(object, context);
    }

}
