package jp.drarelor.inkpod.model.map;

/**
 * Holder of map objects: the object map of a map, or a palette. An object belongs to one owner
 * at a time.
 */
public interface MapObjectOwner {

    MapDataModel getMapDataModel();

    ObjectIdentifierTable<MapObject> getIdentifierTable();

    ObjectListModel<MapObject> getListModel();

    /**
     * Registers the object with this owner and returns the instance that is kept, which may be a
     * copy of the argument.
     */
    <T extends MapObject> T add(T object);

    /**
     * Pass the instance that add returned, which may not be the argument of add.
     */
    void remove(MapObject object);
}
