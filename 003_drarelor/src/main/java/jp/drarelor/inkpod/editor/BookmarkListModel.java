/*
 * A Swing list model backed by a BookmarkEditModel. Reads and add/remove calls go to the bookmark
 * list, and reorder requests go to the edit model, which returns the results. Three listeners turn
 * bookmark events into list-data events. An item property change refreshes that item's row. A
 * shape property change refreshes the row of the bookmark for that shape's NodeObject. An append
 * or removal in the bookmark list becomes an interval event at the event's index.
 * setBookmarkEditModel must be called before use, because the list methods dereference editModel.
 */
package jp.drarelor.inkpod.editor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ListModel;

import jp.drarelor.inkpod.gui.DraggableListModel;
import jp.drarelor.inkpod.model.map.BookmarkEditModel;
import jp.drarelor.inkpod.model.map.BookmarkItem;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.event.ObjectListModelEvent;
import jp.drarelor.inkpod.model.map.event.ObjectListModelListener;
import jp.drarelor.inkpod.shape.ObjectShape;

public class BookmarkListModel extends DraggableListModel<BookmarkItem> implements ListModel {
  private BookmarkEditModel editModel;

  private final PropertyChangeListener itemPropertyChangeListener = new PropertyChangeListener() {
    @Override
    public void propertyChange(PropertyChangeEvent event) {
      BookmarkItem item = (BookmarkItem) event.getSource();
      int index = editModel.getBookmarkModel().getListModel().indexOf(item);
      fireContentsChanged(BookmarkListModel.this, index, index);
    }
  };

  private final PropertyChangeListener shapePropertyChangeListener = new PropertyChangeListener() {
    @Override
    public void propertyChange(PropertyChangeEvent event) {
      // The event source is cast to an object shape without a check.
      ObjectShape<? extends MapObject> shape = (ObjectShape<? extends MapObject>) event.getSource();
      MapObject object = shape.getMapObject();
      if (object instanceof NodeObject) {
        NodeObject nodeObject = (NodeObject) object;
        // Shape changes for objects that have no bookmark, or that are not NodeObjects, are
        // ignored.
        BookmarkItem item = editModel.getBookmarkModel().getItemByObject(nodeObject);
        if (item != null) {
          final int index = editModel.getBookmarkModel().getListModel().indexOf(item);
          // Guards against an item that the bookmark model knows but that is missing from its
          // list.
          if (index >= 0) {
            fireContentsChanged(BookmarkListModel.this, index, index);
          }
        }
      }
    }
  };

  private final ObjectListModelListener<BookmarkItem> itemListModelListener = new ObjectListModelListener<BookmarkItem>() {
    @Override
    public void elementAppeneded(ObjectListModelEvent<BookmarkItem> event) {
      final int index = event.getIndex();
      fireIntervalAdded(BookmarkListModel.this, index, index);
    }

    @Override
    public void elementPreAppend(ObjectListModelEvent<BookmarkItem> event) {

    }

    @Override
    public void elementRemoved(ObjectListModelEvent<BookmarkItem> event) {
      final int index = event.getIndex();
      fireIntervalRemoved(BookmarkListModel.this, index, index);
    }
  };


  public BookmarkListModel() {
  }

  public void setBookmarkEditModel(BookmarkEditModel editModel) {
    // Unsubscribes from the old model and announces removal of all its rows before adopting the
    // new one, so views never mix indexes from two models. With 5 old items and 3 new ones, the
    // rows 0..4 are removed and then the rows 0..2 are added.
    if (this.editModel != null) {
      this.editModel.getBookmarkModel().removeItemPropertyChangeListener(this.itemPropertyChangeListener);
      this.editModel.getBookmarkModel().getListModel().removeObjectListModelListener(this.itemListModelListener);
      this.editModel.getModel().getDataModel().getObjectMapModel().removeShapePropertyChangeListener(this.shapePropertyChangeListener);
      final int size = this.editModel.getBookmarkModel().getListModel().size();
      // Skipped when the list is empty, since the range 0..-1 would not be a valid interval.
      if (size > 0) {
        fireIntervalRemoved(this, 0, size - 1);
      }
    }
    this.editModel = editModel;
    if (editModel != null) {
      editModel.getBookmarkModel().addItemPropertyChangeListener(this.itemPropertyChangeListener);
      editModel.getBookmarkModel().getListModel().addObjectListModelListener(this.itemListModelListener);
      editModel.getModel().getDataModel().getObjectMapModel().addShapePropertyChangeListener(this.shapePropertyChangeListener);
      final int size = editModel.getBookmarkModel().getListModel().size();
      if (size > 0) {
        fireIntervalAdded(this, 0, size - 1);
      }
    }
  }

  public BookmarkEditModel getBookmarkEditModel() {
    return editModel;
  }

  @Override
  public boolean upItem(int index) {
    return this.editModel.upItem(index);
  }

  @Override
  public boolean upItem(int[] indexes) {
    return this.editModel.upItem(indexes);
  }

  @Override
  public boolean downItem(int index) {
    return this.editModel.downItem(index);
  }

  @Override
  public boolean downItem(int[] indexes) {
    return this.editModel.downItem(indexes);
  }

  @Override
  public boolean moveItem(int fromIndex, int toIndex) {
    return this.editModel.moveItem(fromIndex, toIndex);
  }

  @Override
  public int moveItems(int[] fromIndexes, int toIndex) {
    return this.editModel.moveItems(fromIndexes, toIndex);
  }

  @Override
  public Object getElementAt(int index) {
    return this.editModel.getBookmarkModel().getListModel().get(index);
  }

  @Override
  public int getSize() {
    return this.editModel.getBookmarkModel().getListModel().size();
  }

  @Override
  protected BookmarkItem getItem(int index) {
    return this.editModel.getBookmarkModel().getListModel().get(index);
  }

  @Override
  protected void addItem(int index, BookmarkItem object) {
    this.editModel.getBookmarkModel().getListModel().add(object);
  }

  @Override
  protected BookmarkItem removeItem(int index) {
    // Returns the removed item from the bookmark list.
    return this.editModel.getBookmarkModel().getListModel().remove(index);
  }
}
