/*
 * Names a map layer by its numeric id and looks it up in the layer model's identifier table each
 * time it is resolved. An id of zero or below stands for the default layer. equals, hashCode and
 * conflicts compare only the id.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import java.io.Serializable;

import jp.drarelor.inkpod.model.cmd.EntityNotFoundException;
import jp.drarelor.inkpod.model.cmd.EntityReference;
import jp.drarelor.inkpod.model.map.MapDataModel;
import jp.drarelor.inkpod.model.map.MapLayer;
import jp.drarelor.inkpod.model.map.MapLayerModel;

/**
 * MapLayer 参照オブジェクトの実装クラス。
 */
public class MapLayerReference implements EntityReference<MapLayer>, Serializable {

    private static final long serialVersionUID = 1L;
    private long id;

    public MapLayerReference( long id ){
        this.id = id;
    }

    @Override
    public MapLayer getEntity( MapDataModel model ) throws EntityNotFoundException {
        MapLayerModel layerModel = model.getLayerModel();

        // Any non-positive id, such as 0 or -5, resolves to the default layer without a lookup and
        // never throws.
        if (id<=0) {
            return layerModel.getDefaultMapLayer();

        } else {
            MapLayer layer = layerModel.getIdentifierTable().getObject(id);

            // A positive id with no matching layer fails with the id in the message.
            if (layer==null) {
                throw new EntityNotFoundException("layer not found: id="+id);
            } else {
                return layer;
            }
        }
    }

    @Override
    public int hashCode() {
        // The cast truncates the long, so ids that differ only in their upper 32 bits share a
        // hash, while equals still tells them apart.
        return (int)id;
    }

    @Override
    public boolean equals( Object obj ) {
        if (obj==this) {
            return true;
        }

        if (!(obj instanceof  MapLayerReference)) {
            return false;
        }

        MapLayerReference r = (MapLayerReference)obj;
        return r.id==this.id;
    }

    @Override
    public boolean conflicts(EntityReference<?> ref) {
        // Only another MapLayerReference can conflict, and only with the same id. Ids 0 and -1
        // both resolve to the default layer but neither conflict nor compare equal.
        if (ref instanceof MapLayerReference) {
            MapLayerReference r = (MapLayerReference)ref;
            return r.id==this.id;
        }

        return false;
    }
    
}
