/*
 * Holds a group of map objects, keeping its children in a MapObjectArrayListModel. A listener
 * registered in initGroupList sends the model's pre-append, appended and removed events to
 * preInsertObject, postInsertObject and postRemoveObject. Unless the group is temporary, these set
 * or clear each child's parent and invalidate its shape transform. Each mutator changes the list
 * model first and then calls reshapeGroup, so the GroupShape follows the current children.
 * copyGroupObject builds a deep copy recursively. The public-interface wrapper is created lazily
 * and kept linked to the parent group's wrapper.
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

/**
 * グループオブジェクト.
 *
 */
public class GroupObject extends AbstractMapObject<GroupObject>
        implements PublicInterfaceHost<PGroupObject> {

    private static final long serialVersionUID = 2216966723454409471L;

    /** オブジェクトリストのリストモデル. */
    private MapObjectArrayListModel listModel;

    /** 一時グループ. */
    private boolean temporary = false;

    /** APIインターフェースオブジェクト. */
    private transient PGroupObjectImpl publicInterface = null;

    /**
     * The shape is installed before the list model exists, and each group gets its own GroupShape
     * bound to this instance.
     */
    public GroupObject() {
        super();
        setShape(new GroupShape(this));
        initGroupList();
    }

    /**
     * @param src
     */
    public GroupObject(final GroupObject src) {
        // The new object's own list-model field is still null after super(src), so initGroupList
        // gives the copy a fresh, empty, listened model, and temporary keeps its default of false.
        super(src);
        setShape(src.getShape().clone(this));
        initGroupList();
        // Marks the cloned shape's transform for recomputation now that the shape is bound to the
        // new object.
        getShape().invalidateTransform();
    }

    /**
     * コンストラクタ.
     * 一時グループオブジェクト用。
     * @param temporary
     */
    public GroupObject(final boolean temporary) {
        super();
        setShape(new GroupShape(this));
        // The temporary flag is read by the list hooks when each event fires, not when the
        // listener is registered.
        setTemporary(temporary);
        initGroupList();
    }

    @Override
    public PGroupObject getPublicInterface() {
        // The wrapper is built on first request, and its parent is set from the parent group's
        // wrapper. That call in turn creates ancestor wrappers up the chain as needed.
        if (publicInterface == null) {
            publicInterface = new PGroupObjectImpl(this);
            GroupObject parent = getParent();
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
        // The cast relies on the shape being the GroupShape that every constructor installs.
        return (GroupShape) super.getShape();
    }

    /**
     * 子リストのリストモデルを初期化する。
     */
    private void initGroupList() {
        // A model is created only when the field is null. reset and copyGroupObject set the field
        // to null first to force a new model that carries the listener.
        if (listModel == null) {
            listModel = new MapObjectArrayListModel();
            listModel.addObjectListModelListener(new ObjectListModelListener<MapObject>() {

                @Override
                public void elementPreAppend(final ObjectListModelEvent<MapObject> event) {
                    // The parent is set before the element enters the list, so the child already
                    // refers to this group when it becomes visible in the model.
                    GroupObject.this.preInsertObject(event.getElement());
                }

                @Override
                public void elementAppeneded(final ObjectListModelEvent<MapObject> event) {
                    GroupObject.this.postInsertObject(event.getElement());
                }

                @Override
                public void elementRemoved(final ObjectListModelEvent<MapObject> event) {
                    // Removal has only a post hook, which clears the parent after the element has
                    // left the list.
                    GroupObject.this.postRemoveObject(event.getElement());
                }

            });
        }
    }

    /** {@inheritDoc} */
    @Override
    public Object clone() {
        GroupObject groupObject = (GroupObject) super.clone();
        return groupObject;
    }

    @Override
    protected void reset() {
        // Drops the current list model and wrapper and then builds a new empty model with the
        // listener. The wrapper is rebuilt on the next getPublicInterface call.
        super.reset();
        listModel = null;
        publicInterface = null;
        initGroupList();
    }

    /** {@inheritDoc} */
    @Override
    public GroupObject copy() {
        return MapObjectUtils.copy(this);
    }

    /**
     * グループオブジェクトのコピー.
     * IDは保持しない。
     * @param objTable コピー元とコピーのMapObjectテーブル.
     * @return GroupObjectコピー
     */
    public GroupObject copyGroupObject(final Map<MapObject, MapObject> objTable) {
        // Copies with keepid false, so the new group and every descendant receive id -1.
        return copyGroupObject(objTable, false);
    }

    /**
     * グループオブジェクトのコピー.
     * @param objectTable コピー元とコピーのMapObjectテーブル.
     * @param keepid IDを保持する。
     * @return GroupObject
     */
    public GroupObject copyGroupObject(final Map<MapObject, MapObject> objectTable,
                                       final boolean keepid) {
        GroupObject newGroupObject = new GroupObject(this);

        // The list model is replaced so the copy starts with an empty listened model, which is
        // then filled below.
        newGroupObject.listModel = null;
        newGroupObject.publicInterface = null;
        newGroupObject.initGroupList();
        ObjectListModel<MapObject> newListModel = newGroupObject.listModel;

        // Each original child is copied in order. Child groups recurse with the same objectTable,
        // so the table gathers leaf objects from every depth, while group copies themselves are
        // never added to it.
        for (MapObject object : getListModel().getList()) {
            long id = object.getId();
            if (object instanceof GroupObject) {
                GroupObject groupObject = (GroupObject) object;
                // 再帰的にグループ作成
                GroupObject newObj = groupObject.copyGroupObject(objectTable, keepid);
                if (keepid) {
                    // When keepid is true, the recursive call has already given newObj the id of
                    // groupObject, so this sets the same value again.
                    newObj.setId(id);
                } else {
                    newObj.setId(-1L);
                }
                // Adding to the new model fires the listener, and because the copy is not
                // temporary, each copied child gets the new group as its parent.
                newListModel.add(newObj);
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

        // For example, with keepid false a group with id 7 containing leaves 8 and 9 produces
        // copies that all carry id -1.
        if (keepid) {
            newGroupObject.setId(getId());
        } else {
            newGroupObject.setId(-1L);
        }

        return newGroupObject;
    }

    @Override
    public void setParent(final GroupObject parent) {
        super.setParent(parent);
        // The wrapper's parent is synchronised only if the wrapper already exists; otherwise
        // getPublicInterface links it later.
        if (publicInterface != null) {
            publicInterface.setParent(parent == null ? null : parent.getPublicInterface());
        }
    }
    /**
     * 一時グループか否か.
     * @return
     */
    public boolean isTemporary() {
        return temporary;
    }

    /**
     * 一時グループか否かを設定する.
     * @param temporary
     */
    protected void setTemporary(final boolean temporary) {
        this.temporary = temporary;
    }

    /**
     * 子オブジェクト要素のリストモデルを取得する。
     * @return 子オブジェクト要素のリストモデル.
     */
    public ObjectListModel<MapObject> getListModel() {
        return listModel;
    }

    /**
     * 子オブジェクト要素をMapObjectリストで返す.
     * @return 子要素のMapObjectのリスト.
     */
    public List<MapObject> getGroupList() {
        return getObjectList();
    }

    /**
     * 子オブジェクト要素を一時グループに準備する。
     * 一時グループでない場合はIllegalStateExceptionとなる。
     * @param objectList 子オブジェクト要素のMapObjectリスト.
     */
    public void setGroupList(final List<? extends MapObject> objectList) {
        // A null list is ignored silently, whereas a non-temporary group throws
        // IllegalStateException.
        if (objectList == null) {
            return;
        }
        if (isTemporary()) {
            // The model is built directly from the list, without initGroupList, so it has no
            // listener and the children's parents are left as they were.
            this.listModel = new MapObjectArrayListModel(objectList);
            getShape().reshapeGroup();
        } else {
            throw new IllegalStateException();
        }
    }

    /**
     * 挿入前オブジェクト要素を準備する.
     * 親グループを設定する。
     * @param object
     */
    protected void preInsertObject(final MapObject object) {
        if (!isTemporary()) {
            object.setParent(this);
        }
        // 一時グループではparentに変更を加えない。
    }

    /**
     * 挿入後オブジェクト要素を準備する.
     * @param object
     */
    protected void postInsertObject(final MapObject object) {
        if (!isTemporary()) {
            // Children of a temporary group keep their transforms, since they still belong to
            // their real parent.
            object.getShape().invalidateTransform();
        }
        // 一時グループでは変更を加えない。
    }

    /**
     * 解除後オブジェクト要素を準備する.
     * 親グループを解除する。
     * @param object
     */
    protected void postRemoveObject(final MapObject object) {
        if (!isTemporary()) {
            // The parent is cleared before the transform is invalidated, so the transform is
            // recomputed outside this group.
            object.setParent(null);
            object.getShape().invalidateTransform();
        }
        // 一時グループではparentに変更を加えない。
    }

    public void addObject(final MapObject object) {
        getListModel().add(object);
        getShape().reshapeGroup();
    }

    public void addObjectList(final List<? extends MapObject> objectList) {
        // The group is reshaped once after all the objects have been added, rather than once for
        // each object.
        for (MapObject object : objectList) {
            getListModel().add(object);
        }
        getShape().reshapeGroup();
    }

    public void removeObject(final MapObject object) {
        getListModel().remove(object);
        getShape().reshapeGroup();
    }

    public List<MapObject> getObjectList() {
        return getListModel().getList();
    }

    /**
     * リスト内指定のMapObjectの後ろに新しいMapObjectを挿入する。
     * @param previousObject 直前に指定のMapObject
     * @param object 挿入のMapObject
     */
    public void insertObject(final MapObject previousObject, final MapObject object) {
        // Where the object lands relative to previousObject is decided by
        // MapObjectUtils.insertObject. Events from the model still run the insert hooks.
        MapObjectUtils.insertObject(getListModel(), previousObject, object);
        getShape().reshapeGroup();
    }

    /**
     * 指定のインデックスの位置にMapObjectを挿入する。
     * @param index 指定インデックス
     * @param object 新しく挿入するMapObject
     */
    public void insertObject(final int index, final MapObject object) {
        MapObjectUtils.insertObject(getListModel(), index, object);
        getShape().reshapeGroup();
    }

    /** {@inheritDoc} */
    @Override
    public boolean equalsOrContains(final MapObject obj) {
        // Matches when the base check succeeds or the object is found anywhere beneath this group.
        return super.equalsOrContains(obj)
                || contains(obj, true);
    }

    /**
     * MapObjectの有無を検査する。
     * @param object 検査対象のMapObject
     * @param recursive 再帰的に検査する。
     * @return 含んでいればtrue
     */
    public boolean contains(final MapObject object, final boolean recursive) {
        // Checks the direct children first and descends only into child groups, stopping at the
        // first hit. For example, an object inside a grandchild group is found through the child
        // group's recursive call.
        boolean contains = getListModel().contains(object);
        if (recursive && !contains) {
            for (MapObject childObject : getListModel().getList()) {
                if (childObject instanceof GroupObject) {
                    if (((GroupObject) childObject).contains(object, recursive)) {
                        contains = true;
                        break;
                    }
                }
            }
        }
        return contains;
    }

    /**
     * 子オブジェクトのクラス集合を取得する。
     * @return 子オブジェクトのクラスセット.
     */
    @Override
    public Set<Class<? extends MapObject>> getObjectClassSet() {
        // Returns the classes of the children, not GroupObject itself.
        return getChildObjectClassSet();
    }

    /**
     * 子オブジェクトのクラス集合を取得する。
     * @return 子オブジェクトのクラスセット.
     */
    public Set<Class<? extends MapObject>> getChildObjectClassSet() {
        // A set collapses repeated classes: two NodeObject children and one RelationObject child
        // give two entries, and an empty group gives an empty set.
        Set<Class<? extends MapObject>> classSet = new HashSet<Class<? extends MapObject>>();
        for (MapObject childObject : getListModel().getList()) {
            classSet.add(childObject.getClass());
        }
        return classSet;
    }
}
