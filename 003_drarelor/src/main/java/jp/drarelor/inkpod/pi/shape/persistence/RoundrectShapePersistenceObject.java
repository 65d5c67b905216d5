/*
 * Adds the corner arc size to the rectangle shape properties for RoundrectShape.
 */
package jp.drarelor.inkpod.pi.shape.persistence;

import jp.drarelor.inkpod.pi.shape.RoundrectShape;

public class RoundrectShapePersistenceObject<S extends RoundrectShape> extends AbstractRectangleShapePersistenceObject<S> {

    public RoundrectShapePersistenceObject(S object, PersistenceContext context) {
        super(object, context);
    }

    @Override
    protected void initProperties(S object, PersistenceContext context) {
        super.initProperties(object, context);
        // The arc size is registered after all inherited properties, so it comes last in the
        // property order.
        addProperty(new BasicProperty(object, "arcSize", Integer.class));
    }
}
