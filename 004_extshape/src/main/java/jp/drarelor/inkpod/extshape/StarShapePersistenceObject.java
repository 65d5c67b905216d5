/*
 * Adds the star's point count (as Integer) and point size ratio (as Double) to whatever the
 * rectangle-shape superclass persists, using the property names declared in StarShapeInfo.
 */
package jp.drarelor.inkpod.extshape;

import jp.drarelor.inkpod.pi.shape.persistence.AbstractRectangleShapePersistenceObject;
import jp.drarelor.inkpod.pi.shape.persistence.BasicProperty;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;

public class StarShapePersistenceObject extends AbstractRectangleShapePersistenceObject<StarShape> {

    public StarShapePersistenceObject(StarShape shape, PersistenceContext context) {
        super(shape, context);
        addProperty(new BasicProperty(shape, StarShapeInfo.POINT_COUNT_PROPERTY, Integer.class));
        addProperty(new BasicProperty(shape, StarShapeInfo.POINT_SIZE_RATIO_PROPERTY, Double.class));
    }
}
