/*
 * Persistence object for a RightAngleRelationShape, adding its textBoxLocationRatio,
 * rightAngleLineType and centerLineLocation properties to those the relation-shape base sets up.
 */
package jp.drarelor.inkpod.pi.shape.persistence;

import jp.drarelor.inkpod.pi.shape.RightAngleLineType;
import jp.drarelor.inkpod.pi.shape.RightAngleRelationShape;

/**
 * 垂線シェイプの永続オブジェクト
 * 
 */
public class RightAngleRelationShapePersistenceObject extends
        AbstractRelationShapePersistenceObject<RightAngleRelationShape> {

    public RightAngleRelationShapePersistenceObject(RightAngleRelationShape shape,
            PersistenceContext context) {
        super(shape, context);
        addProperty(new BasicProperty(shape, "textBoxLocationRatio", Double.class));
        // The line type is persisted under the class RightAngleLineType, and the two ratio values
        // as Double.
        addProperty(new BasicProperty(shape, "rightAngleLineType", RightAngleLineType.class));
        addProperty(new BasicProperty(shape, "centerLineLocation", Double.class));
    }

}
