/*
 * Declares a container of map layers owned by a MapDataModel, with a default layer and a selected
 * layer. It takes listeners for its own properties and, separately, for property changes of its
 * layers; MapLayerEditModel relies on the layer listeners to log edits and to clear selections.
 */
package jp.drarelor.inkpod.model.map;

import java.beans.PropertyChangeListener;

public interface MapLayerModel extends ObjectOwnerModel<MapLayer> {
    
    void addPropertyChangeListener(PropertyChangeListener l);
    
    void addPropertyChangeListener(String property, PropertyChangeListener l);
    
    void removePropertyChangeListener(PropertyChangeListener l);
    
    void removePropertyChangeListener(String property, PropertyChangeListener l);
    
    /**
     * MapLayerEditModel returns this layer for ids of zero or below, and checks its label before
     * searching the list.
     */
    MapLayer getDefaultMapLayer();
    
    void setSelectedLayer(MapLayer layer);
    
    MapLayer getSelectedLayer();
    
    void addLayerPropertyChangeListener(PropertyChangeListener l);
    
    void addLayerPropertyChangeListener(
        String property, PropertyChangeListener l);
    
    void removeLayerPropertyChangeListener(PropertyChangeListener l);
    
    void removeLayerPropertyChangeListener(
        String property, PropertyChangeListener l);

    /**
     * 指定レイヤモデルの内容を複製
     * @param source 複製元レイヤモデル
     * @throws UnsupportedOperationException コピー操作未対応の場合
     */
    void copy(MapLayerModel source) throws UnsupportedOperationException;

    MapDataModel getOwner();
}
