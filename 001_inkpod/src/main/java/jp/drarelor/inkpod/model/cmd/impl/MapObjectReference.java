/*
 * References one map object of any type by id; resolution is a plain identifier table lookup, so
 * an unknown id yields whatever the table returns for it.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import jp.drarelor.inkpod.model.map.MapDataModel;
import jp.drarelor.inkpod.model.map.MapObject;

public class MapObjectReference extends AbstractMapObjectReference<MapObject>
{
    private static final long serialVersionUID = 1L;

    public MapObjectReference(MapObject object) {
        super(object);
    }

    public MapObjectReference(long id) {
        super(id);
    }

    protected MapObject getObjectByID(MapDataModel source, long id) {
        return source.getObjectMapModel().getIdentifierTable().getObject(id);
    }
}
