/*
 * Plugin-facing adapter over a core prototype list of node shapes. Plugin shapes are wrapped with
 * ObjectShapeWrapper on the way in and unwrapped on the way out, so plugins only see
 * INodeObjectShape. The constructor registers a PluginEventHost with the global
 * PluginHostRegistory. When a plugin is removed, that host drops each prototype whose shape type
 * belongs to it. Each plugin reaches this object through its own proxy from the proxy table, which
 * targets this instance.
 */
package jp.drarelor.inkpod.pi.shape.impl;

import java.util.ArrayList;
import java.util.List;

import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.pi.impl.PublicInterface;
import jp.drarelor.inkpod.pi.shape.INodeObjectShape;
import jp.drarelor.inkpod.pi.shape.PNodeObjectShapePrototypeList;
import jp.drarelor.inkpod.plugin.DefaultPluginProxyInterfaceTable;
import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.inkpod.plugin.PluginEventHost;
import jp.drarelor.inkpod.plugin.PluginHostRegistory;
import jp.drarelor.inkpod.plugin.PluginInterfaceHost;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceTable;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.inkpod.shape.ObjectShapePrototypeList;
import jp.drarelor.inkpod.shape.ObjectShapeWrapper;

public class PNodeObjectShapePrototypeListImpl implements PNodeObjectShapePrototypeList, PublicInterface<ObjectShapePrototypeList<NodeObject>>, PluginInterfaceHost<PNodeObjectShapePrototypeList> {
    /** inner object */
    private ObjectShapePrototypeList<NodeObject>                list;
    /** proxy table */
    private transient PluginProxyInterfaceTable<PNodeObjectShapePrototypeList> proxyInterfaceTable = new DefaultPluginProxyInterfaceTable<PNodeObjectShapePrototypeList>(PNodeObjectShapePrototypeList.class, this);
    /** removes the prototypes of a removed plugin */
    private PluginEventHost                                     pluginEventHost = new PluginEventHost() {
        @Override
        public void removeListener(Plugin<?> plugin) {
            // Prototypes are matched by identity of the plugin that owns their shape type.
            for (ObjectShape<NodeObject> shape : list.getShapePrototypeList()) {
                if (shape.getObjectShapeType().getPlugin() == plugin) {
                    list.removeShapePrototype(shape);
                }
            }
        }
    };
    /**
     * constructor.
     *
     */
    public PNodeObjectShapePrototypeListImpl(ObjectShapePrototypeList<NodeObject> list) {
        this.list = list;
        // Each new instance registers one more host, and the registry then holds a reference to
        // this adapter.
        PluginHostRegistory.getInstance().addPluginEventHost(this.pluginEventHost);
    }
    /*
     * (non-Javadoc)
     *
     * @see jp.drarelor.inkpod.pi.impl.PublicInterface#getInnerObject()
     */
    @Override
    public ObjectShapePrototypeList<NodeObject> getInnerObject() {
        return this.list;
    }
    /*
     * (non-Javadoc)
     *
     * @see jp.drarelor.inkpod.plugin.PluginInterfaceHost#getPluginInterface(jp.drarelor.inkpod.plugin.Plugin)
     */
    @Override
    public PNodeObjectShapePrototypeList getPluginInterface(Plugin<?> plugin) {
        // Returns the proxy the table holds or builds for this plugin, with this object as its
        // target.
        return this.proxyInterfaceTable.getProxy(plugin);
    }
    /*
     * (non-Javadoc)
     *
     * @see jp.drarelor.inkpod.plugin.PluginInterfaceHost#getPluginInterfaceClass()
     */
    @Override
    public Class<? extends PNodeObjectShapePrototypeList> getPluginInterfaceClass() {
        return PNodeObjectShapePrototypeList.class;
    }
    /*
     * (non-Javadoc)
     *
     * @see jp.drarelor.inkpod.pi.shape.PNodeObjectShapePrototypeList#addShapePrototype(jp.drarelor.inkpod.pi.shape.INodeObjectShape)
     */
    @Override
    public void addShapePrototype(INodeObjectShape shape) {
        // The plugin shape is wrapped so the core list can store it as an ObjectShape of
        // NodeObject.
        this.list.addShapePrototype(ObjectShapeWrapper.createNodeShapeWrapper(shape));
    }
    /*
     * (non-Javadoc)
     *
     * @see jp.drarelor.inkpod.pi.shape.PNodeObjectShapePrototypeList#getShapePrototypes()
     */
    @Override
    public INodeObjectShape[] getShapePrototypes() {
        List<ObjectShape<NodeObject>>   shapeList = this.list.getShapePrototypeList();
        // Pre-sized to the prototype count. An empty list yields a zero-length array.
        List<INodeObjectShape>          unwrappedShapeList = new ArrayList<INodeObjectShape>(shapeList.size());
        for (ObjectShape<NodeObject> shape : shapeList) {
            // The cast requires every prototype to unwrap to an INodeObjectShape, including ones
            // not added through this adapter. Otherwise a ClassCastException is thrown.
            unwrappedShapeList.add((INodeObjectShape)ObjectShapeWrapper.unwrap(shape));
        }
        return unwrappedShapeList.toArray(new INodeObjectShape[unwrappedShapeList.size()]);
    }

}
