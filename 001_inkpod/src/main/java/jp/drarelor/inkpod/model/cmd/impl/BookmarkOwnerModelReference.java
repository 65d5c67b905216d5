/*
 * Stateless reference that resolves to the bookmark model of the given model; it never throws
 * EntityNotFoundException itself.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import java.io.Serializable;

import jp.drarelor.inkpod.model.cmd.EntityNotFoundException;
import jp.drarelor.inkpod.model.cmd.EntityReference;
import jp.drarelor.inkpod.model.map.BookmarkItem;
import jp.drarelor.inkpod.model.map.MapDataModel;
import jp.drarelor.inkpod.model.map.ObjectOwnerModel;

public class BookmarkOwnerModelReference implements EntityReference<ObjectOwnerModel<BookmarkItem>>, Serializable
{

    private static final long serialVersionUID = 1L;

    @Override
    public ObjectOwnerModel<BookmarkItem> getEntity(MapDataModel model) throws EntityNotFoundException
    {
        return model.getBookmarkModel();
    }

    /**
     * All references of this type conflict with each other, and no other reference type conflicts
     * with one.
     */
    @Override
    public boolean conflicts(EntityReference<?> ref)
    {
        if (ref instanceof BookmarkOwnerModelReference)
        {
            return true;
        }
        
        return false;
    }

}
