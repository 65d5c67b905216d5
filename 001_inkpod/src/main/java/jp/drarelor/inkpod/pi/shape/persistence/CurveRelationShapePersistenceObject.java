/*
 * Adds a curve relation's text-box ratio, curve type and center point to the relation properties.
 * They are added in the constructor after super returns, so they follow every property the base
 * classes register.
 */
package jp.drarelor.inkpod.pi.shape.persistence;

import java.awt.geom.Point2D;

import jp.drarelor.inkpod.pi.shape.CurveLineType;
import jp.drarelor.inkpod.pi.shape.CurveRelationShape;

public class CurveRelationShapePersistenceObject extends AbstractRelationShapePersistenceObject<CurveRelationShape> {
	
	public CurveRelationShapePersistenceObject(CurveRelationShape shape, PersistenceContext context) {
		super(shape, context);
		addProperty(new BasicProperty(shape, "textBoxLocationRatio", Double.class));
		addProperty(new BasicProperty(shape, "curveLineType", CurveLineType.class));
		addProperty(new BasicProperty("centerPointLocation", new Point2DDoublePersistenceValue(new ReflectionReadWriter(shape, "centerPointLocation", Point2D.class))));
	}

}
