/*
 * Persists the home-base shape: the rectangle base stores the geometry, and this class adds the
 * direction as a HomebaseDirection, the tip ratio and the triangle size.
 */
package jp.drarelor.inkpod.extshape.homebase;

import jp.drarelor.inkpod.extshape.HomebaseDirection;
import jp.drarelor.inkpod.extshape.HomebaseShape;
import jp.drarelor.inkpod.pi.shape.persistence.AbstractRectangleShapePersistenceObject;
import jp.drarelor.inkpod.pi.shape.persistence.BasicProperty;
import jp.drarelor.inkpod.pi.shape.persistence.BasicPropertyValue;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;

/**
 * ホームベース
 */
public class HomebaseShapePersistenceObject extends AbstractRectangleShapePersistenceObject<HomebaseShape>{

	public HomebaseShapePersistenceObject(HomebaseShape shape, PersistenceContext context){
		super(shape, context);

		addProperty(new BasicProperty(shape, "direction", HomebaseDirection.class));
		addProperty(new BasicProperty(shape, "trianglePointLocationRatio", Double.class));
		// Stored under the name triangleSize but read and written through the shape's
		// rawTriangleSize property, not the getTriangleSize value the renderer draws with.
		addProperty(new BasicProperty("triangleSize", new BasicPropertyValue(shape, "rawTriangleSize", Double.class)));
	}

}
