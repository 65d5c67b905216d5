/*
 * Presents a list model of object shapes as a list of map objects. Each MapObject argument is
 * turned into its shape with getShape before the call is passed on. Each shape that comes back is
 * turned into its object with getMapObject. The wrapper holds no elements of its own, so every
 * change lands in the wrapped model. Registering or removing a listener throws
 * UnsupportedOperationException.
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

    public ObjectShapeListModelWrapper(ObjectListModel<ObjectShape<? extends MapObject>> listModel) {
        this.listModel = listModel;
    }

    public void add(MapObject element) {
        listModel.add(element.getShape());
    }

    public void add(int index, MapObject element) {
        listModel.add(index, element.getShape());
    }

    public void addObjectListModelListener(ObjectListModelListener<MapObject> listener) {
        throw new UnsupportedOperationException();
    }

    public void removeObjectListModelListener(ObjectListModelListener<MapObject> listener) {
        throw new UnsupportedOperationException();
    }

    public void clear() {
        listModel.clear();
    }

    public boolean contains(MapObject element) {
        return listModel.contains(element.getShape());
    }

    public MapObject<?> get(int index) throws NoSuchElementException {
        return listModel.get(index).getMapObject();
    }

    /**
     * Builds a new ArrayList on every call, so adding to or removing from the returned list leaves
     * the wrapped model unchanged.
     */
    public List<MapObject> getList() {
        List<MapObject> list = new ArrayList<MapObject>();
        for (ObjectShape<? extends MapObject> shape : listModel.getList()) {
            list.add(shape.getMapObject());
        }
        return list;
    }

    public int indexOf(MapObject element) {
        return listModel.indexOf(element.getShape());
    }

    /**
     * Ids need no translation, so the lookup passes straight through.
     */
    public int indexOf(long id) {
        return listModel.indexOf(id);
    }

    public boolean remove(MapObject element) {
        return listModel.remove(element.getShape());
    }

    public MapObject remove(int index) {
        return listModel.remove(index).getMapObject();
    }

    public int size() {
        return listModel.size();
    }
}
