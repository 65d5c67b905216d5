/*
 * Prototype list with an optional parent. Local prototypes are kept in insertion order in a flat
 * list and in per-group lists, with a null key for ungrouped ones. Groups are declared with
 * addGroup. Reads put the parent's results ahead of the local ones. Removing a shape also drops
 * any named group whose list becomes empty.
 */
package jp.drarelor.inkpod.shape;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.drarelor.inkpod.model.map.MapObject;

/**
 * オブジェクト図形プロトタイプ一覧の実装。
 */
public class DefaultObjectShapePrototypeList<T extends MapObject<T>> implements ObjectShapePrototypeList<T>{

    /**
     * May be null. Lookups and reads fall back to it or merge with it when it is set.
     */
    private ObjectShapePrototypeList<T> parent;

    private List<ObjectShape<T>> shapeList = new ArrayList<ObjectShape<T>>();
    /**
     * This is a view of shapeList, so it shows later additions without being rebuilt.
     */
    private List<ObjectShape<T>> unmodifiableShapeList = Collections.unmodifiableList(shapeList);

    private List<ObjectShapePrototypeGroup> groupList =
        new ArrayList<ObjectShapePrototypeGroup>();
    private List<ObjectShapePrototypeGroup> unmodifiableGroupList =
        Collections.unmodifiableList(groupList);

    /**
     * Group definitions by id. removeShapePrototype never removes entries from this map.
     */
    private Map<String, ObjectShapePrototypeGroup> groupTable =
        new HashMap<String, ObjectShapePrototypeGroup>();
    /**
     * Shape lists by group id. HashMap allows the null key, which holds the ungrouped bucket.
     */
    private Map<String, List<ObjectShape<T>>> groupShapeTable =
        new HashMap<String, List<ObjectShape<T>>>();


    public DefaultObjectShapePrototypeList(){
        this(null);
    }

    public DefaultObjectShapePrototypeList(ObjectShapePrototypeList<T> parent){
        this.parent = parent;

        // Created here so the else branch of addShapePrototype always finds the null bucket.
        groupShapeTable.put(null,  // 無所属用
                new ArrayList<ObjectShape<T>>());
    }




    @Override
    public void addShapePrototype(ObjectShape<T> objectShape) {
        addShapePrototype(objectShape, null);
    }

    @Override
    public synchronized void addShapePrototype(ObjectShape<T> objectShape, String groupId){
        shapeList.add(objectShape);

        if (groupId != null){
            // getGroup also searches the parent, so a group defined only in the parent is
            // accepted. Because groupTable.get then finds nothing locally, that group is not added
            // to groupList.
            if (getGroup(groupId) == null){
                throw new IllegalArgumentException("prototype shape group not found: " + groupId);
            }
            List<ObjectShape<T>> group = groupShapeTable.get(groupId);
            if (group == null){
                group = new ArrayList<ObjectShape<T>>();
                groupShapeTable.put(groupId, group);
                // This puts back a group that lost its place in groupList when its bucket emptied.
                // For example, addGroup("a"), add X to "a", then remove X: "a" leaves groupList.
                // Adding Y to "a" then adds it back.
                ObjectShapePrototypeGroup prototypeGroup = groupTable.get(groupId);
                if (prototypeGroup != null && !groupList.contains(prototypeGroup)){
                    groupList.add(prototypeGroup);
                }
            }

            group.add(objectShape);

        }else{
            groupShapeTable.get(null).add(objectShape);
        }

    }


    @Override
    public synchronized void removeShapePrototype(ObjectShape<T> shape) {
        // Nothing happens if the shape is not in the flat list. For a duplicate, one occurrence is
        // removed from the flat list and one from each bucket.
        if (shapeList.remove(shape)){

            Set<String> emptyGroups = new HashSet<String>();

            // Emptied named groups are collected first and removed after the loop, because
            // removing from the map while iterating its entrySet would throw
            // ConcurrentModificationException.
            for (Map.Entry<String, List<ObjectShape<T>>> entry : groupShapeTable.entrySet()){
                List<ObjectShape<T>> list = entry.getValue();
                if (list.remove(shape)){
                    if (list.isEmpty()){
                        String key = entry.getKey();
                        if (key != null){  // null以外は動的にグループ作成とみなし、削除対象とする
                            emptyGroups.add(key);
                            ObjectShapePrototypeGroup group = groupTable.get(key);
                            groupList.remove(group);
                        }
                    }
                }
            }

            for (String group : emptyGroups){
                groupShapeTable.remove(group);
            }
        }
    }


    @Override
    public synchronized List<ObjectShape<T>> getShapePrototypeList() {
        // With no parent this returns the live unmodifiable view. With a parent it returns a new
        // unmodifiable copy with the parent's prototypes first.
        return mergeList(parent != null ? parent.getShapePrototypeList() : null, unmodifiableShapeList);
    }

    @Override
    public List<ObjectShape<T>> getShapePrototypeList(String groupId) {
        // An unknown group id, or one whose bucket has been removed, gives an empty list.
        List<ObjectShape<T>> list = groupShapeTable.get(groupId);
        if (list == null){
            list = Collections.emptyList();
        }

        if (parent == null){
            return Collections.unmodifiableList(list);

        }else{
            return mergeList(parent.getShapePrototypeList(groupId), list);
        }
    }

    @Override
    public void addGroup(String id, String label) {
        // A duplicate id adds a second entry to groupList, while groupTable keeps only the latest
        // group for that id.
        DefaultObjectShapePrototypeGroup group = new DefaultObjectShapePrototypeGroup(id, label);
        groupList.add(group);
        groupTable.put(id, group);
    }

    @Override
    public ObjectShapePrototypeGroup getGroup(String id) {
        // Local definitions shadow the parent's definitions that use the same id.
        ObjectShapePrototypeGroup group = groupTable.get(id);
        if (group == null){
            return parent != null ? parent.getGroup(id) : null;  // 親にも無ければnull
        }
        return group;
    }

    @Override
    public synchronized List<ObjectShapePrototypeGroup> getGroupList() {
        return mergeList(parent != null ? parent.getGroupList() : null, unmodifiableGroupList);
    }


    /**
     * If parent is null, the local list itself is returned without a copy. Otherwise, for example,
     * parent [A, B] and list [C] give a new unmodifiable list [A, B, C].
     */
    private static <E> List<E> mergeList(List<E> parent, List<E> list){
        if (parent == null){
            return list;
        }else{
            List<E> mergeList = new ArrayList<E>(list.size() + parent.size());
            mergeList.addAll(parent);
            mergeList.addAll(list);

            return Collections.unmodifiableList(mergeList);
        }
    }
}
