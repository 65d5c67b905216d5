/*
 * Shows a Boolean table cell as one shared check box, painted in the table's normal or selection
 * colours.
 */
package jp.drarelor.inkpod.gui;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renders a Boolean cell with the given check box, in the table's selection colours.
 */
public class CheckBoxTableCellRenderer implements TableCellRenderer {

    /**
     * One instance is set up again and returned for every cell, so the returned component reflects
     * only the most recent call.
     */
    private final JCheckBox checkBox;

    public CheckBoxTableCellRenderer(JCheckBox checkBox) {
        this.checkBox = checkBox;
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        // Null, false or any value that is not a Boolean shows as unchecked.
        checkBox.setSelected(Boolean.TRUE.equals(value));
        // Made opaque so that the background colour set below is painted rather than showing
        // through.
        checkBox.setOpaque(true);
        if (isSelected) {
            checkBox.setForeground(table.getSelectionForeground());
            checkBox.setBackground(table.getSelectionBackground());
        } else {
            checkBox.setForeground(table.getForeground());
            checkBox.setBackground(table.getBackground());
        }
        return checkBox;
    }
}
