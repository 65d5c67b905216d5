/*
 * Changes the stacking order of map objects within one object list model, reusing the base class's
 * move logic. Before the move it snapshots the full list order as map object references. Undo
 * resolves that snapshot, takes every recorded object out and adds them back in the recorded
 * order. Conflicts are limited to commands that edit the same list model.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import java.util.List;

import jp.drarelor.inkpod.model.cmd.EditCommand;
import jp.drarelor.inkpod.model.cmd.EntityNotFoundException;
import jp.drarelor.inkpod.model.cmd.EntityReference;
import jp.drarelor.inkpod.model.map.MapDataModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.ObjectListModel;

public class ChangeMapObjectDepthCommand extends ChangeObjectListElementOrderCommand<MapObject>
{

    private static final long serialVersionUID = -1L;

    /**
     * Filled during execute and null until then, so the getter returns null for a command that has
     * not run yet.
     */
    private EntityReference<List<MapObject>> objectListOrderReference;
        
    public ChangeMapObjectDepthCommand(EntityReference<ObjectListModel<MapObject>> objectListModelReference,
            EntityReference<List<MapObject>> objectListReference, int destIndex)
    {
        super(objectListModelReference, objectListReference, destIndex);
    }
    
    public EntityReference<List<MapObject>> getObjectListOrderReference()
    {
        return objectListOrderReference;
    }

    @Override
    protected void storeElementOrder(MapDataModel model,
            ObjectListModel<MapObject> parentObjectListModel)
    {
        // 現在のオブジェクト順序を保存する。Undoで参照
        objectListOrderReference = new MapObjectListReference(parentObjectListModel.getList());        
    }

    /**
     * Example: with recorded order A,B,C and current order B,C,A, removing A, B and C and then
     * adding A, B, C restores A,B,C.
     */
    @Override
    protected void restoreElementOrder(MapDataModel model, ObjectListModel<MapObject> parentObjectListModel)
            throws EntityNotFoundException
    {
        List<MapObject> objectList = objectListOrderReference.getEntity(model);
        for (MapObject object : objectList)
        {
            parentObjectListModel.remove(object);
        }
        
        for (MapObject object : objectList)
        {
            parentObjectListModel.add(object);
        }
    }

    /**
     * Add, remove, depth, group and ungroup commands conflict only when their list model reference
     * equals this one's; any other command never conflicts.
     */
    @Override
    public boolean conflicts(EditCommand cmd)
    {
        if (cmd instanceof AddObjectCommand)
        {
            AddObjectCommand c = (AddObjectCommand)cmd;
            return c.getObjectListModelReference().equals(getObjectListModelReference());
        }
        
        if (cmd instanceof RemoveObjectCommand)
        {
            RemoveObjectCommand c = (RemoveObjectCommand)cmd;
            return c.getObjectListModelReference().equals(getObjectListModelReference());
        }
        if (cmd instanceof ChangeMapObjectDepthCommand)
        {
            ChangeMapObjectDepthCommand c = (ChangeMapObjectDepthCommand)cmd;
            return c.getObjectListModelReference().equals(getObjectListModelReference());
        }
        else if (cmd instanceof GroupObjectCommand)
        {
            GroupObjectCommand c = (GroupObjectCommand)cmd;
            return c.getObjectListModelReference().equals(getObjectListModelReference());
        }
        else if (cmd instanceof UnGroupObjectCommand)
        {
            UnGroupObjectCommand c = (UnGroupObjectCommand)cmd;
            return c.getObjectListModelReference().equals(getObjectListModelReference());
        }
        
        return false;
    }

}
