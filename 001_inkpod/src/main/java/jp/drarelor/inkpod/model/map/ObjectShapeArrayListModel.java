/*
 * Array-list model of object shapes whose copies hold new map objects rather than sharing the
 * source's.
 */
package jp.drarelor.inkpod.model.map;

import java.util.ArrayList;
import java.util.List;

import jp.drarelor.inkpod.shape.ObjectShape;

public class ObjectShapeArrayListModel extends AbstractObjectArrayListModel<ObjectShape<? extends MapObject>> {
	private static final long serialVersionUID = 1L;
	
	public ObjectShapeArrayListModel() {
	}
	
	public ObjectShapeArrayListModel(List<? extends ObjectShape<? extends MapObject>> shapeList) {
		super(shapeList);
	}
	
	@Override
	protected List<ObjectShape<? extends MapObject>> copyArrayList(List<ObjectShape<? extends MapObject>> srcShapeList){
		// An empty source yields a new empty list, so a copy is never the source list itself.
		if (srcShapeList.size() == 0) {
			return new ArrayList<ObjectShape<? extends MapObject>>();
		}
		
		List<ObjectShape<? extends MapObject>> shapeList = new ArrayList<ObjectShape<? extends MapObject>>();
		
		// Each shape's map object is copied with MapObjectUtils.copy, and the copy's own shape is
		// collected, so the result keeps the source's order and length.
		for (ObjectShape<? extends MapObject> shape : srcShapeList) {
			MapObject object = srcShapeList.get(0).getMapObject();
			object = MapObjectUtils.copy(shape.getMapObject());
			shapeList.add(object.getShape());
		}
		return shapeList;
	}
}
