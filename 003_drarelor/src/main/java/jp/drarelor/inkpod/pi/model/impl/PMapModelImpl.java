/*
 * Concrete plugin-facing wrapper for a whole MapModel: it takes its behaviour from
 * PAbstractMapModelImpl and adds only the proxy table for each plugin, reporting PMapModel as the
 * interface that the proxies implement.
 */
package jp.drarelor.inkpod.pi.model.impl;

import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.pi.model.PMapModel;
import jp.drarelor.inkpod.plugin.DefaultPluginProxyInterfaceTable;
import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceTable;

public class PMapModelImpl extends PAbstractMapModelImpl<PMapModel, MapModel> implements PMapModel {

    /**
     * Built with this, so the proxies returned by getPluginInterface front this wrapper.
     */
    private PluginProxyInterfaceTable<PMapModel> proxyInterfaceTable
        = new DefaultPluginProxyInterfaceTable<PMapModel>(PMapModel.class, this);

    public PMapModelImpl(MapModel model) {
        super(model);
    }

    @Override
    public Class<PMapModel> getPluginInterfaceClass() {
        return PMapModel.class;
    }

    @Override
    public PMapModel getPluginInterface(Plugin<?> plugin) {
        return proxyInterfaceTable.getProxy(plugin);
    }
}
