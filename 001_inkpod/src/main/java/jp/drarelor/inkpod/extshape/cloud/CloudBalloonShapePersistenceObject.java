/*
 * Registers what a cloud balloon persists: the inherited star properties, the balloon properties
 * added by the shared balloon helper, and the arrow width ratio.
 */
package jp.drarelor.inkpod.extshape.cloud;

import jp.drarelor.inkpod.extshape.CloudBalloonShape;
import jp.drarelor.inkpod.extshape.balloon.BalloonShapePersistenceObjectUtils;
import jp.drarelor.inkpod.extshape.star.AbstractStarShapePersistenceObject;
import jp.drarelor.inkpod.pi.shape.persistence.BasicProperty;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;

/**
 * Persistence helper object for cloud balloon shape object.
 */
public class CloudBalloonShapePersistenceObject extends AbstractStarShapePersistenceObject<CloudBalloonShape> {
    public CloudBalloonShapePersistenceObject(CloudBalloonShape shape,
            PersistenceContext context) {
        super(shape, context);
        BalloonShapePersistenceObjectUtils.initPersistenceObject(this, shape);
        // Stored as a Double; the renderer reads this value through getArrowWidthRatio to shape
        // the arrow.
        addProperty(new BasicProperty(shape, "arrowWidthRatio", Double.class));
    }
}
