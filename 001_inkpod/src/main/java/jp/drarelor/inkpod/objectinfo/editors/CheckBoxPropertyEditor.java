/*
 * Boolean property editor whose value lives in a checkbox centered in a panel. The outer class
 * forwards every call to an inner delegate built on the shared editor support and hands the outer
 * instance to it. The delegate overrides value, text and state handling, so the checkbox selection
 * is the value and the checkbox's enabled state follows the enabled, editable and undefined flags.
 * Because it offers a custom component, the group editor support shows the panel rather than a
 * text field.
 */
package jp.drarelor.inkpod.objectinfo.editors;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorSupport;

public class CheckBoxPropertyEditor implements ObjectPropertyEditor {
    
    private DelegateEditor delegateEditor;
    
    public CheckBoxPropertyEditor(Object object) {
        this.delegateEditor = new DelegateEditor(object);
    }
    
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
    
    public void setEditable(boolean editable) {
        delegateEditor.setEditable(editable);
    }

    public boolean isEditabled() {
        return delegateEditor.isEditabled();
    }

    public void setEnabled(boolean enable) {
        delegateEditor.setEnabled(enable);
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

    /**
     * An inner, non-static class, so it can pass the enclosing editor to the support class and is
     * reached only through it.
     */
    protected class DelegateEditor extends ObjectPropertyEditorSupport {
        
        private Container container = new JPanel();
        private JCheckBox checkBox;
        
        public DelegateEditor(Object object) {
            super(object, CheckBoxPropertyEditor.this);
            
            // One grid cell with full weight, no fill and a center anchor keeps the checkbox at
            // its natural size in the middle of whatever space the panel gets.
            container.setLayout(new GridBagLayout());
            GridBagConstraints gc = new GridBagConstraints();
            gc.gridx = 1;
            gc.gridy = 1;
            gc.weightx = 1.0;
            gc.weighty = 1.0;
            gc.fill = GridBagConstraints.NONE;
            gc.anchor = GridBagConstraints.CENTER;
            
            this.checkBox = new JCheckBox();
            container.add(checkBox, gc);
            
            // Only user clicks fire action events; setSelected from setValue does not, so
            // programmatic changes send no value event. The event carries null for both old and
            // new values, so listeners have to read getValue themselves.
            this.checkBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    firePropertyChangeEvent(
                            "value", null, null);
                }
            });
        }
        
        @Override
        public Component getCustomEditor() {
            return container;
        }

        @Override
        public boolean supportsCustomEditor() {
            return true;
        }

        @Override
        public void setAsText(String text) {
            // Boolean.valueOf matches "true" case-insensitively; any other text, including null,
            // selects false rather than raising a validation error.
            setValue(Boolean.valueOf(text));
        }

        @Override
        public void setValue(Object value) {
            // Non-Boolean values, including null, leave the selection as it was.
            if (value instanceof Boolean) {
                this.checkBox.setSelected(((Boolean)value).booleanValue());
            }
        }

        @Override
        public Object getValue() {
            // Reads the selection on each call, so the value is never null.
            return this.checkBox.isSelected();
        }

        @Override
        public void setEditable(boolean value) {
            // A checkbox has no read-only mode, so editable maps onto enabled: passing false
            // disables the checkbox and also makes isEnabled report false.
            setEnabled(value);
            updateState();
        }

        @Override
        public void setEnabled(boolean value) {
            super.setEnabled(value);
            updateState();
        }

        @Override
        public void setUndefined(boolean undefined) {
            super.setUndefined(undefined);
            updateState();
        }

        private void updateState() {
            // Example: enabled but undefined gives a disabled checkbox; it becomes clickable again
            // only when it is enabled and not undefined.
            this.checkBox.setEnabled(isEnabled() && !isUndefined());
        }
        
    }
}
