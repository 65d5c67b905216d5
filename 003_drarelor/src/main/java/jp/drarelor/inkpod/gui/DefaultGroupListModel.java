/*
 * Keeps groups in an ArrayList in insertion order. After each add or remove it calls the inherited
 * registration and insert/remove hooks, then fires a group list event covering the one index that
 * changed.
 */
package jp.drarelor.inkpod.gui;

import java.util.ArrayList;
import java.util.List;

public class DefaultGroupListModel extends AbstractGroupListModel implements GroupListModel {
    private List<GroupListModelItem> itemList = new ArrayList<>();

    /**
     * The new item's index is the size before adding, so adding to three items gives index 3;
     * duplicates are accepted.
     */
    public void addItem(GroupListModelItem item) {
        int size = itemList.size();
        if (itemList.add(item)) {
            int index = size;
            registItem(item);
            itemInserted(item, index);
            // 1: 区間追加
            fireGroupListDataEvent(new GroupListDataEvent(this, 1,
                    index, index));
        }
    }


    /**
     * Only the first equal item is removed; an item not in the list is ignored.
     */
    public void removeItem(GroupListModelItem item) {
        int index = itemList.indexOf(item);
        if (index >= 0) {
            removeElement(index);
        }
    }

    /**
     * An out-of-range index makes ArrayList.remove throw before any hook or event runs.
     */
    public void removeElement(int index) {
        GroupListModelItem item = itemList.remove(index);
        if (item != null) {
            unregistItem(item);
            itemRemoved(item, index);
            // 2: 区間削除
            fireGroupListDataEvent(new GroupListDataEvent(this,
                    2, index, index));
        }
    }

    @Override
    public GroupListModelItem getGroupListModelItemAt(int index) {
        return itemList.get(index);
    }

    @Override
    public int getGroupListSize() {
        return itemList.size();
    }

    @Override
    public int indexOf(GroupListModelItem item) {
        return itemList.indexOf(item);
    }
}
