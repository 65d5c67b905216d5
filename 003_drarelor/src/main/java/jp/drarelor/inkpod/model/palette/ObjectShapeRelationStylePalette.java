/*
 * Palette that accepts only relation shapes and stores a polyline copy of each. The map object is
 * copied with the flag true and given a new polyline shape. The source's AbstractRelationShape
 * properties are copied with the flag false, and the end arrow is cleared. The copy is then added
 * through the superclass. Callers get back the stored copy, never the argument.
 */
package jp.drarelor.inkpod.model.palette;

import jp.drarelor.inkpod.model.map.DefaultMapDataModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.MapObjectUtils;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.objectinfo.ObjectInfoUtils;
import jp.drarelor.inkpod.pi.shape.AbstractRelationShape;
import jp.drarelor.inkpod.shape.BasicObjectShapeTypeTable;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.inkpod.shape.ObjectShapeType;
import jp.drarelor.inkpod.shape.RelationObjectShape;

public class ObjectShapeRelationStylePalette extends DefaultObjectShapePalette {

	public ObjectShapeRelationStylePalette(DefaultMapDataModel model, String name) {
		super(model, name);
	}

	@Override
	public <T extends MapObject<T>> ObjectShape<T> add(ObjectShape<T> shape) {
		// A non-relation shape throws before anything is copied or added.
		if (!RelationObject.class.isInstance(shape.getMapObject())) {
			throw new IllegalArgumentException();
		}

		ObjectShapeType<T> lineType = (ObjectShapeType<T>) BasicObjectShapeTypeTable.getDefault().getShapeTypeByName(
				"polyline");

		MapObject newObject = MapObjectUtils.copy(shape.getMapObject(), true);

		// Raw casts are needed because newObject is a raw MapObject, so the generic parameter
		// cannot be matched.
		ObjectShape<?> newShape = ((ObjectShapeType) lineType).newObjectShape(newObject);
		newObject.setShape(newShape);
		
		ObjectInfoUtils.copyObjectProperties(shape, newShape, AbstractRelationShape.class, false);

		((RelationObjectShape) newShape).setEndArrowShapeName(null);

		super.add(newShape);

		return (ObjectShape<T>) newShape;
	}
}
