/*
 * Presents the bookmark list of a BookmarkEditModel as a two-column table of an icon and a title,
 * and sends row edits back to that model. Three listeners keep the table in step with the model.
 * List insertions and removals become row insert and delete events, and property changes of
 * bookmark items or of the shapes of bookmarked node objects become row update events.
 * setBookmarkEditModel attaches these listeners and must be called before the add, remove and move
 * methods, because those use the model without a null check. The add and remove methods go through
 * the edit model, and their list versions are wrapped in one editor transaction, while the
 * row-object overrides change the list model directly.
 */
package jp.drarelor.inkpod.editor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.Icon;

import jp.drarelor.inkpod.gui.DraggableTableModel;
import jp.drarelor.inkpod.model.cmd.EntityNotFoundException;
import jp.drarelor.inkpod.model.cmd.impl.NodeObjectReference;
import jp.drarelor.inkpod.model.map.BookmarkEditModel;
import jp.drarelor.inkpod.model.map.BookmarkItem;
import jp.drarelor.inkpod.model.map.BookmarkModel;
import jp.drarelor.inkpod.model.map.DefaultBookmarkObjectItem;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.ObjectListFlattener;
import jp.drarelor.inkpod.model.map.event.ObjectListModelEvent;
import jp.drarelor.inkpod.model.map.event.ObjectListModelListener;
import jp.drarelor.inkpod.shape.ObjectShape;

/**
 Bookmark table model. <p>
 */
public class BookmarkTableModel extends DraggableTableModel<BookmarkItem> {

    // ------------------------------------------------------------ //
    // field
    // ------------------------------------------------------------ //

    /** Column name. */
    private static final String[] columnNames = new String[] {
                                                               "",
                                                               "タイトル"
                                                             };

    /** Column class. */
    private static final Class[] columnClasses = new Class[] {
                                                               Icon.class,
                                                               String.class
                                                             };

    /** Bookmark edit model */
    private BookmarkEditModel model;

    /** Bookmark icon */
    private Icon bookmarkIcon;




    // ------------------------------------------------------------ //
    // listener
    // ------------------------------------------------------------ //

    /** Property change listener for bookmark item. */
    private final PropertyChangeListener itemPropertyChangeListener = new PropertyChangeListener () {
            @Override
            public void propertyChange (PropertyChangeEvent event) {
                BookmarkItem item = (BookmarkItem) event.getSource();
                // A row's index is the item's position in the bookmark list model, so the update
                // covers exactly that one row.
                int index = model.getBookmarkModel().getListModel().indexOf(item);
                fireTableRowsUpdated(index, index);
            }
        };

    /** Property change listener for object */
    private final PropertyChangeListener shapePropertyChangeListener = new PropertyChangeListener () {
            @Override
            public void propertyChange (PropertyChangeEvent event) {
                ObjectShape<? extends MapObject> shape = (ObjectShape<? extends MapObject>) event.getSource();
                MapObject object = shape.getMapObject();
                // Only node objects can be bookmarked, as in the add methods below, so shape
                // changes of other map objects are ignored.
                if (object instanceof NodeObject) {
                    NodeObject nodeObject = (NodeObject) object;
                    BookmarkItem item = model.getBookmarkModel().getItemByObject(nodeObject);
                    if (item == null) {
                        // not bookmarked
                        return;
                    }
                    int index = model.getBookmarkModel().getListModel().indexOf(item);
                    // If the item is not in the list, no event is fired, so no update is sent for
                    // row -1.
                    if (index >= 0) {
                        fireTableRowsUpdated(index, index);
                    }
                }
            }
        };

    /** Bookmark list model listener */
    private final ObjectListModelListener<BookmarkItem> itemListModelListener = new ObjectListModelListener<BookmarkItem> () {
            @Override
            public void elementAppeneded (ObjectListModelEvent<BookmarkItem> event) {
                // Each list event carries a single index, so exactly one row is inserted or
                // deleted per event.
                int index = event.getIndex();
                fireTableRowsInserted(index, index);
            }
            // No table event is fired before an append; the row is announced only in
            // elementAppeneded.
            @Override
            public void elementPreAppend (ObjectListModelEvent<BookmarkItem> event) {
            }
            @Override
            public void elementRemoved (ObjectListModelEvent<BookmarkItem> event) {
                int index = event.getIndex();
                fireTableRowsDeleted(index, index);
            }
        };




    // ------------------------------------------------------------ //
    // constructor
    // ------------------------------------------------------------ //

    /**
     Constructs a new instance.
     @param bookmarkIcon bookmark icon
     */
    public BookmarkTableModel (Icon bookmarkIcon) {
        super();
        this.bookmarkIcon = bookmarkIcon;
    }




    // ------------------------------------------------------------ //
    // public
    // ------------------------------------------------------------ //

    /**
     Sets the bookmark model.
     @param model bookmark model
     */
    public void setBookmarkEditModel (BookmarkEditModel model) {
        // All three listeners are detached from the old model first, so its later events no longer
        // reach this table.
        if (this.model != null) {
            this.model.getModel().getDataModel().getObjectMapModel().removeShapePropertyChangeListener(shapePropertyChangeListener);
            this.model.getBookmarkModel().removeItemPropertyChangeListener(itemPropertyChangeListener);
            this.model.getBookmarkModel().getListModel().removeObjectListModelListener(itemListModelListener);
            int size =this.model.getBookmarkModel().getListModel().size();
            // Old rows are deleted while this.model still points at the old model, so getRowCount
            // matches the event. A list of 3 fires delete 0 to 2, and an empty list fires nothing,
            // which avoids a range ending at -1.
            if (size > 0) {
                fireTableRowsDeleted(0, size - 1);
            }
        }

        this.model = model;

        // Passing null leaves an empty table, since getRowCount and getValueAt return 0 and null
        // without a model.
        if (this.model != null) {
            this.model.getBookmarkModel().addItemPropertyChangeListener(itemPropertyChangeListener);
            this.model.getBookmarkModel().getListModel().addObjectListModelListener(itemListModelListener);
            this.model.getModel().getDataModel().getObjectMapModel().addShapePropertyChangeListener(shapePropertyChangeListener);

            int size =this.model.getBookmarkModel().getListModel().size();
            // New rows are announced after the listeners are attached; a list of 5 fires insert 0
            // to 4.
            if (size > 0) {
                fireTableRowsInserted(0, size - 1);
            }
        }
    }

    @Override
    public Class<?> getColumnClass (int columnIndex) {
        // columnClasses and columnNames are indexed in parallel, and getColumnCount uses the
        // length of columnClasses, so both arrays must keep the same length.
        return columnClasses[columnIndex];
    }

    @Override
    public String getColumnName (int column) {
        return columnNames[column];
    }

    @Override
    public int getRowCount() {
        if (model == null) {
            return 0;
        }

        return model.getBookmarkModel().getListModel().size();
    }

    @Override
    public int getColumnCount () {
        return columnClasses.length;
    }

    /**
     Adds the objects.
     @param objectList object list 
     */
    protected void addObjectList (List<? extends MapObject> objectList) {
        // All additions from the list share one editor transaction, and endEdit runs in finally so
        // the transaction is closed even if an add throws.
        EditorTransaction tx = EditorTransaction.begin(model.getModel());
        try {
            BookmarkModel bookmarkModel = model.getBookmarkModel();

            for (MapObject object: new ObjectListFlattener(objectList)) {
                if (object instanceof NodeObject) {
                    // Objects that already have a bookmark item are skipped instead of being
                    // bookmarked again.
                    if (bookmarkModel.getItemByObject((NodeObject) object) == null) {
                        BookmarkItem item = new DefaultBookmarkObjectItem(new NodeObjectReference((NodeObject) object), "");
                        model.addItem(item);
                    }
                }
            }
        } finally {
            tx.endEdit();
        }
    }

    /**
     Adds the object.
     @param object object
     */
    protected void addObject (MapObject object) {
        // This is the single-object form of addObjectList, with the same node check and bookmark
        // check but without its own transaction.
        if (!(object instanceof NodeObject)) {
            return;
        }
        if (model.getBookmarkModel().getItemByObject((NodeObject) object) != null) {
            return;
        }

        BookmarkItem item = new DefaultBookmarkObjectItem(new NodeObjectReference((NodeObject) object), "");
        model.addItem(item);
    }

    /**
     Removes the object.
     @param object object
     */
    protected void removeObject (MapObject object) {
        if (!(object instanceof NodeObject)) {
            return;
        }
        // An object that is not bookmarked is ignored rather than treated as an error.
        BookmarkItem item = model.getBookmarkModel().getItemByObject((NodeObject) object);
        if (item != null) {
            model.removeItem(item);
        }
    }

    /**
     Removes the objects.
     @param objectList object list 
     */
    protected void removeObjectList (List<MapObject> objectList) {
        // As in addObjectList, all removals form one transaction that is ended in finally.
        EditorTransaction tx = EditorTransaction.begin(model.getModel());
        try {
            for (MapObject object: new ObjectListFlattener(objectList)) {
                if (object instanceof NodeObject) {
                    BookmarkItem item = model.getBookmarkModel().getItemByObject((NodeObject) object);
                    if (item != null) {
                        model.removeItem(item);
                    }
                }
            }
        } finally {
            tx.endEdit();
        }
    }

    /**
     Gets the node object.
     @param index index
     @return object
     */
    protected MapObject getObject (int index) {
        BookmarkItem item = model.getBookmarkModel().getListModel().get(index);
        try {
            // The item holds a reference rather than the object, so the reference is resolved
            // against the data model on each call; a reference whose entity cannot be found gives
            // null.
            return item.getObjectReference().getEntity(this.model.getModel().getDataModel());
        } catch (EntityNotFoundException ex) {
            return null;
        }
    }

    @Override
    public Object getValueAt (int rowIndex, int columnIndex) {
        if (model == null) {
            return null;
        }

        // Column 0 shows the same icon on every row.
        if (columnIndex == 0) {
            return bookmarkIcon;
        }

        MapObject object = getObject(rowIndex);
        // A bookmark whose object cannot be resolved shows an empty title.
        if (object == null) {
            return "";
        }
        String text = object.getBookmarkText();
        // The title falls back to the object's own text when the bookmark text is null or empty;
        // with bookmark text "" and object text "Plan", the cell shows "Plan".
        if (text == null) {
            text = "";
        }
        if (text.length() == 0) {
            text = object.getText();
        }
        return text;
    }


    @Override
    public boolean upObject (int index) {
        // Reordering is passed to the edit model, and its result is returned unchanged.
        return model.upItem(index);
    }

    @Override
    public boolean upObject (int[] indexes) {
        return model.upItem(indexes);
    }

    @Override
    public boolean downObject (int index) {
        return model.downItem(index);
    }

    @Override
    public boolean downObject (int[] indexes) {
        return model.downItem(indexes);
    }

    @Override
    public boolean moveObject (int fromIndex, int toIndex) {
        return model.moveItem(fromIndex, toIndex);
    }

    @Override
    public int moveObjects (int[] fromIndexes, int toIndex) {
        return model.moveItems(fromIndexes, toIndex);
    }

    @Override
    protected BookmarkItem getRowObject (int rowIndex) {
        // These row-object overrides read and change the list model directly, without the edit
        // model's addItem and removeItem.
        return model.getBookmarkModel().getListModel().get(rowIndex);
    }

    @Override
    protected void addRowObject (int rowIndex, BookmarkItem item) {
        model.getBookmarkModel().getListModel().add(rowIndex, item);
    }

    @Override
    protected BookmarkItem removeRowObject (int rowIndex) {
        return model.getBookmarkModel().getListModel().remove(rowIndex);
    }
}
