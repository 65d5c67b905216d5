/*
 * Abstract list model that reorders its items through three primitives supplied by a subclass:
 * read an item, insert at an index, and remove at an index, where remove returns the item or null.
 * upItem and downItem shift items one step, moveItem relocates one item, and moveItems moves a
 * possibly scattered selection as one block. Each move fires the matching Swing list events so an
 * attached JList repaints. The index arrays passed in are sorted in place.
 */
package jp.drarelor.inkpod.gui;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.AbstractListModel;

public abstract class DraggableListModel<V> extends AbstractListModel {

    protected abstract V getItem(final int index);
    protected abstract void addItem(final int index, final V object);
    protected abstract V removeItem(final int index);
    
    public DraggableListModel() {
        
    }
    
    /**
     * Sorted ascending so each item moves into a place that is already settled; the loop stops at
     * the first failure and keeps the earlier moves. For example, [1,2] moves item 1 to 0 and then
     * item 2 to 1.
     */
    public boolean upItem(final int[] indexes) {
        Arrays.sort(indexes);
        for (int i = 0; i < indexes.length; i++) {
            if (!upItem(indexes[i])) {
                return false;
            }
        }
        return true;
    }

    public boolean upItem(final int index) {
        if (index > 0) {
            V object = removeItem(index);
            if (object == null) {
                return false;
            }
            addItem(index-1, object);
            fireContentsChanged(this, index-1, index);
            return true;
        } else {
            return false;
        }
    }
        
    /**
     * Works from the highest index down so that no moved item lands on one still waiting to move;
     * an item already at the end fails and stops the loop.
     */
    public boolean downItem(final int[] indexes) {
        Arrays.sort(indexes);
        for (int i = indexes.length - 1; i >= 0; i--) {
            if (!downItem(indexes[i])) {
                return false;
            }
        }
        return true;
    }

    public boolean downItem(final int index) {
        if (index < getSize() - 1) {
            V object = removeItem(index);
            if (object == null) {
                return false;
            }
            addItem(index + 1, object);
            fireContentsChanged(this, index, index+1);
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * アイテムを移動する
     * インデックスが順番に並んでいなくてもよい
     * @param fromIndexes 移動元のインデックス
     * @param toIndex 移動先のインデックス
     * @return 失敗すると-1, 移動先の左端のインデックスを返す
     */
    public int moveItems(final int[] fromIndexes, final int toIndex) {
        // toIndex is a slot between items, so getSize() itself is valid and means the end of the
        // list.
        if (toIndex < 0 || toIndex > getSize()) {
            return -1;
        }
        
        ArrayList<V> moveList = new ArrayList<V>();

        Arrays.sort(fromIndexes);
        // A multi-item move into a slot within its own span is refused; a single item passes and
        // may end where it started.
        if (fromIndexes.length > 1 && fromIndexes[0] <= toIndex && toIndex <= fromIndexes[fromIndexes.length-1]) {
            return -1;
        }
        
        int insertIndex = toIndex;
        for (int i = fromIndexes.length - 1; i >= 0; i--) {
            V object = removeItem(fromIndexes[i]);
            
            // Each removed item that sat above the slot moves the slot up by one. For example,
            // with A to E, moving [0] to slot 3 removes A, the slot becomes 2, and the result is
            // B,C,A,D,E.
            if (fromIndexes[i] < toIndex) {
                insertIndex--;
            }
            
            if (object != null) {
                fireIntervalRemoved(this, fromIndexes[i], fromIndexes[i]);
                moveList.add(object);
            }
        }
    
        if (moveList.size() == 0) {
            return -1;
        }
        
        // moveList holds the items highest index first; inserting each one at the same index
        // pushes the earlier ones right, which restores their original order.
        for (int i = 0; i < moveList.size(); i++) {
            addItem(insertIndex, moveList.get(i));
            fireIntervalAdded(this, insertIndex, insertIndex);
        }
        
        return insertIndex;
    }
        
    public boolean moveItem(final int fromIndex, final int toIndex) {
        if (fromIndex < 0 || fromIndex >= getSize() || toIndex < 0 || toIndex >= getSize()) {
            return false;
        }
        
        V object = removeItem(fromIndex);
        if (object == null) {
            return false;
        }
        fireIntervalRemoved(this, fromIndex, fromIndex);
        addItem(toIndex, object);
        fireIntervalAdded(this, toIndex, toIndex);
        return true;
    }

}
