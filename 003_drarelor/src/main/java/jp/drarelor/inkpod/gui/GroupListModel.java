package jp.drarelor.inkpod.gui;

import javax.swing.ListModel;

/**
 * A list model made of groups. As a ListModel it holds the cells of all groups one after
 * another.
 */
public interface GroupListModel extends ListModel {

    /**
     * Counts groups, while getSize counts the cells of all groups together.
     */
    int getGroupListSize();

    /**
     * The index here is a group index, from 0 to getGroupListSize() - 1.
     */
    GroupListModelItem getGroupListModelItemAt(int index);

    int indexOf(GroupListModelItem item);

    void addGroupListDataListener(GroupListDataListener listener);

    void removeGroupListDataListener(GroupListDataListener listener);

    /**
     * Moves the groups at the given indices to toIndex.
     * @return the new index of the first moved group, or -1 when nothing was moved
     */
    int moveGroup(int[] indices, int toIndex);

    /**
     * Moves the cells at the given (flat) indices into group toGroupIndex at toIndex.
     * @return the new flat index of the first moved cell, or -1 when nothing was moved
     */
    int moveCellItem(int[] indices, int toGroupIndex, int toIndex);
}
