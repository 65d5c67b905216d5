/*
 * Wraps an AbstractNetworkNode as the plugin-facing PNetworkNode and forwards each query to the
 * node. Neighbour lookups come in pairs for the next and previous directions and return either the
 * adjacent nodes or the connecting edges. Each array is converted with PublicInterfaceUtils.wrap
 * to its public element type. hasNextEdges and hasPreviousEdges let callers test a direction
 * without building an array. getObject asks the node object for its own public interface instead
 * of wrapping it.
 */
package jp.drarelor.inkpod.pi.model.impl;

import jp.drarelor.inkpod.model.internal.AbstractNetworkNode;
import jp.drarelor.inkpod.model.network.NetworkNode;
import jp.drarelor.inkpod.pi.impl.PublicInterface;
import jp.drarelor.inkpod.pi.impl.PublicInterfaceUtils;
import jp.drarelor.inkpod.pi.model.PNetworkEdge;
import jp.drarelor.inkpod.pi.model.PNetworkNode;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.plugin.DefaultPluginProxyInterfaceTable;
import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.inkpod.plugin.PluginInterfaceHost;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceTable;

/**
 * {@link NetworkNode} 公開インタフェース実装
 *
 */
public class PNetworkNodeImpl implements PNetworkNode,
        PublicInterface<NetworkNode>,
        PluginInterfaceHost<PNetworkNode>{

    private AbstractNetworkNode node;

    public PNetworkNodeImpl(AbstractNetworkNode node){
        this.node = node;
    }

    @Override
    public NetworkNode getInnerObject() {
        return this.node;
    }

    /**
     * 直接対応するノードオブジェクトを返す。
     * @return {@link NetworkNode#getNodeObject()}に対応。
     */
    @Override
    public PNodeObject getObject(){
        // Requires the inner node to have a node object, because it is dereferenced here with no
        // null check, unlike the start and end lookups in PRelationObjectImpl.
        return this.node.getNodeObject().getPublicInterface();
    }

    /**
     * Created with the instance from PNetworkNode.class and this; getPluginInterface asks it for
     * the proxy that belongs to each plugin.
     */
    private PluginProxyInterfaceTable<PNetworkNode> proxyInterfaceTable =
            new DefaultPluginProxyInterfaceTable<PNetworkNode>(
                    PNetworkNode.class, this);

    @Override
    public Class<? extends PNetworkNode> getPluginInterfaceClass() {
        return PNetworkNode.class;
    }

    @Override
    public PNetworkNode getPluginInterface(final Plugin<?> plugin) {
        return this.proxyInterfaceTable.getProxy(plugin);
    }

    @Override
    public String getType() {
        return this.node.getType();
    }

    @Override
    public String getValue() {
        return this.node.getValue();
    }

    @Override
    public PNetworkNode[] getNextNodes() {
        return PublicInterfaceUtils.wrap(this.node.getNextNodes(),
                PNetworkNode.class);
    }

    @Override
    public PNetworkEdge[] getNextEdges() {
        return PublicInterfaceUtils.wrap(this.node.getNextEdges(),
                PNetworkEdge.class);
    }

    @Override
    public PNetworkNode[] getPreviousNodes() {
        return PublicInterfaceUtils.wrap(this.node.getPreviousNodes(),
                PNetworkNode.class);
    }

    @Override
    public PNetworkEdge[] getPreviousEdges() {
        return PublicInterfaceUtils.wrap(this.node.getPreviousEdges(),
                PNetworkEdge.class);
    }

    @Override
    public boolean hasNextEdges() {
        return this.node.hasNextEdges();
    }

    @Override
    public boolean hasPreviousEdges() {
        return this.node.hasPreviousEdges();
    }

    @Override
    public String toString(){
        return this.node.toString();
    }

}
