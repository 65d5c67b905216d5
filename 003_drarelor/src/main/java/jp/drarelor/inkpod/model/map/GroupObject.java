/*
 * A map object that holds an ordered list of child map objects and reshapes its group shape after
 * each list change made through its add, insert and remove methods. Its list model's listeners set
 * or clear a child's parent and invalidate its transform, except in a temporary group: such a
 * group only collects objects, leaves their parents as they are, and is the only kind whose whole
 * list may be replaced. The public interface wrapper is built lazily and kept linked to the parent
 * group's wrapper. copyGroupObject deep-copies the subtree and records each original-to-copy pair
 * in a caller-supplied map.
 */
package jp.drarelor.inkpod.model.map;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.drarelor.inkpod.model.map.event.ObjectListModelEvent;
import jp.drarelor.inkpod.model.map.event.ObjectListModelListener;
import jp.drarelor.inkpod.pi.impl.PublicInterfaceHost;
import jp.drarelor.inkpod.pi.model.PGroupObject;
import jp.drarelor.inkpod.pi.model.impl.PGroupObjectImpl;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.shape.GroupShape;

public class GroupObject extends AbstractMapObject<GroupObject> implements PublicInterfaceHost<PGroupObject> {

    private static final long serialVersionUID = 2216966723454409471L;

    private MapObjectArrayListModel listModel;

    private boolean temporary = false;

    /**
     * Transient and created on first request, so it is rebuilt after deserialization, reset or
     * copying.
     */
    private transient PGroupObjectImpl publicInterface = null;

    public GroupObject() {
        setShape(new GroupShape(this));
        initGroupList();
    }

    /**
     * The clone of the shape is bound to this new group. initGroupList only builds a list when
     * none exists, so any list model that super(src) leaves in place is kept.
     */
    public GroupObject(GroupObject src) {
        super(src);
        setShape(src.getShape().clone(this));
        initGroupList();
        getShape().invalidateTransform();
    }

    public GroupObject(boolean temporary) {
        setShape(new GroupShape(this));
        setTemporary(temporary);
        initGroupList();
    }

    @Override
    public PGroupObject getPublicInterface() {
        // Building this group's wrapper also builds its parent's wrapper on demand, and so on up
        // the chain of ancestors.
        if (publicInterface == null) {
            publicInterface = new PGroupObjectImpl(this);
            GroupObject parent = (getParent());
            publicInterface.setParent(parent == null ? null : parent.getPublicInterface());
        }
        return publicInterface;
    }

    @Override
    public Handle getHandle() {
        return getShape().getHandle();
    }

    @Override
    public GroupShape getShape() {
        return (GroupShape) super.getShape();
    }

    private void initGroupList() {
        // The null check makes repeated calls harmless. To get a fresh empty list, set listModel
        // to null first, as reset and copyGroupObject do.
        if (listModel == null) {
            listModel = new MapObjectArrayListModel();
            listModel.addObjectListModelListener(new ObjectListModelListener<MapObject>() {

                @Override
                public void elementPreAppend(ObjectListModelEvent<MapObject> event) {
                    preInsertObject(event.getElement());
                }

                @Override
                public void elementAppeneded(ObjectListModelEvent<MapObject> event) {
                    postInsertObject(event.getElement());
                }

                @Override
                public void elementRemoved(ObjectListModelEvent<MapObject> event) {
                    postRemoveObject(event.getElement());
                }
            });
        }
    }

    @Override
    public Object clone() {
        return super.clone();
    }

    @Override
    protected void reset() {
        super.reset();
        listModel = null;
        publicInterface = null;
        initGroupList();
    }

    @Override
    public GroupObject copy() {
        return MapObjectUtils.copy(this);
    }

    public GroupObject copyGroupObject(Map<MapObject, MapObject> objTable) {
        return copyGroupObject(objTable, false);
    }

    public GroupObject copyGroupObject(Map<MapObject, MapObject> objectTable, boolean keepid) {
        // The copy constructor clones the shape. The list is then replaced by an empty one with
        // listeners, so the children added below are copies and not the source's objects.
        GroupObject newGroupObject = new GroupObject(this);
        // コピーされたローカルオブジェクトリストをクリア
        newGroupObject.listModel = null;

        // PIのクリア
        newGroupObject.publicInterface = null;

        // リストを初期化
        newGroupObject.initGroupList();
        ObjectListModel<MapObject> newListModel = newGroupObject.listModel;

        // 再帰的にコピー
        for (MapObject object : getListModel().getList()) {
            // For example, a child with ID 7 gets a copy with ID 7 when keepid is true and -1 when
            // it is false. Nested groups recurse with the same table and flag, so their
            // descendants are recorded as well.
            long id = object.getId();
            if (object instanceof GroupObject) {
                GroupObject groupObject = (GroupObject) object;
                GroupObject newObj = groupObject.copyGroupObject(objectTable, keepid);
                if (keepid) {
                    newObj.setId(id);
                } else {
                    newObj.setId(-1L);
                }
                // Adding through the list model fires this copy's listeners. reshapeGroup is not
                // called during the copy.
                newListModel.add(newObj);
                objectTable.put(object, newObj);
            } else {
                MapObject newObj = object.copy();
                if (keepid) {
                    newObj.setId(id);
                } else {
                    newObj.setId(-1L);
                }
                newListModel.add(newObj);
                objectTable.put(object, newObj);
            }
        }

        // The copied group's own original-to-copy pair is not put into objectTable here. Only its
        // descendants are recorded.
        if (keepid) {
            newGroupObject.setId(getId());
        } else {
            newGroupObject.setId(-1L);
        }
        return newGroupObject;
    }

    @Override
    public void setParent(GroupObject parent) {
        super.setParent(parent);
        // Keeps an already built wrapper in step with the new parent. If none exists yet,
        // getPublicInterface links it when it is first built.
        if (publicInterface != null) {
            publicInterface.setParent(parent == null ? null : parent.getPublicInterface());
        }
    }

    public boolean isTemporary() {
        return temporary;
    }

    protected void setTemporary(boolean temporary) {
        this.temporary = temporary;
    }

    public ObjectListModel<MapObject> getListModel() {
        return listModel;
    }

    public List<MapObject> getGroupList() {
        return getObjectList();
    }

    public void setGroupList(List<? extends MapObject> newObjectList) {
        if (newObjectList == null) {
            return; // nullはセットできない
        }

        // The new list model is built without listeners, so the objects keep their current
        // parents. A non-temporary group rejects the call with IllegalStateException.
        if (isTemporary()) {
            this.listModel = new MapObjectArrayListModel(newObjectList);
            getShape().reshapeGroup();
        } else {
            throw new IllegalStateException();
        }
    }

    protected void preInsertObject(MapObject object) {
        // Temporary groups skip parent changes in all three hooks, so objects collected in them
        // keep the parent they already had.
        if (isTemporary()) {
            return;
        }

        object.setParent(this);
    }

    protected void postInsertObject(MapObject object) {
        if (isTemporary()) {
            return;
        }
        object.getShape().invalidateTransform();
    }

    protected void postRemoveObject(MapObject object) {
        if (isTemporary()) {
            return;
        }
        object.setParent(null);
        object.getShape().invalidateTransform();
    }

    public void addObject(MapObject object) {
        getListModel().add(object);
        getShape().reshapeGroup();
    }

    /**
     * Unlike addObject, the shape is reshaped once, after all objects have been added.
     */
    public void addObjectList(List<? extends MapObject> objectList) {
        for (MapObject object : objectList) {
            getListModel().add(object);
        }
        getShape().reshapeGroup();
    }

    public void removeObject(MapObject object) {
        getListModel().remove(object);
        getShape().reshapeGroup();
    }

    public List<MapObject> getObjectList() {
        return getListModel().getList();
    }

    public void insertObject(MapObject previousObject, MapObject object) {
        MapObjectUtils.insertObject(getListModel(), previousObject, object);
        getShape().reshapeGroup();
    }

    public void insertObject(int index, MapObject object) {
        MapObjectUtils.insertObject(getListModel(), index, object);
        getShape().reshapeGroup();
    }

    @Override
    public boolean equalsOrContains(MapObject obj) {
        return super.equalsOrContains(obj) ? true : contains(obj, true);
    }

    /**
     * @param recursive 子を再帰的に検索する場合は <code>true</code>
     */
    public boolean contains(MapObject object, boolean recursive) {
        // Direct children are checked first. The recursive pass then searches child groups
        // depth-first and stops at the first hit.
        boolean contains = getListModel().contains(object);
        if (recursive) {
            if (!contains) {
                for (MapObject childObject : getListModel().getList()) {
                    if (childObject instanceof GroupObject) {
                        if (((GroupObject) childObject).contains(object, recursive)) {
                            contains = true;
                            break;
                        }
                    }
                }
            }
        }
        return contains;
    }

    @Override
    public Set<Class<? extends MapObject>> getObjectClassSet() {
        return getChildObjectClassSet();
    }

    /**
     * Gives the runtime classes of direct children only, not of nested ones. An empty group yields
     * an empty set.
     */
    public Set<Class<? extends MapObject>> getChildObjectClassSet() {
        Set<Class<? extends MapObject>> classSet = new HashSet<Class<? extends MapObject>>();
        for (MapObject childObject : getListModel().getList()) {
            classSet.add(childObject.getClass());
        }
        return classSet;
    }
}
