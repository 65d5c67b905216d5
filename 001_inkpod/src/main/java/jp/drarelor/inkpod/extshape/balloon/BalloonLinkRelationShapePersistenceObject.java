/*
 * Saves and loads the balloon link relation through the generic relation persistence of its base
 * class, adding nothing beyond the shape and context passed up.
 */
package jp.drarelor.inkpod.extshape.balloon;

import jp.drarelor.inkpod.extshape.BalloonLinkRelationShape;
import jp.drarelor.inkpod.pi.shape.persistence.AbstractRelationShapePersistenceObject;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;

public class BalloonLinkRelationShapePersistenceObject extends
		AbstractRelationShapePersistenceObject<BalloonLinkRelationShape> {

	public BalloonLinkRelationShapePersistenceObject(BalloonLinkRelationShape shape, PersistenceContext context) {
		super(shape, context);
	}

}
