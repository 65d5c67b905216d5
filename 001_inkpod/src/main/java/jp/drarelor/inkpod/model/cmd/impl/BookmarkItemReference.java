/*
 * Refers to one bookmark item by its numeric id and resolves it through the model's bookmark
 * identifier table, throwing EntityNotFoundException when the id is absent. A conflict is reported
 * for another reference with the same id, or for a list reference that has such a reference among
 * its members.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import java.io.Serializable;

import jp.drarelor.inkpod.model.cmd.EntityNotFoundException;
import jp.drarelor.inkpod.model.cmd.EntityReference;
import jp.drarelor.inkpod.model.cmd.LongNumberIdentifierEntityReference;
import jp.drarelor.inkpod.model.map.BookmarkItem;
import jp.drarelor.inkpod.model.map.MapDataModel;

/**
 * Reference instance for {@link BookmarkItem}
 *
 */
public class BookmarkItemReference implements LongNumberIdentifierEntityReference<BookmarkItem>, Serializable
{

    private static final long serialVersionUID = 1L;
    
    private long id;
    
    public BookmarkItemReference(long id)
    {
        this.id = id;
    }
    
    @Override
    public long getId()
    {
        return id;
    }

    @Override
    public BookmarkItem getEntity(MapDataModel model) throws EntityNotFoundException
    {
        BookmarkItem item = model.getBookmarkModel().getIdentifierTable().getObject(id);
        if (item == null)
        {
            throw new EntityNotFoundException("bookmark item not found: id=" + id);
        }
        
        return item;
    }

    /**
     * For a list, the check is turned around onto each member; for example, id 7 against members
     * with ids 3 and 7 gives true at the second member. Other reference types never conflict.
     */
    @Override
    public boolean conflicts(EntityReference<?> ref)
    {
        if (ref instanceof BookmarkItemReference)
        {
            BookmarkItemReference r = (BookmarkItemReference)ref;
            return (r.id == this.id);
        }
        else if (ref instanceof BookmarkItemListReference)
        {
            BookmarkItemListReference r = (BookmarkItemListReference)ref;
            for (EntityReference<BookmarkItem> itemReference : r.getBookmarkItemReferenceList())
            {
                if (itemReference.conflicts(this))
                {
                    return true;
                }
            }
        }
        
        return false;
    }

}
