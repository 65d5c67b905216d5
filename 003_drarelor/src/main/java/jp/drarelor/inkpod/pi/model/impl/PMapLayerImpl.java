/*
 * Exposes a DefaultMapLayer to plugins as a PMapLayer, passing id, label, visibility and
 * removability through to the layer. It serves as the public interface of the inner layer and also
 * as the host that issues a PMapLayer proxy for each plugin. getLayerModel climbs from the layer
 * through two owners to the edit model and wraps that model's layer edit model.
 */
package jp.drarelor.inkpod.pi.model.impl;

import jp.drarelor.inkpod.model.map.DefaultMapLayer;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.pi.impl.PublicInterface;
import jp.drarelor.inkpod.pi.impl.PublicInterfaceUtils;
import jp.drarelor.inkpod.pi.model.ObjectVisibility;
import jp.drarelor.inkpod.pi.model.PMapLayer;
import jp.drarelor.inkpod.pi.model.PMapLayerModel;
import jp.drarelor.inkpod.plugin.DefaultPluginProxyInterfaceTable;
import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.inkpod.plugin.PluginInterfaceHost;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceTable;

public class PMapLayerImpl implements PMapLayer,
        PluginInterfaceHost<PMapLayer>,
        PublicInterface<DefaultMapLayer> {

    /**
     * Built with this, so the proxies returned by getPluginInterface front this wrapper.
     */
    private PluginProxyInterfaceTable<PMapLayer> proxyInterfaceTable
        = new DefaultPluginProxyInterfaceTable<PMapLayer>(PMapLayer.class, this);

    private DefaultMapLayer layer;

    public PMapLayerImpl(DefaultMapLayer layer) {
        this.layer = layer;
    }

    @Override
    public PMapLayer getPluginInterface(Plugin<?> plugin) {
        return proxyInterfaceTable.getProxy(plugin);
    }

    @Override
    public Class<? extends PMapLayer> getPluginInterfaceClass() {
        return PMapLayer.class;
    }

    @Override
    public DefaultMapLayer getInnerObject() {
        return this.layer;
    }

    @Override
    public PMapLayerModel getLayerModel() {
        // Two getOwner steps lead from the layer to the object that holds the edit model.
        MapModel editModel = layer.getOwner().getOwner().getEditModel();
        // With no edit model there is no layer edit model to expose, so null is returned.
        if (editModel == null) {
            return null;
        }
        return PublicInterfaceUtils.wrap(editModel.getLayerEditModel(), PMapLayerModel.class);
    }

    @Override
    public long getId() {
        return layer.getId();
    }

    @Override
    public void setLabel(String label) {
        layer.setLabel(label);
    }

    @Override
    public String getLabel() {
        return layer.getLabel();
    }

    @Override
    public void setVisibility(ObjectVisibility visibility) {
        layer.setVisibility(visibility);
    }

    @Override
    public ObjectVisibility getVisibility() {
        return layer.getVisibility();
    }

    @Override
    public void setUnremovable(boolean unremovable) {
        // The inner layer spells this property unremovabled; the setter and the getter both map to
        // it.
        layer.setUnremovabled(unremovable);
    }

    @Override
    public boolean isUnremovable() {
        return layer.isUnremovabled();
    }
}
