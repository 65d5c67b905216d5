/*
 * Persistence object for a RectangleShape, adding nothing beyond what
 * AbstractRectangleShapePersistenceObject sets up from the shape and context.
 */
package jp.drarelor.inkpod.pi.shape.persistence;

import jp.drarelor.inkpod.pi.shape.RectangleShape;

public class RectangleShapePersistenceObject extends AbstractRectangleShapePersistenceObject<RectangleShape> {

    public RectangleShapePersistenceObject(RectangleShape shape, PersistenceContext context) {
        super(shape, context);
    }
}
