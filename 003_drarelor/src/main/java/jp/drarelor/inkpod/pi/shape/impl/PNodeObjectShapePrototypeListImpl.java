/*
 * Exposes a prototype list of node shapes through the public plugin API, turning plugin shapes
 * into internal wrappers on the way in and back into plugin shapes on the way out. The constructor
 * registers a plugin event host, so that when a plugin is removed its prototypes are dropped from
 * the underlying list. Each plugin receives its own proxy of this object through the proxy table.
 * Groups are wrapped again on every read instead of being cached.
 */
package jp.drarelor.inkpod.pi.shape.impl;

import java.util.ArrayList;
import java.util.List;

import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.pi.impl.PublicInterface;
import jp.drarelor.inkpod.pi.shape.INodeObjectShape;
import jp.drarelor.inkpod.pi.shape.PNodeObjectShapePrototypeList;
import jp.drarelor.inkpod.pi.shape.PObjectShapePrototypeGroup;
import jp.drarelor.inkpod.plugin.DefaultPluginProxyInterfaceTable;
import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.inkpod.plugin.PluginEventHost;
import jp.drarelor.inkpod.plugin.PluginHostRegistory;
import jp.drarelor.inkpod.plugin.PluginInterfaceHost;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceTable;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.inkpod.shape.ObjectShapePrototypeGroup;
import jp.drarelor.inkpod.shape.ObjectShapePrototypeList;
import jp.drarelor.inkpod.shape.ObjectShapeWrapper;

public class PNodeObjectShapePrototypeListImpl implements PNodeObjectShapePrototypeList, PublicInterface<ObjectShapePrototypeList<NodeObject>>, PluginInterfaceHost<PNodeObjectShapePrototypeList> {
    private ObjectShapePrototypeList<NodeObject> list;
    /**
     * Builds and returns the per-plugin proxies that getPluginInterface gives out, with this
     * object as the target behind them.
     */
    private transient PluginProxyInterfaceTable<PNodeObjectShapePrototypeList> proxyInterfaceTable = new DefaultPluginProxyInterfaceTable<PNodeObjectShapePrototypeList>(PNodeObjectShapePrototypeList.class, this);
    /**
     * Registered in the constructor; when a plugin is removed, it drops every prototype whose
     * shape type reports that same plugin instance, compared by reference.
     */
    private PluginEventHost pluginEventHost = new PluginEventHost() {
        @Override
        public void removeListener(Plugin<?> plugin) {
            for(ObjectShape<NodeObject> shape: list.getShapePrototypeList()) {
                if(shape.getObjectShapeType().getPlugin() == plugin) {
                    list.removeShapePrototype(shape);
                }
            }
        }
    };

    public PNodeObjectShapePrototypeListImpl(ObjectShapePrototypeList<NodeObject> list) {
        this.list = list;
        // Registration happens once per instance, and the registry keeps this host.
        PluginHostRegistory.getInstance().addPluginEventHost(pluginEventHost);
    }

    @Override
    public ObjectShapePrototypeList<NodeObject> getInnerObject() {
        return list;
    }

    @Override
    public PNodeObjectShapePrototypeList getPluginInterface(Plugin<?> plugin) {
        return proxyInterfaceTable.getProxy(plugin);
    }

    @Override
    public Class<? extends PNodeObjectShapePrototypeList> getPluginInterfaceClass() {
        return PNodeObjectShapePrototypeList.class;
    }

    @Override
    public void addShapePrototype(INodeObjectShape shape) {
        // The plugin shape is wrapped before it is stored, so the inner list only ever holds
        // ObjectShape instances; unwrapShape reverses this on read.
        list.addShapePrototype(ObjectShapeWrapper.createNodeShapeWrapper(shape));
    }
    
    @Override
    public void addShapePrototype(INodeObjectShape shape, String groupId) {
        list.addShapePrototype(ObjectShapeWrapper.createNodeShapeWrapper(shape), groupId);
    }

    @Override
    public void addGroup(String id, String label) {
        list.addGroup(id, label);
    }

    @Override
    public INodeObjectShape[] getShapePrototypes() {
        return unwrapShape(list.getShapePrototypeList());
    }

    @Override
    public INodeObjectShape[] getShapePrototypes(String groupId) {
        return unwrapShape(list.getShapePrototypeList(groupId));
    }

    @Override
    public PObjectShapePrototypeGroup[] getGroups() {
        List<ObjectShapePrototypeGroup> groupList = list.getGroupList();
        // The array's runtime type is PObjectShapePrototypeGroupImpl[], which matches the only
        // type stored in the loop below.
        PObjectShapePrototypeGroup[] groups = new PObjectShapePrototypeGroupImpl[groupList.size()];
        for(int i = 0; i < groupList.size(); i++) {
            // A new wrapper is made for each group on each call, so two calls return different
            // wrapper objects for the same group.
            groups[i] = new PObjectShapePrototypeGroupImpl(groupList.get(i));
        }
        return groups;
    }

    /**
     * A null list gives null and an empty list gives an empty array; each element is cast to
     * INodeObjectShape, which assumes it came in through addShapePrototype.
     */
    public INodeObjectShape[] unwrapShape(List<ObjectShape<NodeObject>> shapeList) {
        if(shapeList == null) return null;
        
        List<INodeObjectShape> unwrappedShapeList = new ArrayList<INodeObjectShape>(shapeList.size());
        for(ObjectShape<NodeObject> shape: shapeList) {
            unwrappedShapeList.add((INodeObjectShape)ObjectShapeWrapper.unwrap(shape));
        }
        return unwrappedShapeList.toArray(new INodeObjectShape[unwrappedShapeList.size()]);
    }
}
