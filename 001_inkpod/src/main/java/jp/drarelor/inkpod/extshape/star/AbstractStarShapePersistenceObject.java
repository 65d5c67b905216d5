/*
 * Persists a star shape as the rectangle shape properties plus the point count, stored as an
 * Integer, and the point size ratio, stored as a Double.
 */
package jp.drarelor.inkpod.extshape.star;

import jp.drarelor.inkpod.extshape.AbstractStarShape;
import jp.drarelor.inkpod.pi.shape.persistence.AbstractRectangleShapePersistenceObject;
import jp.drarelor.inkpod.pi.shape.persistence.BasicProperty;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;

/**
 * extended star Shape矩形Shape的永久性反應的摠類
 *
 */
public class AbstractStarShapePersistenceObject<S extends AbstractStarShape>
       extends AbstractRectangleShapePersistenceObject<S> {

    public AbstractStarShapePersistenceObject(S shape, PersistenceContext context) {
        super(shape, context);
        // These names match the property-change names the renderer watches to rebuild the outline.
        addProperty(new BasicProperty(shape, "pointCount", Integer.class));
        addProperty(new BasicProperty(shape, "pointSizeRatio", Double.class));
    }

}
