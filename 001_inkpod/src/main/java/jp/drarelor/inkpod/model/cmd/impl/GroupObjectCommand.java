/*
 * Replaces a set of map objects in one object list with a new group object that holds them, and
 * reverses that on undo. Execute resolves the target list and the members from their references,
 * snapshots the ids of the whole list and the identifier table's last id, and removes the members.
 * It then adds a copy of the template group to the map model, moves the members into it and
 * inserts it at the members' old position. Undo relies on the fields execute saved, so it only
 * works after an execute on the same model.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import java.util.List;

import jp.drarelor.inkpod.model.cmd.EditCommand;
import jp.drarelor.inkpod.model.cmd.EditCommandException;
import jp.drarelor.inkpod.model.cmd.ElementIndex;
import jp.drarelor.inkpod.model.cmd.EntityNotFoundException;
import jp.drarelor.inkpod.model.cmd.EntityReference;
import jp.drarelor.inkpod.model.map.GroupObject;
import jp.drarelor.inkpod.model.map.MapDataModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.MapObjectUtils;
import jp.drarelor.inkpod.model.map.ObjectListModel;
import jp.drarelor.inkpod.model.map.ObjectMapModel;

/**
 * Groups objects into a new GroupObject.
 * 
 * Members to be grouped are passed as EntityReference, not Objects or ObjectShapes.
 * So when they don't belong to the model, an EntityNotFoundException will be thrown.
 * 
 * Also when members are already destroyed, the same problem will be caused.
 */
public class GroupObjectCommand extends AbstractEditCommand<AddObjectCommandResult<GroupObject>>
{
    private static final long serialVersionUID = -1L;


    private EntityReference<ObjectListModel<MapObject>> objectListModelReference;
    private EntityReference<List<MapObject>> objectListReference;
    /**
     * Ids of every entry in the target list before grouping, written by executeCommand and read
     * back by undoCommand.
     */
    private EntityReference<List<MapObject>> originalObjectListReference;
    private EntityReference<MapObject> newGroupObjectReference;
    private GroupObject newGroupObject;
    /**
     * Identifier table's last id captured before the group was added; undo writes it back.
     */
    private long lastid;

    public GroupObjectCommand(EntityReference<List<MapObject>> objectListReference,
            GroupObject newGroupObject)
    {
        // With only the member list given, the group goes into the root object list, which the
        // no-argument ObjectListModelReference resolves to.
        this(new ObjectListModelReference(), objectListReference, newGroupObject);
    }

    public GroupObjectCommand(EntityReference<ObjectListModel<MapObject>> parentObjectListModelReference,
            EntityReference<List<MapObject>> objectListReference,
            GroupObject newGroupObject)
    {
        this.objectListModelReference = parentObjectListModelReference;
        this.objectListReference = objectListReference;
        this.newGroupObject = newGroupObject;
    }

    public EntityReference<ObjectListModel<MapObject>> getObjectListModelReference() {
        return this.objectListModelReference;
    }

    public EntityReference<List<MapObject>> getObjectListReference() {
        return this.objectListReference;
    }

    protected AddObjectCommandResult<GroupObject> executeCommand(MapDataModel source)
            throws EditCommandException
    {
        try {
            ObjectMapModel mapModel = source.getObjectMapModel();
            ObjectListModel<MapObject> listModel = objectListModelReference.getEntity(source);
            List<MapObject> objectList = objectListReference.getEntity(source);

            originalObjectListReference = new MapObjectListReference(listModel.getList());
            lastid = mapModel.getIdentifierTable().getLastId();

            // remove objects to be grouped
            MapObject topObject = objectList.get(objectList.size() - 1);
            // The group takes the slot of the first member: members at indexes 3, 4 and 5 give top
            // index 5 minus 2, so it is inserted at 3 once all three are removed. An empty member
            // list makes get(-1) throw.
            int insertIndex = listModel.indexOf(topObject);
            insertIndex -= objectList.size() - 1;

            for(MapObject object : objectList) {
                listModel.remove(object);
            }

            // create a new GroupObject
            GroupObject groupObject = MapObjectUtils.copy(newGroupObject, true);
            // The template is copied so newGroupObject stays untouched and each execute, redo
            // included, adds a fresh group; the object returned by add is the one kept.
            groupObject = mapModel.add(groupObject);
            ObjectListModel<MapObject> newListModel = groupObject.getListModel();
            for(MapObject object : objectList) {
                newListModel.add(object);
            }

            // add the GroupObject
            listModel.add(insertIndex, groupObject);
            AddObjectCommandResult<GroupObject> result;

            newGroupObjectReference = new MapObjectReference(groupObject);
            result = new AddObjectCommandResult<GroupObject>(
                    groupObject, new ElementIndex<>(
                        this.objectListModelReference, newGroupObjectReference, insertIndex), null);

            return result;
        } catch(EntityNotFoundException e) {
            throw new EditCommandException(e);
        }
    }

    protected void undoCommand(MapDataModel source)
            throws EditCommandException
    {
        try {
            ObjectMapModel mapModel = source.getObjectMapModel();
            ObjectListModel<MapObject> listModel = objectListModelReference.getEntity(source);
            GroupObject groupObject = (GroupObject) this.newGroupObjectReference.getEntity(source);
            List<MapObject> originalObjectList = originalObjectListReference.getEntity(source);
            
            ObjectListModel<MapObject> groupListModel = groupObject.getListModel();
            // The group's own list is cleared before the group leaves the map model, and the
            // parent list is then rebuilt wholesale from the snapshot, so the members return at
            // their original positions.
            groupListModel.clear();
            mapModel.remove(groupObject);
            
            listModel.clear();
            for(MapObject object : originalObjectList) {
                listModel.add(object);
            }
            
            mapModel.getIdentifierTable().setLastId(lastid);
        } catch(ClassCastException e) {
            throw new EditCommandException(e);
        } catch(EntityNotFoundException e) {
            throw new EditCommandException(e);
        }
    }

    /**
     * Clashes with removing one of the members, any depth change in the same parent list, another
     * grouping that shares a member, or ungrouping a group that is among the members; no other
     * command type clashes.
     */
    public boolean conflicts(EditCommand cmd) {
        if(cmd instanceof RemoveObjectCommand) {
            RemoveObjectCommand c = (RemoveObjectCommand)cmd;
            return objectListReference.conflicts(c.getObjectReference());
        } else if(cmd instanceof ChangeMapObjectDepthCommand) {
            ChangeMapObjectDepthCommand c = (ChangeMapObjectDepthCommand)cmd;
            return c.getObjectListModelReference().equals(this.objectListModelReference);
        } else if(cmd instanceof GroupObjectCommand) {
            GroupObjectCommand c = (GroupObjectCommand)cmd;
            return  c.getObjectListReference().conflicts(this.objectListReference);
        } else if(cmd instanceof UnGroupObjectCommand) {
            UnGroupObjectCommand c = (UnGroupObjectCommand) cmd;
            return this.objectListReference.conflicts(c.getGroupObjectReference());
        } else {
            return false;
        }
    }
}
