/*
 * Combo box of grid spacings that starts with a single placeholder entry and is refilled from a
 * GridSizeList; a spacing of 0 is shown as a text label instead of the number.
 */
package jp.drarelor.inkpod.editor;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

public class GridSizeListComboBox extends JComboBox {

    public GridSizeListComboBox(Action action) {
        super();

        // The placeholder gives the box a preferred size before any list is set, and that size
        // then becomes its maximum size.
        addItem("10");
        setAction(action);
        setMaximumSize(getPreferredSize());
        setRenderer(new GridSizeListCellRenderer());
    }

    public void setGridSizeList(GridSizeList gridSizeList) {
        removeAllItems();
        int[] sizeList = gridSizeList.getGridSizeList();
        for (int i = 0; i < sizeList.length; i++) {
            addItem(new Integer(sizeList[i]));
        }
        // Refits the maximum to the new entries so layouts don't stretch the box.
        setMaximumSize(getPreferredSize());
    }

    private static class GridSizeListCellRenderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            Integer zero = 0;
            // equals on an Integer matches only Integer 0, so the initial String entry and all
            // other values render unchanged.
            if (zero.equals(value)) {
                value = "なし";
            }
            return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        }
    }
}
