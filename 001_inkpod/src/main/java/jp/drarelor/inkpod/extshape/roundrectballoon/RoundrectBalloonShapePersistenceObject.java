/*
 * Persists a rounded-rectangle balloon. It stores the superclass's rounded-rectangle properties,
 * the shared balloon properties from BalloonShapePersistenceObjectUtils, and the arrow width ratio
 * as a Double, which is the value ArrowWidthHandle changes.
 */
package jp.drarelor.inkpod.extshape.roundrectballoon;

import jp.drarelor.inkpod.extshape.RoundrectBalloonShape;
import jp.drarelor.inkpod.extshape.balloon.BalloonShapePersistenceObjectUtils;
import jp.drarelor.inkpod.pi.shape.persistence.BasicProperty;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;
import jp.drarelor.inkpod.pi.shape.persistence.RoundrectShapePersistenceObject;

public class RoundrectBalloonShapePersistenceObject extends RoundrectShapePersistenceObject {

    public RoundrectBalloonShapePersistenceObject(RoundrectBalloonShape shape, PersistenceContext context) {
        super(shape, context);
        BalloonShapePersistenceObjectUtils.initPersistenceObject(this, shape);

        // 矢印の幅
        addProperty(new BasicProperty(shape, "arrowWidthRatio", Double.class));
    }
}
