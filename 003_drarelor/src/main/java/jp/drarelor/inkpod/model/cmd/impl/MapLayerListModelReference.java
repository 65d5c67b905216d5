package jp.drarelor.inkpod.model.cmd.impl;

import java.io.Serializable;

import jp.drarelor.inkpod.model.cmd.EntityNotFoundException;
import jp.drarelor.inkpod.model.cmd.EntityReference;
import jp.drarelor.inkpod.model.map.MapDataModel;
import jp.drarelor.inkpod.model.map.MapLayer;
import jp.drarelor.inkpod.model.map.ObjectListModel;

/**
 * Reference to the ordered layer list of the map, <code>MapDataModel.getLayerModel().getListModel()</code>.
 * A map has one layer list, so every instance points to the same list; ROOT is the shared one.
 */
public class MapLayerListModelReference implements EntityReference<ObjectListModel<MapLayer>>, Serializable {

    private static final long serialVersionUID = 1L;

    public static final MapLayerListModelReference ROOT = new MapLayerListModelReference();

    @Override
    public ObjectListModel<MapLayer> getEntity(MapDataModel model) throws EntityNotFoundException {
        return model.getLayerModel().getListModel();
    }

    @Override
    public boolean conflicts(EntityReference<?> ref) {
        // Any two such references conflict, since all of them point to the map's one layer list.
        return ref instanceof MapLayerListModelReference;
    }

}
