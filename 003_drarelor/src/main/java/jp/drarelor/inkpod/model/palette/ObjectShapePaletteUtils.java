/*
 * Builds a detached sample shape that shows another shape's style. The map object is copied with
 * the flag false, a shape of the chosen type is created for the copy, the copy is linked back to
 * it with setShape, properties are copied and the sample text is set. Relations become polylines,
 * nodes become round rectangles, and any other object keeps its own shape type. The source shape
 * and its object are only read.
 */
package jp.drarelor.inkpod.model.palette;

import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.MapObjectUtils;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.objectinfo.ObjectInfoUtils;
import jp.drarelor.inkpod.pi.shape.AbstractRelationShape;
import jp.drarelor.inkpod.pi.shape.RectangleShape;
import jp.drarelor.inkpod.shape.BasicObjectShapeTypeTable;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.inkpod.shape.ObjectShapeType;
import jp.drarelor.inkpod.shape.RelationObjectShape;

/**
 * utilities for {@link ObjectShapePalette}.
 * 
 */
public class ObjectShapePaletteUtils {

	/**
	 * Same sample with empty text.
	 */
	public static <T extends MapObject<T>> ObjectShape<T> createStyleSampleShape(ObjectShape<T> shape) {
		return createStyleSampleShape(shape, "");
	}

	public static <T extends MapObject<T>> ObjectShape<T> createStyleSampleShape(ObjectShape<T> shape, String sampleText) {
		T object = shape.getMapObject();
		
		// Both checks must pass: a relation object whose shape is not a RelationObjectShape falls
		// through to the generic branch below.
		if (RelationObject.class.isInstance(object) && RelationObjectShape.class.isInstance(shape)) {
			// relation object sample
			ObjectShapeType<T> lineType = (ObjectShapeType<T>) BasicObjectShapeTypeTable.getDefault().getShapeTypeByName(
					"polyline");

			T newObject = MapObjectUtils.copy(object, false);

			ObjectShape<T> newShape = lineType.newObjectShape(newObject);
			newObject.setShape(newShape);
			
			// Only properties scoped to AbstractRelationShape are copied, so polyline-specific
			// geometry is not taken from a source of another relation type.
			ObjectInfoUtils.copyObjectProperties(shape, newShape, AbstractRelationShape.class, true);

			// The end arrow is cleared so the sample shows only line style.
			RelationObjectShape.class.cast(newShape).setEndArrowShapeName(null);
			newShape.setText(sampleText);
			
			return newShape;
		} else if (NodeObject.class.isInstance(object)) {
			// node object sample
			ObjectShapeType<T> roundrectType = (ObjectShapeType<T>) BasicObjectShapeTypeTable.getDefault().getShapeTypeByName(
					"roundrect");
			T newObject = MapObjectUtils.copy(object, false);
			ObjectShape<T> newShape = roundrectType.newObjectShape(newObject);
			newObject.setShape(newShape);
			
			// Properties are limited to those scoped to RectangleShape, which the round rectangle
			// can take.
			ObjectInfoUtils.copyObjectProperties(shape, newShape, RectangleShape.class, true);
			
			newShape.setText(sampleText);
			
			return newShape;
		}
		
		// for other objects
		object = MapObjectUtils.copy(object, false);

		ObjectShape<T> sampleShape = shape.getObjectShapeType().newObjectShape(object);
		object.setShape(sampleShape);
		
		// No class limit here, since source and sample share the same shape type.
		ObjectInfoUtils.copyObjectProperties(shape, sampleShape, true);
		
		sampleShape.setText(sampleText);

		return sampleShape;
	}
}
