/*
 * Palette that stores each added node shape as a rounded-rectangle copy. add rejects non-node
 * objects, copies the object, and builds a new shape for it from the default table's roundrect
 * type. It then copies the RectangleShape properties across and registers the copy through the
 * parent.
 */
package jp.drarelor.inkpod.model.palette;

import jp.drarelor.inkpod.model.map.DefaultMapDataModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.MapObjectUtils;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.objectinfo.ObjectInfoUtils;
import jp.drarelor.inkpod.pi.shape.RectangleShape;
import jp.drarelor.inkpod.shape.BasicObjectShapeTypeTable;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.inkpod.shape.ObjectShapeType;

public class ObjectShapeNodeStylePalette extends DefaultObjectShapePalette {
	private static final long serialVersionUID = 1L;
	
	public ObjectShapeNodeStylePalette(final DefaultMapDataModel model, final String name) {
		super(model, name);
	}

	@Override
	public <T extends MapObject<T>> ObjectShape<T> add(ObjectShape<T> shape) {
		if (!(shape.getMapObject() instanceof NodeObject)) {
			// Thrown without a message for any relation or other non-node object.
			throw new IllegalArgumentException();
		}
		
		ObjectShapeType<T> roundrectType = (ObjectShapeType<T>)(ObjectShapeType)BasicObjectShapeTypeTable.getDefault().getShapeTypeByName("roundrect");
		
		final T newObject = MapObjectUtils.copy(shape.getMapObject(), true);
		final ObjectShape<T> newShape = roundrectType.newObjectShape(newObject);
		newObject.setShape(newShape);
		ObjectInfoUtils.copyObjectProperties(
				shape, newShape, RectangleShape.class, false);
		
		super.add(newShape);
		
		// The caller's shape stays unregistered. The new shape is the one addObjectShape lists, so
		// later selection or removal must use it.
		return newShape;
	}
}
