/*
 * Gives cloud shapes the inherited star-shape handle behavior, with no overrides or extra handles.
 */
package jp.drarelor.inkpod.extshape.cloud;

import jp.drarelor.inkpod.extshape.CloudShape;
import jp.drarelor.inkpod.extshape.star.AbstractStarShapeHandle;

/**
 * A handle implementation for cloud shape.
 */
public class CloudShapeHandle extends AbstractStarShapeHandle<CloudShape> {
    public CloudShapeHandle(CloudShape shape) {
        super(shape);
    }
}
