/*
 * Holds a map's bookmarks in three linked structures: an ordered list model, an id table and a map
 * from node to bookmark item. add and remove only touch the id table and the item's property
 * listener, so callers must also add to or remove from the list model. The list model's listener
 * keeps the node map in step by resolving each item's node reference against the data model.
 * Property changes of registered items are forwarded to listeners added through
 * addItemPropertyChangeListener.
 */
package jp.drarelor.inkpod.model.map;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;

import jp.drarelor.inkpod.model.cmd.EntityNotFoundException;
import jp.drarelor.inkpod.model.cmd.impl.NodeObjectReference;
import jp.drarelor.inkpod.model.internal.DefaultObjectIdentifierTable;
import jp.drarelor.inkpod.model.map.event.ObjectListModelEvent;
import jp.drarelor.inkpod.model.map.event.ObjectListModelListener;

public class DefaultBookmarkModel implements BookmarkModel {

    private BookmarkItemArrayListModel listModel;
    private ObjectIdentifierTable<BookmarkItem> itemTable;
    private Map<NodeObject,BookmarkItem> objectItemMap;
    private PropertyChangeSupport itemPropertyChangeSupport;
    
    private final PropertyChangeListener itemPropertyChangeListener = 
            new PropertyChangeListener() {

                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    // The event is passed on unchanged, so its source is still the bookmark item,
                    // not this model.
                    itemPropertyChangeSupport.firePropertyChange(evt);
                }
    };
    
    public DefaultBookmarkModel(final DefaultMapDataModel model) {
        listModel = new BookmarkItemArrayListModel();
        
        itemTable = new DefaultObjectIdentifierTable<>();
        
        itemPropertyChangeSupport = new PropertyChangeSupport(this);
        
        objectItemMap = new HashMap<>();
        
        listModel.addObjectListModelListener(new ObjectListModelListener<BookmarkItem>() {

            @Override
            public void elementAppeneded(ObjectListModelEvent<BookmarkItem> event) {
                // A reference that cannot be resolved throws EntityNotFoundException, which is
                // ignored. Such an item stays in the list, but getItemByObject will not find it.
                NodeObjectReference ref = event.getElement().getObjectReference();
                try {
                    NodeObject object = ref.getEntity(model);
                    if (object != null) {
                        objectItemMap.put(object, event.getElement());
                    }
                } catch (EntityNotFoundException ex) {
                }
            }

            @Override
            public void elementRemoved(ObjectListModelEvent<BookmarkItem> event) {
                NodeObjectReference ref = event.getElement().getObjectReference();
                try {
                    NodeObject object = ref.getEntity(model);
                    if (object != null) {
                        objectItemMap.remove(object);
                    }
                } catch (EntityNotFoundException ex) {
                }
            }

            @Override
            public void elementPreAppend(ObjectListModelEvent<BookmarkItem> event) {
            }
        });
    }

    @Override
    public void addItemPropertyChangeListener(PropertyChangeListener listener) throws UnsupportedOperationException {
        itemPropertyChangeSupport.addPropertyChangeListener(listener);
    }

    @Override
    public void removeItemPropertyChangeListener(PropertyChangeListener listener) throws UnsupportedOperationException {
        itemPropertyChangeSupport.removePropertyChangeListener(listener);
    }
    
    @Override
    public void copy(BookmarkModel src) {
        // Detaches this model's forwarder from every current item before the items are dropped.
        for (BookmarkItem item : getListModel().getList()) {
            this.postRemoveItem(item);
        }
        // clear fires a removal for each item, last index first, so the listener removes the node
        // entries; the map is then cleared as well.
        listModel.clear();
        itemTable.clear();
        objectItemMap.clear();

        for (BookmarkItem item : src.getListModel().getList()) {
            BookmarkItem newItem = item.copy();
            // Both steps are needed: add registers the copy in the id table and hooks its
            // listener, while listModel.add puts it in order and, through the listener, into the
            // node map.
            add(newItem);
            listModel.add(newItem);
        }
        
        // Carries over the source table's last id once all copies are in.
        itemTable.setLastId(src.getIdentifierTable().getLastId());
    }
    
    protected void preAddItem(BookmarkItem item) {
        item.addPropertyChangeListener(itemPropertyChangeListener);
    }
    
    protected void postRemoveItem(BookmarkItem item) {
        item.removePropertyChangeListener(itemPropertyChangeListener);
    }
    
    @Override
    public ObjectListModel<BookmarkItem> getListModel() {
        return listModel;
    }

    @Override
    public ObjectIdentifierTable<BookmarkItem> getIdentifierTable() {
        return itemTable;
    }

    @Override
    public BookmarkItem getItemByObject(NodeObject object) {
        // Returns null for nodes without a bookmark and for items whose reference did not resolve
        // when they were appended.
        return objectItemMap.get(object);
    }
    
    @Override
    public <T extends BookmarkItem> T add(T item) {
        preAddItem(item);
        itemTable.add(item);
        return item;
    }

    @Override
    public void remove(BookmarkItem item) {
        itemTable.remove(item);
        postRemoveItem(item);
    }
}
