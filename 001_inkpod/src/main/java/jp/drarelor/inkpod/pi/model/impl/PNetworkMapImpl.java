/*
 * Gives plugins a view of an AbstractNetworkMap as a PNetworkMap. Each getter asks the wrapped map
 * for an internal object or array and passes the result through PublicInterfaceUtils.wrap with the
 * matching public type, so callers get public types rather than internal classes. The lookups
 * cover the map model, a single node or edge by id, and all nodes or all edges. The wrapper has no
 * methods that change the map itself, and getPluginInterface returns a per-plugin proxy from a
 * table created with this instance.
 */
package jp.drarelor.inkpod.pi.model.impl;

import jp.drarelor.inkpod.model.internal.AbstractNetworkMap;
import jp.drarelor.inkpod.model.network.NetworkMap;
import jp.drarelor.inkpod.pi.impl.PublicInterface;
import jp.drarelor.inkpod.pi.impl.PublicInterfaceUtils;
import jp.drarelor.inkpod.pi.model.PMapModel;
import jp.drarelor.inkpod.pi.model.PNetworkEdge;
import jp.drarelor.inkpod.pi.model.PNetworkMap;
import jp.drarelor.inkpod.pi.model.PNetworkNode;
import jp.drarelor.inkpod.plugin.DefaultPluginProxyInterfaceTable;
import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.inkpod.plugin.PluginInterfaceHost;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceTable;

/**
 * {@link NetworkMap} 公開インタフェース実装
 *
 */
public class PNetworkMapImpl implements PNetworkMap,
        PublicInterface<NetworkMap>, PluginInterfaceHost<PNetworkMap>{

    private AbstractNetworkMap networkMap;

    public PNetworkMapImpl(AbstractNetworkMap networkMap){
        this.networkMap = networkMap;
    }

    @Override
    public NetworkMap getInnerObject() {
        return this.networkMap;
    }

    /**
     * Built once per instance from PNetworkMap.class and this; getPluginInterface asks it for the
     * proxy that belongs to a given plugin.
     */
    private PluginProxyInterfaceTable<PNetworkMap> proxyInterfaceTable =
            new DefaultPluginProxyInterfaceTable<PNetworkMap>(
                    PNetworkMap.class, this);

    @Override
    public Class<? extends PNetworkMap> getPluginInterfaceClass() {
        return PNetworkMap.class;
    }

    @Override
    public PNetworkMap getPluginInterface(final Plugin<?> plugin) {
        return this.proxyInterfaceTable.getProxy(plugin);
    }

    @Override
    public PMapModel getMapModel() {
        return PublicInterfaceUtils.wrap(this.networkMap.getMapModel(),
                PMapModel.class);
    }

    @Override
    public PNetworkNode getNode(final long id) {
        // The id is passed unchanged to the inner map; what an unknown id yields depends on that
        // map and on wrap.
        return PublicInterfaceUtils.wrap(this.networkMap.getNode(id),
                PNetworkNode.class);
    }

    @Override
    public PNetworkNode[] getNodes() {
        return PublicInterfaceUtils.wrap(this.networkMap.getNodes(),
                PNetworkNode.class);
    }

    @Override
    public PNetworkEdge getEdge(final long id) {
        return PublicInterfaceUtils.wrap(this.networkMap.getEdge(id),
                PNetworkEdge.class);
    }

    @Override
    public PNetworkEdge[] getEdges() {
        return PublicInterfaceUtils.wrap(this.networkMap.getEdges(),
                PNetworkEdge.class);
    }

}
