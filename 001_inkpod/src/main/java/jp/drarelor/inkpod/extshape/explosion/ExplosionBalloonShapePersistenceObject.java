/*
 * Saves and restores an explosion balloon. The star-shape base registers the star properties, the
 * shared balloon helper adds the balloon properties for this object and shape, and arrowWidthRatio
 * is then registered as a Double read from the shape.
 */
package jp.drarelor.inkpod.extshape.explosion;

import jp.drarelor.inkpod.extshape.ExplosionBalloonShape;
import jp.drarelor.inkpod.extshape.balloon.BalloonShapePersistenceObjectUtils;
import jp.drarelor.inkpod.extshape.star.AbstractStarShapePersistenceObject;
import jp.drarelor.inkpod.pi.shape.persistence.BasicProperty;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;

/**
 * 爆発形状の吹き出し
 */
public class ExplosionBalloonShapePersistenceObject extends AbstractStarShapePersistenceObject<ExplosionBalloonShape>{

	public ExplosionBalloonShapePersistenceObject(ExplosionBalloonShape shape, PersistenceContext context){
		super(shape, context);

		BalloonShapePersistenceObjectUtils.initPersistenceObject(this, shape);

		addProperty(new BasicProperty(shape, "arrowWidthRatio", Double.class));
	}

}
