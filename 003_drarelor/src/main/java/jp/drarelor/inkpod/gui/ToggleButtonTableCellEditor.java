/*
 * Edits a boolean table cell with a toggle button inside a panel that takes the row's selection
 * background. When the table starts editing, the cell value sets the button state without ending
 * the edit. A later user toggle changes the button model, and its item listener then stops
 * editing, so the table reads the button's selected state back as a Boolean.
 */
package jp.drarelor.inkpod.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.table.TableCellEditor;

public class ToggleButtonTableCellEditor extends AbstractCellEditor implements TableCellEditor {

    private JToggleButton button;
    private JPanel panel;
    /**
     * Runs on every selection change of the button model; stopping editing at once makes a single
     * click commit the new value.
     */
    private final ItemListener itemListener = new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent e) {
            if(!updatingState) {
                fireEditingStopped();
            }
        }
    };
    // suppresses fireEditingStopped while the editor sets the button state itself
    private boolean updatingState;

    public ToggleButtonTableCellEditor() {
        this(new JToggleButton());
    }

    public ToggleButtonTableCellEditor(JToggleButton button) {
        panel = new JPanel();

        this.button = button;
        this.button.getModel().addItemListener(itemListener);

        panel.setLayout(new BorderLayout(0, 0));
    }

    @Override
    public Object getCellEditorValue() {
        // Returned as a Boolean, the same type the editor accepts when editing starts.
        return button.isSelected();
    }

    @Override
    public boolean isCellEditable(EventObject anEvent) {
        // Any event, including a single click, may start editing.
        return true;
    }

    @Override
    public boolean shouldSelectCell(EventObject anEvent) {
        return true;
    }

    @Override
    public boolean stopCellEditing() {
        return super.stopCellEditing();
    }

    @Override
    public void cancelCellEditing() {
        super.cancelCellEditing();
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        panel.add(button, BorderLayout.CENTER);

        // A value that is not a Boolean, including null, leaves the button in whatever state the
        // previous cell left it.
        if(value instanceof Boolean) {
            final boolean b = ((Boolean) value).booleanValue();

            // Set before setSelected so the listener does not end editing for a change the editor
            // makes itself; the finally clears it even if setSelected throws.
            updatingState = true;

            try {
                button.setSelected(b);
            }
            finally {
                updatingState = false;
            }
        }

        // The button paints no background or border, so only the panel's color shows behind it.
        button.setFocusPainted(false);
        button.setBorderPainted(false);
        button.setOpaque(false);
        button.setContentAreaFilled(false);

        if(isSelected) {
            panel.setBackground(table.getSelectionBackground());
        }
        else {
            panel.setBackground(table.getBackground());
        }

        panel.setOpaque(true);

        return panel;
    }
}
