/*
 * Implements ObjectPropertyEditor for boolean values by forwarding each interface method to an
 * inner DelegateEditor. The delegate extends ObjectPropertyEditorSupport and owns a centred check
 * box. Listeners registered on the outer editor are stored on the delegate. Any change to the
 * check box's selection, whether from a click or from setValue, is reported as a "value" property
 * change, so listeners must call getValue to read the new state.
 */
package jp.drarelor.inkpod.objectinfo.editors;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorSupport;

public class CheckBoxPropertyEditor implements ObjectPropertyEditor {

    //-------------------------------------------------------------------------
    //  Fields
    //-------------------------------------------------------------------------

    private DelegateEditor delegateEditor;

    //-------------------------------------------------------------------------
    //  Public Constructors
    //-------------------------------------------------------------------------

    public CheckBoxPropertyEditor(Object object) {
        delegateEditor = new DelegateEditor(object);
    }

    //-------------------------------------------------------------------------
    //  Implements ObjectPropertyEditor
    //-------------------------------------------------------------------------

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        delegateEditor.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        delegateEditor.removePropertyChangeListener(listener);
    }

    public void setObject(Object object) {
        delegateEditor.setObject(object);
    }

    public Object getObject() {
        return delegateEditor.getObject();
    }

    public String getAsText() {
        return delegateEditor.getAsText();
    }

    public Component getCustomEditor() {
        return delegateEditor.getCustomEditor();
    }

    public Object getValue() {
        return delegateEditor.getValue();
    }

    public boolean isPaintable() {
        return delegateEditor.isPaintable();
    }

    public void paintValue(Graphics g, Rectangle box) {
        delegateEditor.paintValue(g, box);
    }

    public void setAsText(String text) {
        delegateEditor.setAsText(text);
    }

    public void setValue(Object value) {
        delegateEditor.setValue(value);
    }

    public boolean supportsCustomEditor() {
        return delegateEditor.supportsCustomEditor();
    }

    /**
     * The delegate treats editability as enablement, so turning editing off also greys out the
     * check box.
     */
    public void setEditable(boolean editable) {
        delegateEditor.setEditable(editable);
    }

    public boolean isEditabled() {
        return delegateEditor.isEditabled();
    }

    public void setEnabled(boolean enale) {
        delegateEditor.setEnabled(enale);
    }

    public boolean isEnabled() {
        return delegateEditor.isEnabled();
    }

    public void setUndefined(boolean undefined) {
        delegateEditor.setUndefined(undefined);
    }

    public boolean isUndefined() {
        return delegateEditor.isUndefined();
    }

    //-------------------------------------------------------------------------
    //  Inner Classes
    //-------------------------------------------------------------------------

    protected class DelegateEditor extends ObjectPropertyEditorSupport {

        //---------------------------------------------------------------------
        //  Fields
        //---------------------------------------------------------------------

        private Container container;
        private JCheckBox checkBox;

        //---------------------------------------------------------------------
        //  Public Constructors
        //---------------------------------------------------------------------

        public DelegateEditor(Object object) {
            super(object, CheckBoxPropertyEditor.this);
            container = new JPanel();

            GridBagLayout layout = new GridBagLayout();
            container.setLayout(layout);

            GridBagConstraints gc = new GridBagConstraints();
            gc.gridx = 1;
            gc.gridy = 1;
            gc.weightx = 1.0;
            gc.weighty = 1.0;
            gc.fill = GridBagConstraints.NONE;
            gc.anchor = GridBagConstraints.CENTER;

            checkBox = new JCheckBox();
            container.add(checkBox, gc);

            // Listening on the button model also catches programmatic setSelected calls. The model
            // fires only when the state actually flips, so setValue(true) on an already selected
            // box produces no event.
            checkBox.getModel().addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    // Null is passed for both the old and the new value, so a listener learns the
                    // current state only by calling getValue.
                    firePropertyChangeEvent("value", null, null);
                            }
                        });
        }

        //---------------------------------------------------------------------
        //  ObjectPropertyEditorSupport
        //---------------------------------------------------------------------

        public Component getCustomEditor() {
            return container;
        }

        public boolean supportsCustomEditor() {
            return true;
        }

        //---------------------------------------------------------------------
        //  PropertyEditor methods
        //---------------------------------------------------------------------

        public void setAsText(String text) {
            // Boolean.valueOf is case-insensitive and never throws: "TRUE" selects the box, while
            // "yes", "" or null clear it.
            setValue(Boolean.valueOf(text));
        }

        public void setValue(Object value) {
            // Non-Boolean values, including null, are ignored, so the box keeps its previous
            // state.
            if (value instanceof Boolean) {
                checkBox.setSelected(((Boolean)value).booleanValue());
            }
        }

        public Object getValue() {
            // Returned as a boxed Boolean read from the box, never null.
            return checkBox.isSelected();
        }

        public void setEditable(boolean editable) {
            // Editability is mapped onto the enabled flag. setEnabled already refreshes the box,
            // so the second updateState only repeats that work.
            setEnabled(editable);
            updateState();
        }

        public void setEnabled(boolean enabled) {
            super.setEnabled(enabled);
            updateState();
        }

        public void setUndefined(boolean undefined) {
            super.setUndefined(undefined);
            updateState();
        }

        private void updateState() {
            // Example: enabled true with undefined true leaves the box disabled; only enabled and
            // defined lets the user click it.
            checkBox.setEnabled(isEnabled() && !isUndefined());
        }

    }

}
