/*
 * Refers to an ordered list of bookmark items through one reference per item, so a snapshot of a
 * list can be stored and resolved later against a model. Resolution walks the references in order
 * and fails as soon as one item cannot be found. Conflict checks compare the member references one
 * by one.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.drarelor.inkpod.model.cmd.EntityNotFoundException;
import jp.drarelor.inkpod.model.cmd.EntityReference;
import jp.drarelor.inkpod.model.map.BookmarkItem;
import jp.drarelor.inkpod.model.map.MapDataModel;

public class BookmarkItemListReference implements EntityReference<List<BookmarkItem>>, Serializable
{

    private static final long serialVersionUID = 1L;
    
    private List<EntityReference<BookmarkItem>> referenceList = new ArrayList<>();
    
    
    public BookmarkItemListReference()
    {
    }
    
    /**
     * Snapshots the given items as id-based references, keeping their order.
     */
    public BookmarkItemListReference(List<BookmarkItem> itemList)
    {
        for (BookmarkItem item : itemList)
        {
            referenceList.add(new BookmarkItemReference(item.getId()));
        }
    }
    
    public void addBookmarkItemRerefence(EntityReference<BookmarkItem> itemReference)
    {
        referenceList.add(itemReference);
    }
    
    public List<EntityReference<BookmarkItem>> getBookmarkItemReferenceList()
    {
        return referenceList;
    }
    
    @Override
    public List<BookmarkItem> getEntity(MapDataModel model) throws EntityNotFoundException
    {
        // Builds a new list on each call; an EntityNotFoundException from any member aborts the
        // whole resolution.
        List<BookmarkItem> itemList = new ArrayList<>();
        for (EntityReference<BookmarkItem> itemRef : referenceList)
        {
            itemList.add(itemRef.getEntity(model));
        }
        
        return itemList;
    }

    /**
     * Conflicts when any member conflicts with the other reference. Each member check is
     * delegated, so two lists of id references conflict when they share an id, and an empty list
     * never conflicts.
     */
    @Override
    public boolean conflicts(EntityReference<?> ref)
    {
        if (ref instanceof BookmarkItemListReference)
        {
            BookmarkItemListReference r2 = (BookmarkItemListReference)ref;
            for (EntityReference<BookmarkItem> r1 : this.referenceList)
            {
                if (r1.conflicts(r2))
                {
                    return true;
                }
            }
        }
        else if (ref instanceof BookmarkItemReference)
        {
            BookmarkItemReference r2 = (BookmarkItemReference)ref;
            for (EntityReference<BookmarkItem> r1 : this.referenceList)
            {
                if (r1.conflicts(r2))
                {
                    return true;
                }
            }
        }

        return false;
    }

}
