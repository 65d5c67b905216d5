/*
 * Keeps the layers of a map: an ordered list model, an id table, a built-in default layer and the
 * currently selected layer. add() subscribes a relay listener and sets the owner before
 * registering the layer in the id table; it does not put the layer into the list model, which
 * callers such as copy() do themselves. Events from any member layer are re-fired on a separate
 * layer-change channel, while selection changes go out on the model's own channel. The default
 * layer is not put in the list or id table here, and it cannot be relabelled or removed.
 */
package jp.drarelor.inkpod.model.map;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import jp.drarelor.inkpod.model.internal.DefaultObjectIdentifierTable;

public class DefaultMapLayerModel implements MapLayerModel {

    private DefaultMapDataModel model;

    private MapLayer defaultMapLayer;

    private ObjectListModel<MapLayer> listModel;

    private ObjectIdentifierTable<MapLayer> identifierTable;

    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    private PropertyChangeSupport layerPropertyChangeSupport = new PropertyChangeSupport(this);

    /**
     * Relays each layer event unchanged, so the source seen by listeners is still the layer, not
     * this model.
     */
    private final PropertyChangeListener layerPropertyChangeListener = new PropertyChangeListener() {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // イベントをそのまま、イベントリスナに転送する
            layerPropertyChangeSupport.firePropertyChange(evt);

        }
    };

    /**
     * Never null once set: setSelectedLayer turns null into the default layer.
     */
    private MapLayer selectedLayer;

    public DefaultMapLayerModel(DefaultMapDataModel model) {
        this.model = model;

        listModel = new MapLayerArrayListModel();
        identifierTable = new DefaultObjectIdentifierTable<MapLayer>();

        // The built-in layer always reports itself unremovable, ignores relabelling and shows a
        // fixed label; its id stays 0.
        defaultMapLayer = new DefaultMapLayer() {

            @Override
            public boolean isUnremovabled() {
                return true;
            }

            @Override
            public void setLabel(String label) {
                // 変更不可

            }

            @Override
            public String getLabel() {
                return "デフォルト";
            }
        };

        // Setting the owner lets the default layer pass the owner check in setSelectedLayer.
        defaultMapLayer.setOwner(this);

        // Assigned directly, so no "selectedLayer" event is fired during construction.
        selectedLayer = defaultMapLayer;
        // Subscribed directly rather than through preAddItem, as the default layer never enters
        // the id table.
        defaultMapLayer.addPropertyChangeListener(layerPropertyChangeListener);
    }

    @Override
    public MapDataModel getOwner() {
        return model;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    @Override
    public void addPropertyChangeListener(String name, PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(name, listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(String name, PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(name, listener);
    }

    @Override
    public void addLayerPropertyChangeListener(PropertyChangeListener listener) {
        layerPropertyChangeSupport.addPropertyChangeListener(listener);
    }

    @Override
    public void addLayerPropertyChangeListener(String name, PropertyChangeListener listener) {
        layerPropertyChangeSupport.addPropertyChangeListener(name, listener);
    }

    @Override
    public void removeLayerPropertyChangeListener(PropertyChangeListener listener) {
        layerPropertyChangeSupport.removePropertyChangeListener(listener);
    }

    @Override
    public void removeLayerPropertyChangeListener(String name, PropertyChangeListener listener) {
        layerPropertyChangeSupport.removePropertyChangeListener(name, listener);
    }

    @Override
    public void copy(MapLayerModel src) {
        // 現在のすべてのレイヤーを除去する
        for (MapLayer layer : getListModel().getList()) {
            // Each current layer is detached from the relay listener and its owner cleared before
            // the list and table are emptied.
            postRemoveItem(layer);
        }
        listModel.clear();
        identifierTable.clear();

        // 同じオブジェクトID でレイヤーを復元すること
        for (MapLayer layer : src.getListModel().getList()) {
            // add() subscribes and registers the copy in the id table, and the next line adds it
            // to the list model, keeping the source order.
            MapLayer newLayer = layer.copy();
            add(newLayer);
            listModel.add(newLayer);
        }

        // テーブル内のIDの最終値を合わせておく
        identifierTable.setLastId(src.getIdentifierTable().getLastId());

        // Only lock state and visibility of the default layer are taken over; these setters fire
        // events that the relay passes on.
        MapLayer defaultLayer = src.getDefaultMapLayer();
        this.getDefaultMapLayer().setLocked(defaultLayer.isLocked());
        this.getDefaultMapLayer().setVisibility(defaultLayer.getVisibility());

        // The source's selected layer is looked up by id in the new table; if that lookup gives
        // null, setSelectedLayer falls back to the default layer.
        this.setSelectedLayer(
                identifierTable.getObject(src.getSelectedLayer().getId()));
    }

    @Override
    public MapLayer getDefaultMapLayer() {
        return defaultMapLayer;
    }

    @Override
    public void setSelectedLayer(MapLayer selectedLayer) {
        MapLayer oldValue = this.selectedLayer;

        // Null means "select the default layer".
        if (selectedLayer == null) {
            selectedLayer = defaultMapLayer;

        }

        // A layer owned by another model, or one detached by remove (owner null), is rejected with
        // IllegalArgumentException.
        if (selectedLayer.getOwner() != this) {
            throw new IllegalArgumentException();
        }

        this.selectedLayer = selectedLayer;
        // Fires only when the old and new selections differ.
        propertyChangeSupport.firePropertyChange("selectedLayer", oldValue, selectedLayer);
    }

    @Override
    public MapLayer getSelectedLayer() {
        return selectedLayer;
    }

    /**
     * Must run before the layer is registered so its changes are relayed and the owner check in
     * setSelectedLayer accepts it.
     */
    protected void preAddItem(MapLayer layer) {
        layer.addPropertyChangeListener(layerPropertyChangeListener);

        layer.setOwner(this);
    }

    protected void postRemoveItem(MapLayer layer) {
        layer.removePropertyChangeListener(layerPropertyChangeListener);

        layer.setOwner(null);
    }

    @Override
    public ObjectListModel<MapLayer> getListModel() {
        return listModel;
    }

    @Override
    public ObjectIdentifierTable<MapLayer> getIdentifierTable() {
        return identifierTable;
    }

    /**
     * Does not insert into the list model; callers must add the layer to getListModel()
     * themselves.
     */
    @Override
    public <T extends MapLayer> T add(T layer) {
        preAddItem(layer);

        identifierTable.add(layer);
        return layer;
    }

    /**
     * Removes from the id table only; the list model is left to the caller.
     */
    @Override
    public void remove(MapLayer layer) {
        identifierTable.remove(layer);

        postRemoveItem(layer);

        // After postRemoveItem the layer's owner is null, so keeping it selected would leave a
        // selection setSelectedLayer itself would reject.
        if (layer == this.selectedLayer) {
            // 選択中のレイヤーは、デフォルトに戻す
            this.setSelectedLayer(getDefaultMapLayer());
        }
    }
}
