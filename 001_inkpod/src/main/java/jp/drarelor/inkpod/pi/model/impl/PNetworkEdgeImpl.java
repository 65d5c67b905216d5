/*
 * Exposes an internal AbstractNetworkEdge to plugins as a PNetworkEdge by forwarding each call to
 * the wrapped edge. Values that are themselves model objects, such as the relation object and the
 * next and previous nodes, are converted to their public types with PublicInterfaceUtils.wrap on
 * the way out. Incoming PNetworkNode arguments are turned back into NetworkNode with
 * PublicInterfaceUtils.unwrap before they reach the edge. getPluginInterface hands out a
 * per-plugin proxy from a table built with this instance.
 */
package jp.drarelor.inkpod.pi.model.impl;

import jp.drarelor.inkpod.model.internal.AbstractNetworkEdge;
import jp.drarelor.inkpod.model.network.NetworkEdge;
import jp.drarelor.inkpod.model.network.NetworkNode;
import jp.drarelor.inkpod.pi.impl.PublicInterface;
import jp.drarelor.inkpod.pi.impl.PublicInterfaceUtils;
import jp.drarelor.inkpod.pi.model.PNetworkEdge;
import jp.drarelor.inkpod.pi.model.PNetworkNode;
import jp.drarelor.inkpod.pi.model.PRelationObject;
import jp.drarelor.inkpod.plugin.DefaultPluginProxyInterfaceTable;
import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.inkpod.plugin.PluginInterfaceHost;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceTable;

/**
 * {@link NetworkEdge} 公開インタフェース実装
 *
 */
public class PNetworkEdgeImpl implements PNetworkEdge,
        PublicInterface<NetworkEdge>,
        PluginInterfaceHost<PNetworkEdge>{

    /**
     * The edge that every method reads from and writes to; only the constructor assigns it.
     */
    private AbstractNetworkEdge edge;

    public PNetworkEdgeImpl(AbstractNetworkEdge edge){
        this.edge = edge;
    }

    @Override
    public NetworkEdge getInnerObject() {
        return this.edge;
    }

    /**
     * 直接対応するリレーションオブジェクトを返す。
     * @return {@link NetworkEdge#getRelationObject()}に対応。
     */
    @Override
    public PRelationObject getObject(){
        return PublicInterfaceUtils.wrap(this.edge.getRelationObject(),
                PRelationObject.class);
    }

    /**
     * Field initializers run before the constructor body, so the table receives this before edge
     * has been assigned.
     */
    private PluginProxyInterfaceTable<PNetworkEdge> proxyInterfaceTable =
            new DefaultPluginProxyInterfaceTable<PNetworkEdge>(
                    PNetworkEdge.class, this);

    @Override
    public Class<? extends PNetworkEdge> getPluginInterfaceClass() {
        return PNetworkEdge.class;
    }

    @Override
    public PNetworkEdge getPluginInterface(final Plugin<?> plugin) {
        return this.proxyInterfaceTable.getProxy(plugin);
    }

    @Override
    public PNetworkNode getNext() {
        return PublicInterfaceUtils.wrap(this.edge.getNext(),
                PNetworkNode.class);
    }

    @Override
    public PNetworkNode getPrevious() {
        return PublicInterfaceUtils.wrap(this.edge.getPrevious(),
                PNetworkNode.class);
    }

    @Override
    public String getType() {
        return this.edge.getType();
    }

    @Override
    public String getValue() {
        return this.edge.getValue();
    }

    @Override
    public void setNext(PNetworkNode node) {
        // The edge takes internal nodes, so the public node is unwrapped to NetworkNode first;
        // setPrevious does the same for the other end.
        this.edge.setNext(PublicInterfaceUtils.unwrap(node, NetworkNode.class));
    }

    @Override
    public void setPrevious(PNetworkNode node) {
        this.edge.setPrevious(PublicInterfaceUtils.unwrap(node,
                NetworkNode.class));
    }

    @Override
    public String toString(){
        return this.edge.toString();
    }

}
