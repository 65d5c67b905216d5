/*
 * Adapts a RelationObject, which has a start and an end node object, to the plugin-facing
 * PRelationObject. Reads of the network edge and the shape go through PublicInterfaceUtils.wrap.
 * The start and end node objects are returned as their own public interfaces. Node arguments to
 * the setters are converted back with PMapModelImpl.unwrap. The parent group lives only in this
 * wrapper. The two changeShape overloads mirror those in PNodeObjectImpl but resolve and check
 * against RelationObject.
 */
package jp.drarelor.inkpod.pi.model.impl;

import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObjectUtils;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.pi.impl.PublicInterface;
import jp.drarelor.inkpod.pi.impl.PublicInterfaceUtils;
import jp.drarelor.inkpod.pi.model.PGroupObject;
import jp.drarelor.inkpod.pi.model.PNetworkEdge;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.model.PRelationObject;
import jp.drarelor.inkpod.pi.shape.IObjectShapeType;
import jp.drarelor.inkpod.pi.shape.PRelationObjectShape;
import jp.drarelor.inkpod.plugin.DefaultPluginProxyInterfaceTable;
import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.inkpod.plugin.PluginInterfaceHost;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceTable;
import jp.drarelor.inkpod.shape.ObjectShapeType;
import jp.drarelor.inkpod.shape.ObjectShapeTypeTable;
import jp.drarelor.inkpod.shape.ObjectShapeTypeWrapper;

/**
 * {@link RelationObject} 公開インタフェース実装クラス。
 *
 */
public class PRelationObjectImpl extends PMapObjectImpl implements PRelationObject,
        PluginInterfaceHost<PRelationObject>,
        PublicInterface<RelationObject>{

    private RelationObject relationObject;
    /**
     * Not stored in the RelationObject; it is null until setParent gives it a group, and getParent
     * returns whatever was last set.
     */
    private PGroupObject parent;

    public PRelationObjectImpl(RelationObject relationObject){
        this.relationObject = relationObject;

    }

    @Override
    public RelationObject getInnerObject() {
        return this.relationObject;
    }

    @Override
    public PNetworkEdge getEdge(){
        return PublicInterfaceUtils.wrap(this.relationObject.getEdge(),
                PNetworkEdge.class);
    }

    /**
     * Built with the instance from PRelationObject.class and this, so each plugin's proxy comes
     * from this one table.
     */
    private PluginProxyInterfaceTable<PRelationObject>
    proxyInterfaceTable = new DefaultPluginProxyInterfaceTable<PRelationObject>(
            PRelationObject.class, this);

    @Override
    public PRelationObject getPluginInterface(final Plugin<?> plugin) {
        return this.proxyInterfaceTable.getProxy(plugin);
    }

    @Override
    public Class<? extends PRelationObject> getPluginInterfaceClass() {
        return PRelationObject.class;
    }

    public void setParent(PGroupObject parent) {
        this.parent = parent;
    }

    @Override
    public PGroupObject getParent() {
        return this.parent;
    }

    @Override
    public PNodeObject getStartObject(){
        // An unset start yields null instead of a call on a missing object; getEndObject follows
        // the same pattern.
        final NodeObject object = this.relationObject.getStartObject();
        if(object == null){
            return null;
        }
        return object.getPublicInterface();
    }

    @Override
    public PNodeObject getEndObject(){
        final NodeObject object = this.relationObject.getEndObject();
        if(object == null){
            return null;
        }
        return object.getPublicInterface();
    }

    @Override
    public void setStartObject(PNodeObject object){
        // The plugin passes a public node object, which PMapModelImpl.unwrap turns back into the
        // NodeObject type that the relation setter takes; setEndObject does the same.
        this.relationObject.setStartObject(PMapModelImpl.unwrap(object));
    }

    @Override
    public void setEndObject(PNodeObject object){
        this.relationObject.setEndObject(PMapModelImpl.unwrap(object));
    }

    @Override
    public PRelationObjectShape getShape(){
        return PublicInterfaceUtils.wrap(this.relationObject.getShape(),
                PRelationObjectShape.class);
    }

    /**
     * 指定された種類の形状に変更する。
     * @param shapeTypeName 変更する形状のクラス型名。
     */
    @Override
    public void changeShape(String shapeTypeName){
        // Without an owning model there is no editor configuration to supply the shape type table,
        // so the call fails with IllegalStateException before any lookup.
        final MapModel model = this.getInnerObject().getModel();
        if(model == null){
            throw new IllegalStateException("model == null");
        }
        final ObjectShapeTypeTable shapeTypeTable =
                model.getMapEditorConfiguration().getObjectShapeTypeTable();
        // The type is looked up by name for RelationObject.class and passed straight to
        // changeObjectShape with no null check.
        final ObjectShapeType<RelationObject> shapeType =
                shapeTypeTable.getShapeTypeByName(RelationObject.class,
                        shapeTypeName);
        MapObjectUtils.changeObjectShape(shapeType, this.relationObject);
    }

    @Override
    public void changeShape(IObjectShapeType shapeType) {
        final ObjectShapeType<?> ishapeType =
                ObjectShapeTypeWrapper.getTypeWrapper(shapeType);
        // A type whose supported class is anything other than exactly RelationObject, such as a
        // node shape type, is skipped silently.
        if(ishapeType.getSupportObjectType().equals(RelationObject.class)){
            jp.drarelor.inkpod.model.map.MapObjectUtils.changeObjectShape(
                    ishapeType, this.relationObject);
        }
    }

}
