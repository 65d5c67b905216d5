/*
 * Binds a RectangleShape to the rectangle shape properties unchanged, adding none of its own.
 */
package jp.drarelor.inkpod.pi.shape.persistence;

import jp.drarelor.inkpod.pi.shape.RectangleShape;

public class RectangleShapePersistenceObject<S extends RectangleShape> extends AbstractRectangleShapePersistenceObject<S> {

    public RectangleShapePersistenceObject(S object, PersistenceContext context) {
        super(object, context);
    }

}
