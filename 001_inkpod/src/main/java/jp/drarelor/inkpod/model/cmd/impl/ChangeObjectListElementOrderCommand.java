/*
 * Base for commands that move a set of elements to a new position in an object list model and can
 * undo the move. Execution resolves the list model and the elements, lets the subclass snapshot
 * the current order, then moves the elements so they sit together in the given order. Undo
 * resolves the list model again and lets the subclass restore the snapshot. Subclasses supply only
 * the snapshot and restore steps.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import java.util.List;

import jp.drarelor.inkpod.model.cmd.CommandResult;
import jp.drarelor.inkpod.model.cmd.EditCommandException;
import jp.drarelor.inkpod.model.cmd.EntityNotFoundException;
import jp.drarelor.inkpod.model.cmd.EntityReference;
import jp.drarelor.inkpod.model.map.MapDataModel;
import jp.drarelor.inkpod.model.map.ObjectListModel;

public abstract class ChangeObjectListElementOrderCommand<T> extends AbstractEditCommand<CommandResult>
{

    private static final long serialVersionUID = -1L;
    
    private EntityReference<ObjectListModel<T>> objectListModelReference;
    
    private EntityReference<List<T>> elementListReference;
    
    /**
     * Target index for the first moved element, counted in the list after that element has been
     * removed.
     */
    private int destIndex;

    public ChangeObjectListElementOrderCommand(EntityReference<ObjectListModel<T>> parentObjectListModelReference, EntityReference<List<T>> elementListReference,
            int destIndex)
    {
        this.objectListModelReference = parentObjectListModelReference;
        this.elementListReference = elementListReference;
        this.destIndex = destIndex;
    }
    
    public EntityReference<ObjectListModel<T>> getObjectListModelReference()
    {
        return objectListModelReference;
    }
    
    public EntityReference<List<T>> getElementListReference()
    {
        return elementListReference;
    }

    @Override
    protected CommandResult executeCommand(MapDataModel model) throws EditCommandException
    {
        try
        {
            // The order snapshot is taken after both references are resolved but before any
            // element is touched; taking it later would record an order that has already changed.
            ObjectListModel<T> objectListModel = objectListModelReference.getEntity(model);
            List<T> elementList = elementListReference.getEntity(model);

            // 並び順を保存
            storeElementOrder(model, objectListModel);
            
            T previousObject = null;
            int destIndex = this.destIndex;
            // An element not in the list makes remove return false; it is skipped and does not
            // become the anchor. Example: list A,B,C,D, elements D,A and destIndex 1. D is removed
            // and put at 1, giving A,D,B,C. A is then removed, giving D,B,C, and inserted after D,
            // giving D,A,B,C.
            for (T object : elementList)
            {
                if (objectListModel.remove(object))
                {
                    if (previousObject == null)
                    {
                        objectListModel.add(destIndex, object);
                    }
                    else
                    {
                        int index = objectListModel.indexOf(previousObject);
                        objectListModel.add(index+1, object);
                    }
                    previousObject = object;
                }
            }

            return new DefaultCommandResult();
        }
        catch (EntityNotFoundException e)
        {
            throw new EditCommandException(e);
        }
    }

    /**
     * Called once per execution, before the list changes; it must record enough for
     * restoreElementOrder to rebuild the order.
     */
    protected abstract void storeElementOrder(MapDataModel model, ObjectListModel<T> 
    parentObjectListModel);
    
    @Override
    protected void undoCommand(MapDataModel model) throws EditCommandException
    {
        // 記録されたオブジェクトの並び順に基づき、子リストを復元する。
        try
        {
            ObjectListModel<T> parentObjectListModel = objectListModelReference.getEntity(model);
            restoreElementOrder(model, parentObjectListModel);
        }
        catch (EntityNotFoundException e)
        {
            throw new EditCommandException(e);
        }
    }

    protected abstract void restoreElementOrder(MapDataModel model, ObjectListModel<T> parentObjectListModel)
            throws EntityNotFoundException;
}
