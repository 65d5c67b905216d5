/*
 * The palette keeps the shape carried by the copied map object, not the argument; callers must use
 * the returned shape to refer to the palette entry.
 */
package jp.drarelor.inkpod.model.palette;

import jp.drarelor.inkpod.model.map.DefaultMapDataModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.MapObjectUtils;
import jp.drarelor.inkpod.shape.ObjectShape;

/**
 * style palette; added shapes are stored as copies.
 * 
 */
public class ObjectShapeStylePalette extends DefaultObjectShapePalette {

	public ObjectShapeStylePalette(DefaultMapDataModel model, String name) {
		super(model, name);
	}

	@Override
	public <T extends MapObject<T>> ObjectShape<T> add(ObjectShape<T> shape) {
		MapObject<T> object = MapObjectUtils.copy(shape.getMapObject(), true);

		ObjectShape<T> paletteShape = object.getShape();

		super.add(paletteShape);

		return paletteShape;
	}
}
