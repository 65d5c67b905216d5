/*
 * Edits an ObjectVisibility with a combo box that holds the two values, drawn by
 * ObjectVisibilityListCellRenderer, and fires a "value" change on each item event.
 */
package jp.drarelor.inkpod.objectinfo.editors;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorSupport;
import jp.drarelor.inkpod.pi.model.ObjectVisibility;

public class ObjectVisibilityProppertyEditor extends ObjectPropertyEditorSupport {
    private JComboBox comboBox;
    private DefaultComboBoxModel model;

    public ObjectVisibilityProppertyEditor(Object object) {
        super(object);

        this.model = new DefaultComboBoxModel();
        this.model.addElement(ObjectVisibility.VISIBLE);
        // DefaultComboBoxModel selects the first element added, so the combo starts on VISIBLE.
        this.model.addElement(ObjectVisibility.VISIBLE_ONLY_IN_EDITING);

        this.comboBox = new JComboBox(this.model);
        this.comboBox.setRenderer(new ObjectVisibilityListCellRenderer());

        this.comboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // JComboBox sends a deselect event for the old item and a select event for the new
                // one, so one change fires "value" twice.
                firePropertyChangeEvent("value");
            }
        });
    }

    public boolean supportsCustomEditor() {
        return true;
    }

    public Component getCustomEditor() {
        return this.comboBox;
    }

    public void setValue(Object value) {
        // Values of other types, including null, leave the selection unchanged.
        if (value instanceof ObjectVisibility) {
            this.comboBox.setSelectedItem(value);
        }
    }

    public Object getValue() {
        return this.comboBox.getSelectedItem();
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateState();
    }

    public void setUndefined(boolean undefined) {
        super.setUndefined(undefined);
        updateState();
    }

    /**
     * The combo is usable only when the editor is enabled and its value is defined.
     */
    protected void updateState() {
        this.comboBox.setEnabled(isEnabled() && !isUndefined());
    }
}
