/*
 * Exposes an internal group object to plugins through the shared PMapObjectImpl accessors.
 * Children are returned as their own public interfaces. The parent link is set from outside
 * through setParent rather than read from the inner group. Both changeShape overloads walk the
 * group's objects with FlatObjectListIterator and change the shape of those whose class exactly
 * matches the type the shape supports.
 */
package jp.drarelor.inkpod.pi.model.impl;

import java.util.Iterator;
import java.util.List;

import jp.drarelor.inkpod.model.map.FlatObjectListIterator;
import jp.drarelor.inkpod.model.map.GroupObject;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.MapObjectUtils;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.pi.impl.PublicInterface;
import jp.drarelor.inkpod.pi.model.PGroupObject;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.shape.IObjectShapeType;
import jp.drarelor.inkpod.pi.shape.PGroupShape;
import jp.drarelor.inkpod.plugin.DefaultPluginProxyInterfaceTable;
import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.inkpod.plugin.PluginInterfaceHost;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceTable;
import jp.drarelor.inkpod.shape.ObjectShapeType;
import jp.drarelor.inkpod.shape.ObjectShapeTypeTable;
import jp.drarelor.inkpod.shape.ObjectShapeTypeWrapper;

/**
 * グループ
 */
public class PGroupObjectImpl extends PMapObjectImpl implements PGroupObject, PluginInterfaceHost<PGroupObject>,
PublicInterface<GroupObject> {

  private GroupObject groupObject;

  /**
   * Held only here; getParent returns null until whoever builds the hierarchy calls setParent.
   */
  private PGroupObject parent;

  private PluginProxyInterfaceTable<PGroupObject> proxyInterfaceTable;

  public PGroupObjectImpl(GroupObject groupObject) {
    this.proxyInterfaceTable = new DefaultPluginProxyInterfaceTable<>(PGroupObject.class, this);
    this.groupObject = groupObject;
  }

  @Override
  public GroupObject getInnerObject() {
    return this.groupObject;
  }

  @Override
  public Class<? extends PGroupObject> getPluginInterfaceClass() {
    return PGroupObject.class;
  }

  @Override
  public PGroupObject getPluginInterface(Plugin<?> plugin) {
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
  public PMapObject[] getChildObjects() {
    // Children keep the group list's order, and each entry is the child's own public interface,
    // not a plugin proxy.
    List<MapObject> groupList = this.groupObject.getGroupList();
    PMapObject[] children = new PMapObject[groupList.size()];
    int index = 0;
    for (MapObject obj : groupList) {
      children[index++] = obj.getPublicInterface();
    }
    return children;
  }

  @Override
  public PGroupShape getShape() {
    return this.groupObject.getShape().getPublicInterface();
  }

  @Override
  public void changeShape(String shapeTypeName) {
    // A group that is not attached to a model cannot resolve shape names, so the call throws
    // IllegalStateException.
    MapModel model = this.getInnerObject().getModel();
    if (model == null) {
      throw new IllegalStateException("model == null");
    }
    ObjectShapeTypeTable shapeTypeTable = model.getMapEditorConfiguration().getObjectShapeTypeTable();
    // The name is looked up among node shape types first and then among relation types, so a name
    // defined for both resolves to the node type. An unknown name leaves every object unchanged.
    ObjectShapeType<?> shapeType = shapeTypeTable.getShapeTypeByName(NodeObject.class, shapeTypeName);
    if (shapeType == null) {
      shapeType = shapeTypeTable.getShapeTypeByName(RelationObject.class, shapeTypeName);
    }
    if (shapeType != null) {
      Iterator<? extends MapObject> it = new FlatObjectListIterator(this.groupObject.getObjectList());
      while (it.hasNext()) {
        MapObject<?> object = it.next();
        // Classes are compared for exact equality, so an object whose class only extends the
        // supported type is skipped.
        if (object.getClass() == shapeType.getSupportObjectType()) {
          MapObjectUtils.changeObjectShape(shapeType, object);
        }
      }
    }
  }

  @Override
  public void changeShape(IObjectShapeType shapeType) {
    // The public shape type is converted to the internal type before the loop; objects are then
    // filtered by the same exact-class rule as in the name-based overload.
    ObjectShapeType<?> objectShapeType = ObjectShapeTypeWrapper.getTypeWrapper(shapeType);
    if (shapeType != null) {
      Iterator<? extends MapObject> it = new FlatObjectListIterator(this.groupObject.getObjectList());
      while (it.hasNext()) {
        MapObject<?> object = it.next();
        if (object.getClass() == objectShapeType.getSupportObjectType()) {
          MapObjectUtils.changeObjectShape(objectShapeType, object);
        }
      }
    }
  }
  
}
