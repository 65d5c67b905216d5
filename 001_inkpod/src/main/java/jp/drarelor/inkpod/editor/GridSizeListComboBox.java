/*
 * Combo box of grid sizes that starts with a single String item "10"; setGridSizeList replaces
 * every item with Integer values, so item types differ before and after that call. Each time, the
 * maximum size is capped at the preferred size.
 */
package jp.drarelor.inkpod.editor;

import javax.swing.Action;
import javax.swing.JComboBox;

public class GridSizeListComboBox extends JComboBox {


	public GridSizeListComboBox(Action action) {
		addItem("10");
		setAction(action);
		setMaximumSize(getPreferredSize());
	}

	public void setGridSizeList(GridSizeList gridSizeList) {
    	removeAllItems();
		int[] sizeList = gridSizeList.getGridSizeList();
		for (int i = 0; i < sizeList.length; i++) {
			addItem(new Integer(sizeList[i]));
		}
		setMaximumSize(getPreferredSize());
	}
}
