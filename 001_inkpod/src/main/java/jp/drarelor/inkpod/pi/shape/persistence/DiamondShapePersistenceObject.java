/*
 * Persists a diamond shape with the properties the rectangle-shape base registers, adding none.
 */
package jp.drarelor.inkpod.pi.shape.persistence;

import jp.drarelor.inkpod.pi.shape.DiamondShape;

public class DiamondShapePersistenceObject extends AbstractRectangleShapePersistenceObject<DiamondShape> {
	
	public DiamondShapePersistenceObject(DiamondShape shape, PersistenceContext context) {
		super(shape, context);
	}
	
}
