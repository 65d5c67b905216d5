/*
 * Persists the plain explosion shape using only what the star-shape persistence base registers;
 * unlike the balloon variant it adds no properties of its own.
 */
package jp.drarelor.inkpod.extshape.explosion;

import jp.drarelor.inkpod.extshape.ExplosionShape;
import jp.drarelor.inkpod.extshape.star.AbstractStarShapePersistenceObject;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;

/**
 * 爆発形状。
 */
public class ExplosionShapePersistenceObject extends AbstractStarShapePersistenceObject<ExplosionShape>{

	public ExplosionShapePersistenceObject(ExplosionShape shape, PersistenceContext context){
		super(shape, context);
	}

}
