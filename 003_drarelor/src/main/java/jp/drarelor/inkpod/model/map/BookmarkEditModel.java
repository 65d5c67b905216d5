/*
 * Turns bookmark edits on a map into commands run through the MapModel, each inside an
 * EditorTransaction that is ended in a finally block, so even an exception closes it.
 * BookmarkModel is only read, to find existing items by node or by list position. Every change
 * goes through model.execute with references built from item ids rather than the items themselves.
 * Only NodeObject instances can be bookmarked; other map objects are skipped silently. The
 * multi-item methods open one outer transaction around their per-item calls.
 */
package jp.drarelor.inkpod.model.map;

import java.util.Arrays;
import java.util.List;

import jp.drarelor.inkpod.editor.EditorTransaction;
import jp.drarelor.inkpod.model.cmd.impl.AddBookmarkItemCommand;
import jp.drarelor.inkpod.model.cmd.impl.BookmarkItemListReference;
import jp.drarelor.inkpod.model.cmd.impl.BookmarkItemReference;
import jp.drarelor.inkpod.model.cmd.impl.BookmarkListModelReference;
import jp.drarelor.inkpod.model.cmd.impl.ChangeBookmarkItemOrderCommand;
import jp.drarelor.inkpod.model.cmd.impl.NodeObjectReference;
import jp.drarelor.inkpod.model.cmd.impl.PropertyChangeCommand;
import jp.drarelor.inkpod.model.cmd.impl.RemoveBookmarkItemCommand;

public class BookmarkEditModel {
    
    private MapModel model;
    private BookmarkModel bookmarkModel;
    
    public BookmarkEditModel(MapModel model, BookmarkModel bookmarkModel) {
        this.model = model;
        this.bookmarkModel = bookmarkModel;
    }
    
    public MapModel getModel() {
        return model;
    }
    
    public BookmarkModel getBookmarkModel() {
        return bookmarkModel;
    }
    
    /**
     * These two factories are where this class builds add commands, so a subclass override changes
     * what addItem(BookmarkItem) and addItem(int, BookmarkItem) execute.
     */
    public AddBookmarkItemCommand createAddBookmarkItemCommand(BookmarkItem item) {
        return new AddBookmarkItemCommand(item);
    }

    public AddBookmarkItemCommand createAddBookmarkItemCommand(BookmarkItem item, int index) {
        return new AddBookmarkItemCommand(item, index);
    }
    
    public void addItem(List<? extends MapObject> objectList) {
        EditorTransaction tx = EditorTransaction.begin(model);
        try {
            // Objects come from ObjectListFlattener rather than from the list directly. Non-nodes
            // and nodes that already have a bookmark are skipped, and each new item gets an empty
            // label.
            for (MapObject object : new ObjectListFlattener(objectList)) {
                if (!(object instanceof NodeObject)) {
                    continue;
                }
                
                // Ignore when the object is already bookmarked. 
                if (bookmarkModel.getItemByObject((NodeObject) object) != null) {
                    continue;
                }
                
                BookmarkItem item = new DefaultBookmarkObjectItem(new NodeObjectReference((NodeObject) object), "");
                addItem(item);
            }
        } finally {
            tx.endEdit();
        }
    }

    public void addItem(MapObject object, String label) {
        if (!(object instanceof NodeObject)) {
            return;
        }

        // Ignore when the object is already bookmarked. 
        if (bookmarkModel.getItemByObject((NodeObject) object) != null) {
            return;
        }

        // A null label becomes an empty string here, whereas setItemLabel turns an empty string
        // into null.
        if (label == null) {
            label = "";
        }
        BookmarkItem item = new DefaultBookmarkObjectItem(new NodeObjectReference((NodeObject) object), label);
        addItem(item);
    }
    
    public void removeObject(MapObject object) {
        if (!(object instanceof NodeObject)) {
            return;
        }
        BookmarkItem item = bookmarkModel.getItemByObject((NodeObject) object);
        if (item != null) {
            removeItem(item);
        }
    }

    public void removeObjectList(List<MapObject> objectList) {
        EditorTransaction tx = EditorTransaction.begin(model);
        try {
            // Works like removeObject for each object from ObjectListFlattener, all inside one
            // transaction; objects without a bookmark are ignored.
            for (MapObject object : new ObjectListFlattener(objectList)) {
                if (!(object instanceof NodeObject)) {
                    continue;
                }
                BookmarkItem item = bookmarkModel.getItemByObject((NodeObject) object);
                if (item != null) {
                    removeItem(item);
                }
            }
        } finally {
            tx.endEdit();
        }
    }
    
    public void addItem(BookmarkItem item) {
        EditorTransaction tx = EditorTransaction.begin(model);
        try {
            model.execute(createAddBookmarkItemCommand(item));
        } finally {
            tx.endEdit();
        }
    }
    
    public void addItem(int index, BookmarkItem item) {
        EditorTransaction tx = EditorTransaction.begin(model);
        try {
            model.execute(createAddBookmarkItemCommand(item, index));
        } finally {
            tx.endEdit();
        }
    }
    
    public void removeItem(BookmarkItem item) {
        EditorTransaction tx = EditorTransaction.begin(model);
        try {
            // The command gets a reference built from the item id, not the item object.
            model.execute(new RemoveBookmarkItemCommand(new BookmarkItemReference(item.getId())));
        } finally {
            tx.endEdit();
        }
    }

    public void removeItem(int index) {
        EditorTransaction tx = EditorTransaction.begin(model);
        try {
            // get throws for an index outside the list, and the finally block still ends the
            // transaction.
            BookmarkItem item = bookmarkModel.getListModel().get(index);
            model.execute(new RemoveBookmarkItemCommand(new BookmarkItemReference(item.getId())));
        } finally {
            tx.endEdit();
        }
    }
    
    public void setItemLabel(BookmarkItem item, String label) {
        EditorTransaction tx = EditorTransaction.begin(model);
        try {
            // An empty label is stored as null, so clearing the text removes the label value
            // instead of saving an empty string.
            if ( (label!=null) && label.isEmpty() ) {
                label = null;
            }
            model.execute(new PropertyChangeCommand(new BookmarkItemReference(item.getId()), "label", label));
        } finally {
            tx.endEdit();
        }
    }
    
    public boolean upItem(int[] indexes) {
        // Sorts ascending, in place in the caller's array, so each index still names the selected
        // item when its turn comes: {3,1} becomes {1,3}, item 1 moves to 0, then item 3 moves to
        // 2.
        Arrays.sort(indexes);
        EditorTransaction tx = EditorTransaction.begin(model);
        try {
            for (int i=0; i<indexes.length; i++) {
                // Stops at the first item that cannot move, which after sorting can only be index
                // 0. Moves already executed stay executed and false is returned.
                if (!upItem(indexes[i])) {
                    return false;
                }
            }
        } finally {
            tx.endEdit();
        }
        return true;
    }
    
    public boolean upItem(int index) {
        // Index 0 is already at the top. This single-item form opens no transaction of its own.
        if (index > 0) {
            BookmarkItem item = bookmarkModel.getListModel().get(index);
            
            BookmarkItemListReference itemListReference = new BookmarkItemListReference();
            itemListReference.addBookmarkItemRerefence(new BookmarkItemReference(item.getId()));
            // Reorders through the ROOT list reference, placing the one referenced item at index -
            // 1.
            model.execute(new ChangeBookmarkItemOrderCommand(BookmarkListModelReference.ROOT, itemListReference, index - 1));
            return true;
        }
        return false;
    }
    
    public boolean downItem(int[] indexes) {
        Arrays.sort(indexes);
        EditorTransaction tx = EditorTransaction.begin(model);
        try {
            // Walks from the highest index down, for the same reason upItem walks up: with {1,2}
            // in a list of 5, item 2 moves to 3 first and then item 1 moves to 2, keeping the pair
            // together.
            for (int i=indexes.length-1; i>=0; i--) {
                if (!downItem(indexes[i])) {
                    return false;
                }
            }
        } finally {
            tx.endEdit();
        }
        return true;
    }

    public boolean downItem(int index) {
        // The last item, at size - 1, cannot go lower. Unlike upItem(int), this form opens its own
        // transaction.
        if (index < bookmarkModel.getListModel().size()-1) {
            EditorTransaction tx = EditorTransaction.begin(model);
            try {
                BookmarkItem item = bookmarkModel.getListModel().get(index);

                BookmarkItemListReference itemListReference = new BookmarkItemListReference();
                itemListReference.addBookmarkItemRerefence(new BookmarkItemReference(item.getId()));
                model.execute(new ChangeBookmarkItemOrderCommand(BookmarkListModelReference.ROOT, itemListReference, index + 1));
                return true;
            } finally {
                tx.endEdit();
            }
        }
        return false;
    }
    
    public int moveItems(int[] fromIndexes, int toIndex) {
        // toIndex may equal size, meaning after the last item.
        if ( (toIndex < 0) || (toIndex > bookmarkModel.getListModel().size()) ) {
            return -1;
        }
        
        Arrays.sort(fromIndexes);
        // A target inside the span of a multi-item selection is refused: with {2,5}, toIndex 3
        // returns -1 while toIndex 0 is allowed. A single index is not checked this way, and an
        // empty array fails at fromIndexes[0].
        if ( (fromIndexes.length > 1)
                && (fromIndexes[0] <= toIndex) && (toIndex <= fromIndexes[fromIndexes.length - 1])) {
            return -1;
        }
        
        EditorTransaction tx = EditorTransaction.begin(model);
        try {

            // The first selected item is kept by reference so that its position after the move can
            // be looked up and returned.
            BookmarkItem firstItem = bookmarkModel.getListModel().get(fromIndexes[0]); 
            BookmarkItemListReference itemListReference = new BookmarkItemListReference();
            for (int index : fromIndexes) {
                BookmarkItem item = bookmarkModel.getListModel().get(index);
                itemListReference.addBookmarkItemRerefence(new BookmarkItemReference(item.getId()));
            }
            model.execute(new ChangeBookmarkItemOrderCommand(BookmarkListModelReference.ROOT, itemListReference, toIndex));
            // Returns the new index of what was the lowest selected item.
            return bookmarkModel.getListModel().indexOf(firstItem);
        } finally {
            tx.endEdit();
        }
    }
    
    public boolean moveItem(int fromIndex, int toIndex) {
        int size = bookmarkModel.getListModel().size();
        // Unlike moveItems, toIndex must be an existing position, so size itself is rejected.
        if ( (fromIndex<0) || (fromIndex>=size) || (toIndex<0) || (toIndex>=size) ) {
            return false;
        }

        EditorTransaction tx = EditorTransaction.begin(model);
        try {
            BookmarkItemListReference itemListReference = new BookmarkItemListReference();
            BookmarkItem item = bookmarkModel.getListModel().get(fromIndex);
            itemListReference.addBookmarkItemRerefence(new BookmarkItemReference(item.getId()));
            model.execute(new ChangeBookmarkItemOrderCommand(BookmarkListModelReference.ROOT, itemListReference, toIndex));
        } finally {
            tx.endEdit();
        }
        return true;
    }
}
