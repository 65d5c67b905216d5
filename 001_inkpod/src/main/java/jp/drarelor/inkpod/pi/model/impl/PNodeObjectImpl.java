/*
 * Adapts a NodeObject from the map model to the plugin-facing PNodeObject. Plain properties, the
 * file and the auto-layout flag, are forwarded to the inner object. The network node and the shape
 * leave through PublicInterfaceUtils.wrap. The parent group is kept only in this wrapper and is
 * whatever setParent last stored. Shape changes go through MapObjectUtils.changeObjectShape,
 * either after resolving a type name in the model's shape type table or after unwrapping a public
 * shape type.
 */
package jp.drarelor.inkpod.pi.model.impl;

import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObjectUtils;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.pi.impl.PublicInterface;
import jp.drarelor.inkpod.pi.impl.PublicInterfaceUtils;
import jp.drarelor.inkpod.pi.model.PGroupObject;
import jp.drarelor.inkpod.pi.model.PNetworkNode;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.IObjectShapeType;
import jp.drarelor.inkpod.pi.shape.PNodeObjectShape;
import jp.drarelor.inkpod.plugin.DefaultPluginProxyInterfaceTable;
import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.inkpod.plugin.PluginInterfaceHost;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceTable;
import jp.drarelor.inkpod.shape.ObjectShapeType;
import jp.drarelor.inkpod.shape.ObjectShapeTypeTable;
import jp.drarelor.inkpod.shape.ObjectShapeTypeWrapper;

/**
 * {@link NodeObject} 公開インタフェース実装
 *
 */
public class PNodeObjectImpl extends PMapObjectImpl implements PNodeObject,
        PluginInterfaceHost<PNodeObject>,
        PublicInterface<NodeObject>{

    private NodeObject object;
    /**
     * Held only in this wrapper and not in the NodeObject; it stays null until setParent is
     * called.
     */
    private PGroupObject parent = null;

    public PNodeObjectImpl(NodeObject object){
        this.object = object;
    }

    @Override
    public NodeObject getInnerObject() {
        return this.object;
    }

    @Override
    public PNetworkNode getNode(){
        return PublicInterfaceUtils.wrap(this.object.getNode(),
                PNetworkNode.class);
    }

    private PluginProxyInterfaceTable<PNodeObject> proxyInterfaceTable =
            new DefaultPluginProxyInterfaceTable<PNodeObject>(
                    PNodeObject.class, this);

    @Override
    public Class<? extends PNodeObject> getPluginInterfaceClass() {
        return PNodeObject.class;
    }

    @Override
    public PNodeObject getPluginInterface(final Plugin<?> plugin) {
        return this.proxyInterfaceTable.getProxy(plugin);
    }

    public void setParent(PGroupObject parent) {
        this.parent = parent;
    }

    @Override
    public PGroupObject getParent() {
        return this.parent;
    }

    @Override
    public String getFile(){
        return this.object.getFile();
    }

    @Override
    public boolean hasFile(){
        return this.object.hasFile();
    }

    @Override
    public void setFile(String name){
        this.object.setFile(name);
    }

    @Override
    public boolean isAutoLayout(){
        return this.object.isAutoLayout();
    }

    @Override
    public PNodeObjectShape getShape(){
        return PublicInterfaceUtils.wrap(this.object.getShape(),
                PNodeObjectShape.class);
    }

    /**
     * 指定された種類の形状に変更する。
     * @param shapeTypeName 変更する形状のクラス型名。
     */
    @Override
    public void changeShape(String shapeTypeName){
        // The shape type table is reached through the owning model's editor configuration. A node
        // object that is not yet in a model therefore cannot be reshaped and gets an
        // IllegalStateException.
        final MapModel model = this.getInnerObject().getModel();
        if(model == null){
            throw new IllegalStateException("owner model is null");
        }
        final ObjectShapeTypeTable shapeTypeTable =
                model.getMapEditorConfiguration().getObjectShapeTypeTable();
        // Both NodeObject.class and the name are passed to the table, and the result goes to
        // changeObjectShape without a null check.
        final ObjectShapeType<NodeObject> shapeType =
                shapeTypeTable.getShapeTypeByName(NodeObject.class,
                        shapeTypeName);
        jp.drarelor.inkpod.model.map.MapObjectUtils.changeObjectShape(
                shapeType, this.object);
    }

    @Override
    public void changeShape(IObjectShapeType shapeType) {
        final ObjectShapeType<?> ishapeType =
                ObjectShapeTypeWrapper.getTypeWrapper(shapeType);
        // Only a type whose supported object class equals NodeObject.class is applied. A type for
        // any other class is ignored without error, and because equals is used, a subclass of
        // NodeObject does not match either.
        if(ishapeType.getSupportObjectType().equals(NodeObject.class)){
            jp.drarelor.inkpod.model.map.MapObjectUtils.changeObjectShape(
                    ishapeType, this.object);
        }
    }

}
