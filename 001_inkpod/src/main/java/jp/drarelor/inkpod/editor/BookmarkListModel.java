/*
 * Adapts a BookmarkEditModel to Swing's ListModel for a draggable bookmark list. Reads go straight
 * to the edit model's bookmark list and reorder operations are delegated to the edit model, so
 * this class keeps no copy of the items. Three listeners turn model changes into list events:
 * items added or removed, a property change on an item, and shape property changes of bookmarked
 * nodes, since a row with no label shows its node's text. setBookmarkEditModel must be given a
 * non-null model before any read or move method is used, because those dereference it directly.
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

/**
 * ブックマークリストのモデル
 * 
 * 以下の場合にイベントを発行する。
 * <ul>
 * <li>マップ削除時
 * <li>マップ作成時
 * <li>ブックマークアイテム追加時
 * <li>ブックマークアイテム削除時
 * </ul>
 */
public class BookmarkListModel extends DraggableListModel<BookmarkItem> implements ListModel {
    /** 動作対象のモデル */
    private BookmarkEditModel editModel;

    /** オブジェクトのプロパティ変更イベントリスナ */
    private final PropertyChangeListener itemPropertyChangeListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent event) {
            // ラベルが変更されたイベントであることを期待する
            BookmarkItem item = (BookmarkItem)event.getSource();
            // The item's row is found by identity in the bookmark list and only that row is
            // repainted, since a label change affects only that item's display.
            int index = editModel.getBookmarkModel().getListModel().indexOf(item);
            fireContentsChanged(BookmarkListModel.this, index, index);
        }
    };

    /**
     * オブジェクトの図形のプロパティ変更イベントリスナ
     * 
     * ノードのテキスト変更を検知する。
     * 
     * 図形のプロパティ変更を通知すると文字変更の他にもテキストの位置調整など
     * 文字変更以外の処理でも通知されるので必要以上のイベントが発生している。
     */
    private final PropertyChangeListener shapePropertyChangeListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent event) {
            // The source is cast unchecked, on the expectation that only object shapes fire this
            // event.
            ObjectShape<? extends MapObject> shape =
                    (ObjectShape<? extends MapObject>)event.getSource();
            MapObject object = shape.getMapObject();
            if (object instanceof NodeObject) {
                NodeObject node = (NodeObject)object;
                // Only nodes that have a bookmark and are currently in the list cause a repaint;
                // changes to other shapes are dropped.
                BookmarkItem item = editModel.getBookmarkModel().getItemByObject(node);
                if (item != null) {
                    int index = editModel.getBookmarkModel().getListModel().indexOf(item);
                    if (index >= 0) {
                        fireContentsChanged(BookmarkListModel.this, index, index);
                    }
                }
            }
        }
    };

    /** 要素リストに対するイベントリスナ */
    private final ObjectListModelListener<BookmarkItem> itemListModelListener =
            new ObjectListModelListener<BookmarkItem>() {
        @Override
        public void elementAppeneded(ObjectListModelEvent<BookmarkItem> event) {
            // Each append or removal is forwarded as a one-row interval at the index carried by
            // the list event.
            int index = event.getIndex();
            fireIntervalAdded(BookmarkListModel.this, index, index);
        }

        @Override
        public void elementPreAppend(ObjectListModelEvent<BookmarkItem> event) {
            // nop
        }

        @Override
        public void elementRemoved(ObjectListModelEvent<BookmarkItem> event) {
            int index = event.getIndex();
            fireIntervalRemoved(BookmarkListModel.this, index, index);
        }
    };

    /**
     * ブックマークモデル設定
     * 
     * @param model ブックマークモデル
     */
    public void setBookmarkEditModel(BookmarkEditModel model) {
        // All three listeners are removed from the old model before switching, so events from a
        // previous map no longer reach this list.
        if (editModel != null) {
            // リスナ削除
            editModel.getBookmarkModel().removeItemPropertyChangeListener(
                    itemPropertyChangeListener);
            editModel.getBookmarkModel().getListModel().removeObjectListModelListener(
                    itemListModelListener);
            editModel.getModel().getDataModel().getObjectMapModel().removeShapePropertyChangeListener(
                        shapePropertyChangeListener);

            // イベントを発行しておく
            int bookmarkSize =
                    editModel.getBookmarkModel().getListModel().size();
            // The whole old list is announced as removed while editModel still points at the old
            // model, so views see matching sizes; for example, five old bookmarks produce one
            // removal of rows 0 to 4, and an empty list fires nothing.
            if (bookmarkSize > 0) {
                fireIntervalRemoved(BookmarkListModel.this, 0, bookmarkSize - 1);
            }
        }

        editModel = model;

        // A null model leaves the list detached with no listeners, and the read methods cannot be
        // used until a model is set.
        if (editModel != null) {
            // リスナ追加
            editModel.getBookmarkModel().addItemPropertyChangeListener(
                    itemPropertyChangeListener);
            editModel.getBookmarkModel().getListModel().addObjectListModelListener(
                    itemListModelListener);
            editModel.getModel().getDataModel().getObjectMapModel().addShapePropertyChangeListener(
                    shapePropertyChangeListener);

            // イベントを発行しておく
            int bookmarkSize =
                    editModel.getBookmarkModel().getListModel().size();
            // This mirrors the removal above: rows 0 to size-1 of the new list are announced as
            // added in one event.
            if (bookmarkSize > 0) {
                fireIntervalAdded(BookmarkListModel.this, 0, bookmarkSize - 1);
            }
        }
    }

    /**
     * ブックマークモデル取得
     * 
     * @return ブックマークモデル
     */
    public BookmarkEditModel getBookmarkEditModel() {
        return editModel;
    }

    /*
     * (非 Javadoc)
     * @see jp.drarelor.inkpod.gui.DraggableListModel#upItem(int)
     */
    @Override
    public boolean upItem(int index) {
        // Reordering is left to the edit model; this method only passes its result back to the
        // draggable list.
        return editModel.upItem(index);
    }

    /*
     * (非 Javadoc)
     * @see jp.drarelor.inkpod.gui.DraggableListModel#upItem(int[])
     */
    @Override
    public boolean upItem(int[] indexes) {
        return editModel.upItem(indexes);
    }

    /*
     * (非 Javadoc)
     * @see jp.drarelor.inkpod.gui.DraggableListModel#downItem(int)
     */
    @Override
    public boolean downItem(int index) {
        return editModel.downItem(index);
    }

    /*
     * (非 Javadoc)
     * @see jp.drarelor.inkpod.gui.DraggableListModel#downItem(int[])
     */
    @Override
    public boolean downItem(int[] indexes) {
        return editModel.downItem(indexes);
    }

    /*
     * (非 Javadoc)
     * @see jp.drarelor.inkpod.gui.DraggableListModel#moveItem(int, int)
     */
    @Override
    public boolean moveItem(int fromIndex, int toIndex) {
        return editModel.moveItem(fromIndex, toIndex);
    }

    /*
     * (非 Javadoc)
     * @see jp.drarelor.inkpod.gui.DraggableListModel#moveItems(int[], int)
     */
    @Override
    public int moveItems(int[] fromIndexes, int toIndex) {
        return editModel.moveItems(fromIndexes, toIndex);
    }

    /*
     * (非 Javadoc)
     * @see javax.swing.ListModel#getElementAt(int)
     */
    @Override
    public Object getElementAt(int index) {
        // Rows map one to one to positions in the edit model's bookmark list.
        return editModel.getBookmarkModel().getListModel().get(index);
    }

    /*
     * (非 Javadoc)
     * @see javax.swing.ListModel#getSize()
     */
    @Override
    public int getSize() {
        return editModel.getBookmarkModel().getListModel().size();
    }

    /*
     * (非 Javadoc)
     * @see jp.drarelor.inkpod.gui.DraggableListModel#getItem(int)
     */
    @Override
    protected BookmarkItem getItem(int index) {
        return editModel.getBookmarkModel().getListModel().get(index);
    }

    /*
     * (非 Javadoc)
     * @see jp.drarelor.inkpod.gui.DraggableListModel#addItem(int, java.lang.Object)
     */
    @Override
    protected void addItem(int index, BookmarkItem object) {
        editModel.getBookmarkModel().getListModel().add(object);
    }

    /*
     * (非 Javadoc)
     * @see jp.drarelor.inkpod.gui.DraggableListModel#removeItem(int)
     */
    @Override
    protected BookmarkItem removeItem(int index) {
        // The item is removed by position from the edit model's bookmark list, and the removed
        // item is returned.
        return editModel.getBookmarkModel().getListModel().remove(index);
    }
}
