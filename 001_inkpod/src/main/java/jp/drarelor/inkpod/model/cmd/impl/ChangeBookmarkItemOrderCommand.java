/*
 * Moves bookmark items within the bookmark list using the shared reorder logic of its base class.
 * Before the move it records the whole list as id references, so undo can rebuild the previous
 * order.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import java.util.List;

import jp.drarelor.inkpod.model.cmd.EditCommand;
import jp.drarelor.inkpod.model.cmd.EntityNotFoundException;
import jp.drarelor.inkpod.model.cmd.EntityReference;
import jp.drarelor.inkpod.model.map.BookmarkItem;
import jp.drarelor.inkpod.model.map.MapDataModel;
import jp.drarelor.inkpod.model.map.ObjectListModel;

public class ChangeBookmarkItemOrderCommand extends ChangeObjectListElementOrderCommand<BookmarkItem>
{

    private static final long serialVersionUID = 1L;

    /**
     * Whole-list snapshot taken by storeElementOrder; undo cannot run before an execute has filled
     * it.
     */
    private EntityReference<List<BookmarkItem>> itemListOrderReference;
    
    public ChangeBookmarkItemOrderCommand(EntityReference<ObjectListModel<BookmarkItem>> parentObjectListModelReference,
            EntityReference<List<BookmarkItem>> elementListReference, int destIndex)
    {
        super(parentObjectListModelReference, elementListReference, destIndex);
    }

    @Override
    protected void storeElementOrder(MapDataModel model, ObjectListModel<BookmarkItem> parentObjectListModel)
    {
        itemListOrderReference = new BookmarkItemListReference(parentObjectListModel.getList());
    }

    /**
     * Restores the order by removing each recorded item and then adding them back in recorded
     * order. For example, after A,B,C was moved to C,A,B, the removals empty the list and
     * re-adding gives A,B,C.
     */
    @Override
    protected void restoreElementOrder(MapDataModel model, ObjectListModel<BookmarkItem> parentObjectListModel)
            throws EntityNotFoundException
    {
        List<BookmarkItem> itemList = itemListOrderReference.getEntity(model);
        for (BookmarkItem item : itemList)
        {
            parentObjectListModel.remove(item);
        }
        
        for (BookmarkItem item : itemList)
        {
            parentObjectListModel.add(item);
        }
    }

    /**
     * Any bookmark add, remove or reorder command conflicts, without comparing which items it
     * touches.
     */
    @Override
    public boolean conflicts(EditCommand cmd)
    {
        if (cmd instanceof AddBookmarkItemCommand)
        {
            return true;
        }
        if (cmd instanceof RemoveBookmarkItemCommand)
        {
            return true;
        }
        if (cmd instanceof ChangeBookmarkItemOrderCommand)
        {
            return true;
        }
        
        return false;
    }

}
