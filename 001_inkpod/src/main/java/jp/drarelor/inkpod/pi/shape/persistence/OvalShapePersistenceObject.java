/*
 * Persistence object for an OvalShape, adding nothing beyond what
 * AbstractRectangleShapePersistenceObject sets up from the shape and context.
 */
package jp.drarelor.inkpod.pi.shape.persistence;

import jp.drarelor.inkpod.pi.shape.OvalShape;

/**
 * 楕円形シェイプの永続オブジェクト
 * 
 */
public class OvalShapePersistenceObject extends AbstractRectangleShapePersistenceObject<OvalShape> {

    public OvalShapePersistenceObject(OvalShape shape, PersistenceContext context) {
        super(shape, context);
    }

}
