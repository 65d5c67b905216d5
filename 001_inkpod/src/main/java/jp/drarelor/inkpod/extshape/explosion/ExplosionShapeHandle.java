/*
 * Edit handles for the plain explosion shape, taken entirely from the star-shape handle base with
 * nothing added.
 */
package jp.drarelor.inkpod.extshape.explosion;

import jp.drarelor.inkpod.extshape.ExplosionShape;
import jp.drarelor.inkpod.extshape.star.AbstractStarShapeHandle;

/**
 * 爆発形状。
 */
public class ExplosionShapeHandle extends AbstractStarShapeHandle<ExplosionShape> {

	public ExplosionShapeHandle(ExplosionShape targetShape){
		super(targetShape);
	}

}
