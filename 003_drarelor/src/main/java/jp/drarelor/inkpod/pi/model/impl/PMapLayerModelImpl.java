/*
 * Exposes a MapLayerEditModel to plugins as a PMapLayerModel and converts between public PMapLayer
 * values and inner MapLayer objects on each call. Lookups, the default layer, the selected layer
 * and the layer list are wrapped on the way out; layers passed in are unwrapped before they reach
 * the edit model. createLayer builds a detached DefaultMapLayer that a plugin can then give to
 * addLayer.
 */
package jp.drarelor.inkpod.pi.model.impl;

import java.util.List;

import jp.drarelor.inkpod.model.map.DefaultMapLayer;
import jp.drarelor.inkpod.model.map.MapLayer;
import jp.drarelor.inkpod.model.map.MapLayerEditModel;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.pi.impl.PublicInterface;
import jp.drarelor.inkpod.pi.impl.PublicInterfaceUtils;
import jp.drarelor.inkpod.pi.model.PMapLayer;
import jp.drarelor.inkpod.pi.model.PMapLayerModel;
import jp.drarelor.inkpod.pi.model.PMapModel;
import jp.drarelor.inkpod.plugin.DefaultPluginProxyInterfaceTable;
import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.inkpod.plugin.PluginInterfaceHost;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceTable;

public class PMapLayerModelImpl implements PMapLayerModel,
        PluginInterfaceHost<PMapLayerModel>,
        PublicInterface<MapLayerEditModel> {

    /**
     * Built with this, so the proxies returned by getPluginInterface front this wrapper.
     */
    private PluginProxyInterfaceTable<PMapLayerModel> proxyInterfaceTable
        = new DefaultPluginProxyInterfaceTable<PMapLayerModel>(PMapLayerModel.class, this);

    private MapLayerEditModel model;

    public PMapLayerModelImpl(MapLayerEditModel model) {
        this.model = model;
    }

    @Override
    public MapLayerEditModel getInnerObject() {
        return model;
    }

    @Override
    public Class<? extends PMapLayerModel> getPluginInterfaceClass() {
        return PMapLayerModel.class;
    }

    @Override
    public PMapLayerModel getPluginInterface(Plugin<?> plugin) {
        return proxyInterfaceTable.getProxy(plugin);
    }

    @Override
    public PMapModel getModel() {
        // The owning map model is read from the inner edit model; null when the edit model has
        // none.
        MapModel editModel = getInnerObject().getModel();
        if (editModel == null) {
            return null;
        }
        return PublicInterfaceUtils.wrap(editModel, PMapModel.class);
    }

    @Override
    public PMapLayer getLayer(long id) {
        // Looks up by numeric id in the edit model and wraps whatever it returns.
        return PublicInterfaceUtils.wrap(model.getLayer(id), PMapLayer.class);
    }

    @Override
    public PMapLayer getLayer(String label) {
        // Same as the id lookup, but by label.
        return PublicInterfaceUtils.wrap(model.getLayer(label), PMapLayer.class);
    }

    @Override
    public PMapLayer addLayer(PMapLayer layer) {
        // The public layer is unwrapped before the edit model sees it.
        MapLayer innerLayer = PublicInterfaceUtils.unwrap(layer, MapLayer.class);
        // The edit model's return value replaces the argument, so the caller receives a wrap of
        // the layer the model returned, not of the one passed in.
        innerLayer = model.addLayer(innerLayer);
        return PublicInterfaceUtils.wrap(innerLayer, PMapLayer.class);
    }

    @Override
    public void removeLayer(PMapLayer layer) {
        MapLayer innerLayer = PublicInterfaceUtils.unwrap(layer, MapLayer.class);
        model.removeLayer(innerLayer);
    }

    @Override
    public PMapLayer createLayer() {
        // The new layer is not attached to any model; it only joins one when passed to addLayer.
        DefaultMapLayer layer = new DefaultMapLayer();
        return PublicInterfaceUtils.wrap(layer, PMapLayer.class);
    }

    @Override
    public PMapLayer getDefaultLayer() {
        // The default layer comes from the layer model behind the edit model, not from the edit
        // model itself.
        return PublicInterfaceUtils.wrap(model.getLayerModel().getDefaultMapLayer(), PMapLayer.class);
    }

    @Override
    public PMapLayer[] getLayers() {
        // Reads the full layer list from the layer model's list model.
        List<MapLayer> layers = model.getLayerModel().getListModel().getList();
        // toArray yields an Object array, which the wrap call turns into a PMapLayer array.
        return PublicInterfaceUtils.wrap(layers.toArray(), PMapLayer.class);
    }

    @Override
    public void setSelectedLayer(PMapLayer layer) {
        // The public layer is unwrapped to its MapLayer before the selection changes.
        model.setSelectedLayer(PublicInterfaceUtils.unwrap(layer, MapLayer.class));
    }

    @Override
    public PMapLayer getSelectedLayer() {
        return PublicInterfaceUtils.wrap(model.getSelectedLayer(), PMapLayer.class);
    }
}
