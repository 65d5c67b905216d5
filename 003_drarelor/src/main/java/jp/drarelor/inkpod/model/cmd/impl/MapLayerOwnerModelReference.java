/*
 * A stateless reference that resolves to the map data model's layer model. Every instance names
 * the same entity, so conflicts is true against any other instance of this class and false against
 * anything else.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import java.io.Serializable;

import jp.drarelor.inkpod.model.cmd.EntityNotFoundException;
import jp.drarelor.inkpod.model.cmd.EntityReference;
import jp.drarelor.inkpod.model.map.MapDataModel;
import jp.drarelor.inkpod.model.map.MapLayer;
import jp.drarelor.inkpod.model.map.ObjectOwnerModel;

/**
 *
 * <code>MapLayer</code> を保持するレイヤー・モデルを表す参照クラス。
 * <p>
 * <code>MapDataModel.getLayerModel()</code> の値を返します。
 * </p>
 *
 */
public class MapLayerOwnerModelReference implements EntityReference<ObjectOwnerModel<MapLayer>>, Serializable {

    private static final long serialVersionUID = 1L;

    @Override
    public ObjectOwnerModel<MapLayer> getEntity(MapDataModel model) throws EntityNotFoundException {
        // This method never throws EntityNotFoundException itself; it returns whatever
        // getLayerModel returns.
        return model.getLayerModel();
    }

    @Override
    public boolean conflicts(EntityReference<?> ref) {
        if (ref instanceof MapLayerOwnerModelReference) {
            return true;
        }

        return false;
    }

}
