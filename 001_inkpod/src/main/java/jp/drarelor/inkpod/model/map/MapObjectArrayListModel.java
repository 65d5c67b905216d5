/*
 * Specialises the object array list model to MapObject elements; GroupObject uses it to hold its
 * children. It overrides only how the backing list is copied.
 */
package jp.drarelor.inkpod.model.map;

import java.util.List;

public class MapObjectArrayListModel extends AbstractObjectArrayListModel<MapObject> {

    private static final long serialVersionUID = -1L;

    public MapObjectArrayListModel() {
        super();
    }

    public MapObjectArrayListModel(final List<? extends MapObject> objectList) {
        super(objectList);
    }

    /** {@inheritDoc} */
    @Override
    protected List<MapObject> copyArrayList(final List<MapObject> srcObjectList) {
        // List copies are made by MapObjectUtils.copy.
        return MapObjectUtils.copy(srcObjectList);
    }

}
