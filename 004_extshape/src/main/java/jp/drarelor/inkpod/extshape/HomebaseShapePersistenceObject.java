/*
 * Maps a home-plate shape's direction, apex ratio and triangle size to named persistent properties
 * on top of the inherited rectangle properties. The size is stored in untransformed units, so it
 * saves and loads without group scaling, clamping or change events.
 */
package jp.drarelor.inkpod.extshape;

import jp.drarelor.inkpod.pi.shape.persistence.AbstractRectangleShapePersistenceObject;
import jp.drarelor.inkpod.pi.shape.persistence.BasicProperty;
import jp.drarelor.inkpod.pi.shape.persistence.BasicPropertyValue;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;

public class HomebaseShapePersistenceObject extends AbstractRectangleShapePersistenceObject<HomebaseShape> {

    public HomebaseShapePersistenceObject(HomebaseShape shape,
            PersistenceContext context) {
        super(shape, context);

        this.addProperty(new BasicProperty(shape, "direction", HomebaseDirection.class));
        this.addProperty(new BasicProperty(shape, "trianglePointLocationRatio", Double.class));

        // Stored as "triangleSize" but backed by the untransformed rawTriangleSize.
        this.addProperty(
                new BasicProperty("triangleSize",
                new BasicPropertyValue(shape, "rawTriangleSize", Double.class)));
    }
}
