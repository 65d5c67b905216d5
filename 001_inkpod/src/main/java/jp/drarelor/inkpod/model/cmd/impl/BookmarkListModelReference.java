/*
 * Stateless reference to the bookmark list model of whichever model it is resolved against; it
 * never throws EntityNotFoundException itself.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import java.io.Serializable;

import jp.drarelor.inkpod.model.cmd.EntityNotFoundException;
import jp.drarelor.inkpod.model.cmd.EntityReference;
import jp.drarelor.inkpod.model.map.BookmarkItem;
import jp.drarelor.inkpod.model.map.MapDataModel;
import jp.drarelor.inkpod.model.map.ObjectListModel;

public class BookmarkListModelReference implements EntityReference<ObjectListModel<BookmarkItem>>, Serializable
{

    private static final long serialVersionUID = 1L;

    @Override
    public ObjectListModel<BookmarkItem> getEntity(MapDataModel model) throws EntityNotFoundException
    {
        return model.getBookmarkModel().getListModel();
    }

    /**
     * Because it has no state, any two references of this type conflict, whatever model they will
     * later be resolved against.
     */
    @Override
    public boolean conflicts(EntityReference<?> ref)
    {
        if (ref instanceof BookmarkListModelReference)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

}
