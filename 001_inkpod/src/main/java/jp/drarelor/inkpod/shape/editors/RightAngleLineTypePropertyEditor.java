/*
 * Edits a RightAngleLineType through a combo box that lists every constant and draws them with
 * RightAngleLineTypeListCellRendrerer. The combo box holds the value: setValue selects an item and
 * getValue reads the selection. Each item event is reported as a "value" property change.
 */
package jp.drarelor.inkpod.shape.editors;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorSupport;
import jp.drarelor.inkpod.shape.RightAngleLineType;

public class RightAngleLineTypePropertyEditor extends ObjectPropertyEditorSupport {

    private JComboBox comboBox;

    private DefaultComboBoxModel model = new DefaultComboBoxModel(RightAngleLineType.values());

    public RightAngleLineTypePropertyEditor(Object object) {
        super(object);

        comboBox = new JComboBox(model);
        comboBox.setRenderer(new RightAngleLineTypeListCellRendrerer());
        comboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // A selection change fires one item event for the deselected item and one for the
                // selected item, whether it comes from the user or from setValue. Listeners may
                // therefore hear of it twice.
                firePropertyChangeEvent("value");
            }
        });
    }

    public boolean supportsCustomEditor(){
        return true;
    }

    public Component getCustomEditor(){
        return comboBox;
    }

    public void setValue(Object value) {
        // Ignores non-enum values, null included, and keeps the previous selection.
        if (value instanceof RightAngleLineType){
            comboBox.setSelectedItem(value);
        }
    }

    public Object getValue() {
        return comboBox.getSelectedItem();
    }

    public void setEnabled(boolean enabled){
        super.setEnabled(enabled);
        updateState();
    }

    public void setUndefined(boolean undefined){
        super.setUndefined(undefined);
        updateState();
    }

    protected void updateState(){
        // Both setters route through here, so the box is usable only while the editor is enabled
        // and not undefined.
        comboBox.setEnabled(isEnabled() && !isUndefined());
    }
}
