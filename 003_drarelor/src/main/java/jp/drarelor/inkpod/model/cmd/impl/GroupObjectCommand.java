/*
 * Groups a selection of map objects into a new group object, and can undo the grouping.
 * executeCommand resolves the parent list model and the selected objects through their references,
 * and removes the selection from the parent. It then adds a fresh copy of the template group to
 * the map model, moves the selection into the group's list model, and inserts the group where the
 * last selected object was. Along the way it records a reference built from the parent's list
 * before anything is removed, a reference to the new group, and the identifier table's last id.
 * undoCommand needs all three, so it can only follow an execute. conflicts and
 * conflictsElementsOrder report which other commands touch the same objects or the same parent
 * ordering.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import java.util.List;

import jp.drarelor.inkpod.model.cmd.EditCommand;
import jp.drarelor.inkpod.model.cmd.EditCommandException;
import jp.drarelor.inkpod.model.cmd.ElementIndex;
import jp.drarelor.inkpod.model.cmd.EntityNotFoundException;
import jp.drarelor.inkpod.model.cmd.EntityReference;
import jp.drarelor.inkpod.model.internal.IdentifiedObject;
import jp.drarelor.inkpod.model.map.GroupObject;
import jp.drarelor.inkpod.model.map.MapDataModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.MapObjectUtils;
import jp.drarelor.inkpod.model.map.ObjectListModel;
import jp.drarelor.inkpod.model.map.ObjectMapModel;

/**
 * グループ・オブジェクトを生成するコマンドクラス。
 */
public class GroupObjectCommand extends AbstractEditCommand<AddObjectCommandResult<GroupObject>> {
    private static final long serialVersionUID = -1;
    private GroupObject newGroupObject;
    private EntityReference<ObjectListModel<MapObject>> objectListModelReference;
    private EntityReference<List<MapObject>> objectListReference;
    private EntityReference<List<MapObject>> originalObjectListReference;
    private EntityReference<MapObject> newGroupObjectReference;
    private long lastid;
    
    /**
     * グループ・オブジェクトに変換するコマンドクラスを生成します。
     * 生成時に、オブジェクトリストモデルへの参照はオブジェクト・マップ・モデルの
     * ルートリストとなります。
     * 
     * @param objectListReference 選択されたオブジェクトリストへの参照
     * @param newGroupObject 新しいグループ・オブジェクト
     */
    public GroupObjectCommand(EntityReference<List<MapObject>> objectListReference, GroupObject newGroupObject) {
        // ObjectListModelReference.ROOT makes the map model's top-level object list the parent.
        this(ObjectListModelReference.ROOT, objectListReference, newGroupObject);
    }
       
    /**
     * グループ・オブジェクトに変換するコマンドクラスを生成します。
     * 
     * @param parentObjectListModelReference オブジェクトリストモデルへの参照
     * @param objectListReference 選択されたオブジェクトリストへの参照
     * @param newGroupObject 新しいグループ・オブジェクト
     */
    public GroupObjectCommand(EntityReference<ObjectListModel<MapObject>> parentObjectListModelReference, EntityReference<List<MapObject>> objectListReference, GroupObject newGroupObject) {
        this.objectListModelReference = parentObjectListModelReference;
        this.objectListReference = objectListReference;
        this.newGroupObject = newGroupObject;
    }

    @Override
    public Object clone() {
        // The clone gets its own copy of the template group, so disposing one command does not
        // dispose the other's template.
        GroupObjectCommand command = (GroupObjectCommand)super.clone();
        command.newGroupObject = MapObjectUtils.copy(this.newGroupObject, true);
        return command;
    }
    
    @Override
    public void dispose() {
        // Only the template is disposed here; the group that execution added to the model is not
        // touched.
        MapObjectUtils.dispose(this.newGroupObject);
    }
    
    /**
     * オブジェクトリストモデルへの参照を取得します。
     * 
     * @return オブジェクトリストモデルへの参照
     */
    public EntityReference<ObjectListModel<MapObject>> getObjectListModelReference() {
        return objectListModelReference;
    }
    
    /**
     * 選択されたオブジェクトリストへの参照を取得します。
     * 
     * @return 選択されたオブジェクトリストへの参照
     */
    public EntityReference<List<MapObject>> getObjectListReference() {
        return objectListReference;
    }
    
    @Override
    protected AddObjectCommandResult<GroupObject> executeCommand(MapDataModel model) throws EditCommandException {

        // Each execution works on a fresh copy of the template, so the template itself is never
        // inserted into the model and stays reusable for redo.
        GroupObject groupObject = MapObjectUtils.copy(this.newGroupObject, true);
        GroupObject newGroupObject = null;

        try {
            ObjectMapModel mapModel = model.getObjectMapModel();
            ObjectListModel<MapObject> listModel = objectListModelReference.getEntity(model);
            List<MapObject> objectList = objectListReference.getEntity(model);
            // This reference is taken before any object is removed, so undo can restore the parent
            // list in its original order.
            this.originalObjectListReference = new MapObjectListReference(listModel.getList());
            // The saved id lets undo roll back the identifiers that mapModel.add allocates for the
            // group.
            this.lastid = mapModel.getIdentifierTable().getLastId();

            // 最後位置を保持
            int insertIndex = getLastObjectIndex(listModel, objectList);
            // 最後位置より前にある選択オブジェクトが削除される分だけ挿入位置を詰める
            insertIndex -= (objectList.size()-1);

            // The insert position is the last selected index minus one for each other selected
            // object. For example, if items 1, 3 and 4 of [a,b,c,d,e,f] are selected, 4 - 2 = 2,
            // and [a,c,f] becomes [a,c,G,f].
            for (MapObject object : objectList) {
                listModel.remove(object);
            }

            // The object returned by mapModel.add is the one placed in the model, and the selected
            // objects are moved into that object's list model.
            newGroupObject = mapModel.add(groupObject);
            ObjectListModel<MapObject> newListModel = newGroupObject.getListModel();

            for (MapObject object : objectList) {
                newListModel.add(object);
            }

            // The group is inserted only after its children are in place, at the position computed
            // before the removals.
            listModel.add(insertIndex, newGroupObject);
            this.newGroupObjectReference  = new MapObjectReference(newGroupObject);
            // The result carries the group and its ElementIndex, which combines the parent
            // reference, the group reference and insertIndex. The third argument is null.
            return new AddObjectCommandResult<GroupObject>(
                    newGroupObject,
                    new ElementIndex<MapObject>(this.objectListModelReference, this.newGroupObjectReference, insertIndex),
                    null);

        } catch (EntityNotFoundException e) {
            throw new EditCommandException(e);

        } finally {
            // The working copy is disposed unless it became the group in the model. This covers a
            // failure before add returns, when newGroupObject is still null.
            if (groupObject!=newGroupObject) {
                MapObjectUtils.dispose(groupObject);
            }
        }
    }

    private int getLastObjectIndex(ObjectListModel<MapObject> objectListModel, List<MapObject> objectList) {
        // Returns the highest index among the selected objects. An empty selection leaves
        // Integer.MIN_VALUE.
        int maxIndex = Integer.MIN_VALUE;

        for (MapObject object : objectList) {

            maxIndex = Math.max(objectListModel.indexOf(object), maxIndex);
        }

        return maxIndex;

    }

    @Override
    protected void undoCommand(MapDataModel model) throws EditCommandException {

        try {
            ObjectMapModel mapModel = model.getObjectMapModel();
            ObjectListModel<MapObject> listModel = objectListModelReference.getEntity(model);
            GroupObject groupObject = (GroupObject)newGroupObjectReference.getEntity(model);
            List<MapObject> originalObjectList = this.originalObjectListReference.getEntity(model);
            ObjectListModel<MapObject> groupListModel = groupObject.getListModel();

            // The group is emptied before it is removed from the map model. The parent list is
            // then rebuilt wholesale from the recorded original list, which returns the former
            // children to their original positions.
            groupListModel.clear();
            mapModel.remove(groupObject);

            listModel.clear();
            for (MapObject object : originalObjectList) {
                listModel.add(object);
            }

            // Resets the identifier counter to its value from before execution.
            mapModel.getIdentifierTable().setLastId(this.lastid);

        } catch ( ClassCastException e ) {
            // A ClassCastException arises if the group reference resolves to something other than
            // a GroupObject. Both kinds of failure are reported as EditCommandException.
            throw new EditCommandException(e);

        } catch ( EntityNotFoundException e ) {
            throw new EditCommandException(e);
        }
    }

    @Override
    public boolean conflicts(EditCommand cmd) {
        // Conflicts arise from: a removal of a selected object; a depth change in the same parent
        // list; another grouping with an overlapping selection; an ungrouping of a group inside
        // this selection; and a property change on a selected object. Any other command never
        // conflicts.
        if (cmd instanceof RemoveObjectCommand) {
            RemoveObjectCommand c = (RemoveObjectCommand)cmd;
            return objectListReference.conflicts(c.getObjectReference());

        } else if (cmd instanceof ChangeMapObjectDepthCommand) {
            ChangeMapObjectDepthCommand c = (ChangeMapObjectDepthCommand)cmd;
            return c.getObjectListModelReference().equals(this.objectListModelReference);

        } else if (cmd instanceof GroupObjectCommand) {
            GroupObjectCommand c = (GroupObjectCommand)cmd;
            return c.getObjectListReference().conflicts(this.objectListReference);

        } else if (cmd instanceof UnGroupObjectCommand) {
            UnGroupObjectCommand c = (UnGroupObjectCommand)cmd;
            return objectListReference.conflicts(c.getGroupObjectReference());

        } else if (cmd instanceof PropertyChangeCommand) {
            PropertyChangeCommand c = (PropertyChangeCommand)cmd;
            return objectListReference.conflicts(c.getEntityReference());

        }

        return false;
    }

    @Override
    public <E extends IdentifiedObject> boolean conflictsElementsOrder(EntityReference<ObjectListModel<E>> listModelReference) {
        // Grouping reorders the parent list, so any order-sensitive operation on that same list
        // model conflicts.
        return this.objectListModelReference.equals(listModelReference);
    }

}
