/*
 * Persists a cloud shape using only the star-shape properties inherited from its superclass;
 * unlike the cloud balloon, it adds no arrow properties.
 */
package jp.drarelor.inkpod.extshape.cloud;

import jp.drarelor.inkpod.extshape.CloudShape;
import jp.drarelor.inkpod.extshape.star.AbstractStarShapePersistenceObject;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;

/**
 * Persistence helper object for cloud shape object.
 */
public class CloudShapePersistenceObject extends AbstractStarShapePersistenceObject<CloudShape> {
    public CloudShapePersistenceObject(CloudShape shape,
            PersistenceContext context) {
        super(shape, context);
    }
}
