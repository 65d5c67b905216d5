/*
 * Provides row reordering for a Swing table model through three abstract hooks that get, insert
 * and remove the row object at an index, so the subclass owns the storage. The up and down moves
 * remove one row and put it back next to its old place, then fire one update over both rows. The
 * bulk move removes the chosen rows from the bottom up, then puts them back as one block and fires
 * a delete and an insert per row. The array forms sort the caller's array in place.
 */
package jp.drarelor.inkpod.gui;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.table.AbstractTableModel;

public abstract class DraggableTableModel<V> extends AbstractTableModel {

	
	protected abstract V getRowObject(int row);
	protected abstract void addRowObject(int row, V objectToAdd);
	protected abstract V removeRowObject(int row);

	public boolean upObject(int[] fromIndexes) {
		// Moving the smallest index first keeps the remaining indexes valid, because each step
		// only swaps a row with the one above it. The loop stops at the first failure and leaves
		// earlier rows moved; e.g. {0, 1} fails at once because row 0 cannot go up.
		Arrays.sort(fromIndexes);
		for (int i = 0; i < fromIndexes.length; i += 1) {
			if (!upObject(fromIndexes[i])) {
				return false;
			}
		}
		return true;
	}

	public boolean upObject(int fromIndex) {
		if (fromIndex > 0) {
			V removedLabel = removeRowObject(fromIndex);
			if (removedLabel == null) {
				return false;
			} else {
				addRowObject(fromIndex - 1, removedLabel);
				// Removing a row and inserting it one place higher is a swap, so the row count
				// stays the same and an update over the two rows is enough.
				fireTableRowsUpdated(fromIndex - 1, fromIndex);
				return true;
			}
		} else {
			return false;
		}
	}

	public boolean downObject(int[] fromIndexes) {
		Arrays.sort(fromIndexes);

		// Working from the largest index down keeps lower rows in place until their turn; e.g. {2,
		// 3} moves row 3 to 4, then row 2 to 3.
		for (int i = fromIndexes.length - 1; i >= 0; i -= 1) {
			if (!downObject(fromIndexes[i])) {
				return false;
			}

		}

		return true;
	}

	public boolean downObject(int fromIndex) {
		// The last row cannot go down; the count is read before the removal.
		if (fromIndex < getRowCount() - 1) {
			V removedLabel = removeRowObject(fromIndex);
			if (removedLabel == null) {
				return false;
			} else {
				addRowObject(fromIndex + 1, removedLabel);
				fireTableRowsUpdated(fromIndex, fromIndex + 1);

				return true;
			}

		} else {
			return false;
		}
	}

	/**
	 * 項目を移動する
	 * 
	 * @param fromIndexes
	 *            移動する項目
	 * @param toIndex
	 *            移動先
	 * @return 変更が加わった一番上の行
	 */
	public int moveObjects(int[] fromIndexes, int toIndex) {
		// toIndex must be an existing row; -1 means nothing moved.
		if (toIndex < 0 || toIndex >= this.getRowCount()) {
			return -1;
		}

		ArrayList<V> moveList = new ArrayList<V>();

		Arrays.sort(fromIndexes);

		// 範囲内に挿入位置がある場合エラー
		if (fromIndexes.length > 1 && fromIndexes[0] <= toIndex
				&& toIndex <= fromIndexes[fromIndexes.length - 1]) {
			return -1;
		}
		
		int insertIndex = toIndex;

		// Removing from the highest index down keeps the lower indexes valid. Each removed row
		// that lies above toIndex shifts the target up by one, so insertIndex counts down; e.g.
		// rows {1, 2} with toIndex 5 leave insertIndex at 3.
		for (int i = fromIndexes.length - 1; i >= 0; i -= 1) {
			V label = this.removeRowObject(fromIndexes[i]);
			
			if (fromIndexes[i] < toIndex) {
				insertIndex -= 1;
			}
			
			if (label != null) {
				fireTableRowsDeleted(fromIndexes[i], fromIndexes[i]);
				moveList.add(label);
			}
		}

		if (moveList.size() == 0) {
			return -1;
		}

		// When rows moved downward, the block lands after the row that was at toIndex; in the
		// example insertIndex goes from 3 to 4. When rows moved upward, the block lands before
		// that row.
		if (insertIndex < toIndex) {
			insertIndex += 1;
		}		
		
		// moveList holds the rows in reverse order. Inserting each one at the same index pushes
		// the earlier ones down, so the block keeps its original order, e.g. row 1 at 4 and row 2
		// at 5.
		for (int i = 0; i < moveList.size(); i += 1) {
			this.addRowObject(insertIndex, moveList.get(i));
			this.fireTableRowsInserted(insertIndex, insertIndex);
		}

		// This is the first row of the inserted block.
		return insertIndex;
	}

	/**
	 * toIndex is read after the removal, so it is the row's final index; moving row 1 to 3 leaves
	 * that row at index 3.
	 */
	public boolean moveObject(int fromIndex, int toIndex) {
		if (fromIndex >= 0 && fromIndex < getRowCount()) {
			if (toIndex >= 0 && toIndex < getRowCount()) {
				V tmpLabel = removeRowObject(fromIndex);

				if (tmpLabel == null) {
					return false;
				}

				fireTableRowsDeleted(fromIndex, fromIndex);

				addRowObject(toIndex, tmpLabel);
				fireTableRowsInserted(toIndex, toIndex);
				return true;
			}
		}
		return false;
	}

}
