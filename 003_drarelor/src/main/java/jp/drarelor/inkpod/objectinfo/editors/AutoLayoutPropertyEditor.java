/*
 * Shows a boolean property as a single check box centred in a panel. The box's selection state
 * serves as the stored value in place of the superclass's value. setValue copies a Boolean into
 * the box and getValue reads it back, while setEnabled and setUndefined re-derive whether the box
 * can be clicked.
 */
package jp.drarelor.inkpod.objectinfo.editors;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorSupport;
import jp.drarelor.inkpod.pi.shape.VerticalAlign;

public class AutoLayoutPropertyEditor extends ObjectPropertyEditorSupport {

    //-------------------------------------------------------------------------
    //  Fields
    //-------------------------------------------------------------------------

    private Container container;
    private JCheckBox checkBox;

    //-------------------------------------------------------------------------
    //  Public Constructors
    //-------------------------------------------------------------------------

    public AutoLayoutPropertyEditor(Object object) {
        super(object);
        createEditor();
    }

    //-------------------------------------------------------------------------
    //  PropertyEditorSupport
    //-------------------------------------------------------------------------

    public boolean supportsCustomEditor() {
        return true;
    }

    public Component getCustomEditor() {
        return container;
    }

    //-------------------------------------------------------------------------
    //  Public methods
    //-------------------------------------------------------------------------

    protected void createEditor() {
        container = new JPanel();

        GridBagLayout layout = new GridBagLayout();
        container.setLayout(layout);

        // Weight 1.0 in both directions with fill NONE and a CENTER anchor keeps the check box at
        // its natural size in the middle of the panel, however large the cell grows.
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 1;
        gc.gridy = 1;
        gc.weightx = 1.0;
        gc.weighty = 1.0;
        gc.fill = GridBagConstraints.NONE;
        gc.anchor = GridBagConstraints.CENTER;

        checkBox = new JCheckBox();
        container.add(checkBox, gc);
    }

    /**
     * Declared public so outside code can fire the property change; it adds no behaviour of its
     * own.
     */
    public void firePropertyChangeEvent(String name) {
        super.firePropertyChangeEvent(name);
    }

    public JCheckBox getCheckBox() {
        return checkBox;
    }

    /*
     * @see java.beans.PropertyEditorSupport#setAsText(java.lang.String)
     */
    @Override
    public void setAsText(String text) {
        setValue(VerticalAlign.valueOf(text));
    }

    /*
     * @see java.beans.PropertyEditorSupport#getAsText()
     */
    @Override
    public String getAsText() {
        if (getValue() instanceof VerticalAlign) {
            return ((VerticalAlign)getValue()).name();
        }
        else {
            return null;
        }
    }

    @Override
    public void setValue(Object value) {
        if (value instanceof Boolean) {
            checkBox.setSelected(((Boolean)value).booleanValue());
        }
    }

    public Object getValue() {
        // Autoboxed from the current selection, so this never returns null.
        return checkBox.isSelected();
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
        // Both setters above route through here so the box reflects the latest flags: it is
        // clickable only when enabled and not undefined.
        checkBox.setEnabled(isEnabled() && !isUndefined());
    }

}
