/*
 * Adapts a list model of shapes into a list model of map objects. Arguments are turned into their
 * shapes with getShape, results are turned back into objects with getMapObject, and every call
 * goes straight to the wrapped model.
 */
package jp.drarelor.inkpod.model.palette;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.ObjectListModel;
import jp.drarelor.inkpod.model.map.event.ObjectListModelListener;
import jp.drarelor.inkpod.shape.ObjectShape;

public class ObjectShapeListModelWrapper implements ObjectListModel<MapObject> {
	private ObjectListModel<ObjectShape<? extends MapObject>> listModel;
	
	public ObjectShapeListModelWrapper(final ObjectListModel<ObjectShape<? extends MapObject>> listModel) {
		this.listModel = listModel;
	}
	
	/**
	 * Only the list changes here: unlike the palette's add, no ownership or table registration
	 * happens.
	 */
	@Override
	public void add(MapObject element) {
		this.listModel.add(element.getShape());
	}

	@Override
	public void add(int index, MapObject element) {
		this.listModel.add(index, element.getShape());
	}

	/**
	 * Listener registration is not supported, and both methods always throw
	 * UnsupportedOperationException.
	 */
	@Override
	public void addObjectListModelListener(
			ObjectListModelListener<MapObject> listener) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void removeObjectListModelListener(
			ObjectListModelListener<MapObject> listener) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void clear() {
		this.listModel.clear();
	}

	@Override
	public boolean contains(MapObject element) {
		return this.listModel.contains(element.getShape());
	}

	@Override
	public MapObject<?> get(int index) throws NoSuchElementException {
		// Index handling, including any exception for a bad index, is left to the wrapped model.
		return this.listModel.get(index).getMapObject();
	}

	@Override
	public List<MapObject> getList() {
		// Builds a new list on each call, so changing the returned list leaves the wrapped model
		// unchanged.
		final List<MapObject> list = new ArrayList<MapObject>();
		
		for (ObjectShape<? extends MapObject> shape: this.listModel.getList()) {
			list.add(shape.getMapObject());
		}		
		
		return list;
	}

	@Override
	public int indexOf(MapObject element) {
		return this.listModel.indexOf(element.getShape());
	}

	@Override
	public boolean remove(MapObject element) {
		return this.listModel.remove(element.getShape());
	}

	@Override
	public MapObject remove(int index) {
		return this.listModel.remove(index).getMapObject();
	}

	@Override
	public int size() {
		return this.listModel.size();
	}

	
}
