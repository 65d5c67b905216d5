/*
 * Presents a list of groups, each with its own ListModel, as one flat Swing list model in which
 * the items of every group follow each other in group order. The groups come from
 * getGroupListSize, getGroupListModelItemAt and indexOf, which are left to subclasses. Subclasses
 * call registItem and itemInserted when a group is added, and unregistItem and itemRemoved when
 * one goes away. Each registered group's list events are forwarded with global indices and also
 * raise a type 3 update event for that group. The totalSize cache backs getSize and is reset on
 * every change.
 */
package jp.drarelor.inkpod.gui;

import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractListModel;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public abstract class AbstractGroupListModel extends AbstractListModel implements GroupListModel {

  /**
   * Holds only GroupListDataListeners. It hides the inherited field of the same name, so
   * ListDataListeners stay in AbstractListModel's own list.
   */
  private EventListenerList listenerList = new EventListenerList();

  /**
   * Keeps the exact listener instance attached to each group's model, so unregistItem can detach
   * that same instance.
   */
  private Map<GroupListModelItem, ItemChangeListener> listenerMap = new HashMap<GroupListModelItem, ItemChangeListener>();

  /*
   * リストのアイテムの変更に応答して、このリストの変更イベントを
   * 起動するためのリスナ。
   */
  private class ItemChangeListener implements ListDataListener {
    /**
     * The group whose model this listener watches, used to offset its local indices into global
     * ones.
     */
    private GroupListModelItem item;

    public ItemChangeListener(GroupListModelItem item) {
      this.item = item;
    }

    /**
     * For example, with groups of sizes 3 and 4, an add of local 0..1 in the second group is fired
     * as global 3..4.
     */
    public void intervalAdded(ListDataEvent e) {
      totalSize = -1;
      fireElementUpdatedEvent();

      int gindex0 = localIndexToGlobalIndex(item, e.getIndex0());
      int gindex1 = localIndexToGlobalIndex(item, e.getIndex1());
      fireIntervalAdded(AbstractGroupListModel.this, gindex0, gindex1);
    }

    public void intervalRemoved(ListDataEvent e) {
      totalSize = -1;
      fireElementUpdatedEvent();

      int gindex0 = localIndexToGlobalIndex(item, e.getIndex0());
      int gindex1 = localIndexToGlobalIndex(item, e.getIndex1());
      fireIntervalRemoved(AbstractGroupListModel.this, gindex0, gindex1);
    }

    public void contentsChanged(ListDataEvent e) {
      totalSize = -1;
      fireElementUpdatedEvent();

      int gindex0 = localIndexToGlobalIndex(item, e.getIndex0());
      int gindex1 = localIndexToGlobalIndex(item, e.getIndex1());
      fireContentsChanged(AbstractGroupListModel.this, gindex0, gindex1);
    }

    /**
     * Fires nothing when indexOf no longer finds the group, that is, when the index is negative.
     */
    protected void fireElementUpdatedEvent() {
      int index = indexOf(item);
      if (index >= 0) {
        // 3: 更新イベント
        fireGroupListDataEvent(
          new GroupListDataEvent(
            AbstractGroupListModel.this,
            3, index, index));
      }
    }
  }

  public void addGroupListDataListener(GroupListDataListener listener) {
    listenerList.add(GroupListDataListener.class, listener);
  }

  public void removeGroupListDataListener(GroupListDataListener listener) {
    listenerList.remove(GroupListDataListener.class, listener);
  }

  /*
   * Notify all listeners that have registered interest for
   * notification on this event type.
   * @see EventListenerList
   */
  protected void fireGroupListDataEvent(GroupListDataEvent event) {
    // Type 1 goes to intervalAdded, 2 to intervalRemoved and 3 to intervalUpdated; any other type
    // reaches no listener.
    int type = event.getType();
    GroupListDataListener[] listeners = listenerList.getListeners(GroupListDataListener.class);
    // 1: 追加, 2: 削除, 3: 更新
    switch (type) {
      case 1:
        for (GroupListDataListener l : listeners) {
          l.intervalAdded(event);
        }
        break;
      case 2:
        for (GroupListDataListener l : listeners) {
          l.intervalRemoved(event);
        }
        break;
      case 3:
        for (GroupListDataListener l : listeners) {
          l.intervalUpdated(event);
        }
        break;
    }
  }

  /**
   * 指定したインデックス範囲のグループ内のアイテム数の合計を返す。
   * 
   * @param index0 開始インデックス
   * @param index1 終了インデックス
   * 
   * @return 合計サイズ。
   */
  public int getChildItemCount(int index0, int index1) {
    // Sums the sizes of groups index0..index1 inclusive. It returns 0 when index0 is at or past
    // the group count, or when index1 is below index0. For example, sizes 2, 5 and 3 with range
    // 0..1 give 7.
    int size = 0;
    if (getGroupListSize() <= index0) {
      return 0;
    }
    for (int i = index0; i <= index1; i++) {
      GroupListModelItem item = getGroupListModelItemAt(i);
      size += item.getListModel().getSize();
    }
    return size;
  }

  /**
   * グループ内インデックスをグローバルインデックスに変換する。
   * 
   * @param item グループアイテム。
   * @param childIndex リスト内インデックス。
   * 
   * @return 全体のインデックス。
   */
  public int localIndexToGlobalIndex(GroupListModelItem item, int childIndex) {
    // A negative local index maps to -1. Otherwise the sizes of all earlier groups are added: with
    // sizes 2, 5 and 3, local 1 in group 2 gives 7 + 1 = 8.
    if (childIndex < 0) {
      return -1;
    }
    int groupIndex = indexOf(item);
    return (groupIndex == 0 ? 0 : getChildItemCount(0, groupIndex - 1)) + childIndex;
  }

  /**
   * グループ内アイテムを登録
   * 
   * @param item
   */
  protected void registItem(GroupListModelItem item) {
    // Attaches a forwarding listener to the group's model, so later changes inside the group reach
    // this model's listeners.
    totalSize = -1;
    ItemChangeListener listener = new ItemChangeListener(item);
    item.getListModel().addListDataListener(listener);
    listenerMap.put(item, listener);
  }

  /**
   * グループ内アイテムが挿入されたことをリスナに通知
   * 
   * @param item
   */
  protected void itemInserted(GroupListModelItem item, int index) {
    // Groups 0..index-1 must already be in place. For example, if those hold 5 items and the new
    // group holds 3, then 5..7 is fired. An empty group gives last = first - 1, so nothing is
    // fired.
    totalSize = -1;
    int childFirstIndex = index == 0 ? 0 : getChildItemCount(0, index - 1);
    int childLastIndex = childFirstIndex + item.getListModel().getSize() - 1;
    if (childLastIndex >= childFirstIndex) {
      fireIntervalAdded(this, childFirstIndex, childLastIndex);
    }
  }

  /**
   * グループ内アイテムが削除された場合、
   * @param item
   */
  protected void unregistItem(GroupListModelItem item) {
    // Looks up the listener stored by registItem and removes it from the group's model.
    totalSize = -1;
    ItemChangeListener listener = listenerMap.get(item);
    item.getListModel().removeListDataListener(listener);
  }

  /**
   * グループ内アイテムが削除された場合、
   * @param item
   */
  protected void itemRemoved(GroupListModelItem item, int index) {
    // The group's model must still report its old size, and groups 0..index-1 must be unchanged,
    // or the removed range is wrong.
    totalSize = -1;
    int childFirstIndex = index == 0 ? 0 : getChildItemCount(0, index - 1);
    int childLastIndex = childFirstIndex + item.getListModel().getSize() - 1;
    if (childLastIndex >= childFirstIndex) {
      fireIntervalRemoved(this, childFirstIndex, childLastIndex);
    }
  }

  /**
   * 親にあたるアイテムのインデックス値
   * @param item 対象アイテム
   */
  public abstract int indexOf(GroupListModelItem item);

  /**
   * @see javax.swing.ListModel#getElementAt(int)
   */
  public Object getElementAt(int index) {
    // Walks the groups, adding up offsets. With sizes 2 and 5, index 4 is item 2 of the second
    // group. A negative or too-large index throws IllegalArgumentException.
    int offset = 0;
    int size = getGroupListSize();
    for (int i = 0; i < size; i++) {
      GroupListModelItem item = getGroupListModelItemAt(i);
      int groupSize = item.getListModel().getSize();
      if (offset <= index && index < offset + groupSize) {
        return item.getListModel().getElementAt(index - offset);
      }
      offset += groupSize;
    }
    throw new IllegalArgumentException("index=" + index);
  }

  /*
   * getSizeの結果のキャッシュ。負の値は未計算を表す。
   */
  private int totalSize = -1;

  /**
   * Makes the next getSize recount the items from the groups.
   */
  protected void invalidateTotalSizeCache() {
    totalSize = -1;
  }

  /**
   * @see javax.swing.ListModel#getSize()
   */
  public int getSize() {
    // Recounts only while the cache is negative. The local variable shadows the field until it is
    // stored at the end, and an empty group list caches 0.
    if (totalSize < 0) {
      int totalSize = 0;
      int size = getGroupListSize();
      for (int i = 0; i < size; i++) {
        GroupListModelItem item = getGroupListModelItemAt(i);
        totalSize += item.getListModel().getSize();
      }
      this.totalSize = totalSize;
    }
    return totalSize;
  }

  /**
   * @see GroupListModel#moveGroup(int[], int)
   */
  public int moveGroup(int []indices, int toIndex)  {
    return -1;
  }

  /**
   * @see GroupListModel#moveCellItem(int[], int, int)
   */
  public int moveCellItem(int []indices, int toGroupIndex, int toIndex) {
    return -1;
  }

}
