/*
 * Edits an enum-typed property through a combo box supplied as the custom editor. The subclass
 * provides the constants that fill the model and the renderer that draws them. Each selection
 * change fires a "value" property change. setEnabled and setUndefined both end in updateState, so
 * the combo box is usable only while the editor is enabled and the value is defined.
 */
package jp.drarelor.inkpod.extshape.util;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.ListCellRenderer;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorSupport;

public abstract class AbstractEnumPropertyEditor<E extends Enum<E>>
        extends ObjectPropertyEditorSupport {

    private JComboBox comboBox;
    private DefaultComboBoxModel model;
    private Class<E> enumClass;

    public AbstractEnumPropertyEditor(Class<E> enumClass, Object object) {
        super(object);
        this.enumClass = enumClass;
        // getValues and createListCellRenderer run inside this constructor, before any subclass
        // fields are initialized, so overrides must not depend on those fields.
        model = new DefaultComboBoxModel<>(getValues());
        comboBox = new JComboBox<>(model);
        comboBox.setRenderer(createListCellRenderer());
        comboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // Also fires when setValue changes the selection, not only on user input.
                firePropertyChangeEvent("value");
            }
        });
    }

    protected abstract E[] getValues();

    protected abstract ListCellRenderer createListCellRenderer();

    public boolean supportsCustomEditor() {
        return true;
    }

    public Component getCustomEditor() {
        return comboBox;
    }

    public void setValue(Object value) {
        // Values not of the enum type, including null, are ignored and the current selection is
        // kept.
        if (enumClass.isInstance(value)) {
            comboBox.setSelectedItem(value);
        }
    }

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

}
