/*
 * Chooses a text renderer name from a fixed list: null, shown with the default label, or
 * "markdown". The selected combo item is the value itself, and each item event reports a "value"
 * property change. updateState disables the combo box while the editor is disabled or undefined.
 */
package jp.drarelor.inkpod.pi.shape.editors;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorSupport;

public class TextRendererPropertyEditor extends ObjectPropertyEditorSupport {
    private JComboBox comboBox;
    private DefaultComboBoxModel model = new DefaultComboBoxModel<>();

    public TextRendererPropertyEditor(Object object) {
        super(object);

        // Null is a real entry that stands for the default renderer; the cell renderer gives it a
        // label.
        model.addElement(null);
        model.addElement("markdown");

        comboBox = new JComboBox<>(model);
        comboBox.setRenderer(new TextRendererNameListCellRenderer());
        comboBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                firePropertyChangeEvent("value");
            }
        });
    }

    @Override
    public boolean supportsCustomEditor() {
        return true;
    }

    @Override
    public Component getCustomEditor() {
        return comboBox;
    }

    @Override
    public void setValue(Object value) {
        // The combo box is not editable, so a value not in the model leaves the selection
        // unchanged, while null selects the default entry.
        comboBox.setSelectedItem(value);
    }

    @Override
    public Object getValue() {
        return comboBox.getSelectedItem();
    }


    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateState();
    }

    @Override
    public void setUndefined(boolean undefined) {
        super.setUndefined(undefined);
        updateState();
    }

    protected void updateState() {
        comboBox.setEnabled(isEnabled() && !isUndefined());
    }

    public static class TextRendererNameListCellRenderer extends DefaultListCellRenderer {
        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                boolean cellHasFocus) {
            // Only null is replaced; "markdown" is shown as it is.
            if (value == null) {
                value = "デフォルト";
            }

            return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        }
    }
}
