/*
 * Binds an OvalShape to the rectangle shape properties unchanged, adding none of its own.
 */
package jp.drarelor.inkpod.pi.shape.persistence;

import jp.drarelor.inkpod.pi.shape.OvalShape;

public class OvalShapePersistenceObject<S extends OvalShape> extends AbstractRectangleShapePersistenceObject<S> {

    public OvalShapePersistenceObject(S object, PersistenceContext context) {
        super(object, context);
    }

}
