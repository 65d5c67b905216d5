/*
 * Holds the shape prototypes for one map-object type. They can be filed under groups created with
 * addGroup by id and label, and listed all together or by group id.
 */
package jp.drarelor.inkpod.shape;

import java.util.List;

import jp.drarelor.inkpod.model.map.MapObject;

public interface ObjectShapePrototypeList<T extends MapObject<T>> {

    public void addShapePrototype(ObjectShape<T> prototype);
    public void addShapePrototype(ObjectShape<T> prototype, String groupId);
    public void removeShapePrototype(ObjectShape<T> prototype);

    public void addGroup(String groupId, String label);
    public ObjectShapePrototypeGroup getGroup(String groupId);

    public List<ObjectShapePrototypeGroup> getGroupList();
    public List<ObjectShape<T>> getShapePrototypeList();
    public List<ObjectShape<T>> getShapePrototypeList(String groupId);
}
