/*
 * Persists an oval balloon. It stores the oval's properties from the superclass, the shared
 * balloon properties added by BalloonShapePersistenceObjectUtils, and the arrow width ratio as a
 * Double.
 */
package jp.drarelor.inkpod.extshape.ovalballoon;

import jp.drarelor.inkpod.extshape.OvalBalloonShape;
import jp.drarelor.inkpod.extshape.balloon.BalloonShapePersistenceObjectUtils;
import jp.drarelor.inkpod.pi.shape.persistence.BasicProperty;
import jp.drarelor.inkpod.pi.shape.persistence.OvalShapePersistenceObject;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;

public class OvalBalloonShapePersistenceObject extends OvalShapePersistenceObject {

    public OvalBalloonShapePersistenceObject(OvalBalloonShape shape, PersistenceContext context) {
        super(shape, context);
        BalloonShapePersistenceObjectUtils.initPersistenceObject(this, shape);

        // 矢印の幅
        addProperty(new BasicProperty(shape, "arrowWidthRatio", Double.class));
    }
}
