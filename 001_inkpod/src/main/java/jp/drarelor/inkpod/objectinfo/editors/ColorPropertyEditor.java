/*
 * Edits a colour property with a ColorChooserDropdownButton. Each ObjectPropertyEditor call is
 * forwarded to an inner DelegateEditor, which gets the base behaviour from
 * ObjectPropertyEditorSupport and owns the button. When the button's selected colour changes, a
 * "value" property change is fired. The enabled, editable and undefined states together decide
 * whether the button can be used.
 */
package jp.drarelor.inkpod.objectinfo.editors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import jp.drarelor.inkpod.gui.ColorChooserDropdownButton;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorSupport;

/**
 * Color property editor that forwards every call to a DelegateEditor built around a
 * ColorChooserDropdownButton.
 */
public class ColorPropertyEditor implements ObjectPropertyEditor {
    /**
     * Created once in the constructor; all of the editor's state lives in it.
     */
    private DelegateEditor delegateEditor;

    public ColorPropertyEditor(Object object) {
        delegateEditor = new DelegateEditor(object);
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        delegateEditor.addPropertyChangeListener(listener);
    }

    public void setObject(Object object) {
        delegateEditor.setObject(object);
    }

    @Override
    public Object getObject() {
        return delegateEditor.getObject();
    }

    @Override
    public String getAsText() {
        return delegateEditor.getAsText();
    }

    @Override
    public Component getCustomEditor() {
        return delegateEditor.getCustomEditor();
    }

    @Override
    public Object getValue() {
        return delegateEditor.getValue();
    }

    @Override
    public boolean isPaintable() {
        return delegateEditor.isPaintable();
    }

    @Override
    public void paintValue(Graphics g, Rectangle box) {
        delegateEditor.paintValue(g, box);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        delegateEditor.removePropertyChangeListener(listener);
    }

    @Override
    public void setAsText(String text) {
        delegateEditor.setAsText(text);
    }

    @Override
    public void setValue(Object value) {
        delegateEditor.setValue(value);
    }

    @Override
    public boolean supportsCustomEditor() {
        return delegateEditor.supportsCustomEditor();
    }

    @Override
    public void setEditable(boolean editable) {
        delegateEditor.setEditable(editable);
    }

    @Override
    public boolean isEditabled() {
        return delegateEditor.isEditabled();
    }

    @Override
    public void setEnabled(boolean enable) {
        delegateEditor.setEnabled(enable);
    }

    @Override
    public boolean isEnabled() {
        return delegateEditor.isEnabled();
    }

    @Override
    public void setUndefined(boolean undefined) {
        delegateEditor.setUndefined(undefined);
    }

    @Override
    public boolean isUndefined() {
        return delegateEditor.isUndefined();
    }

    protected class DelegateEditor extends ObjectPropertyEditorSupport {
        private ColorChooserDropdownButton colorButton;

        public DelegateEditor(Object object) {
            // Passes the outer editor to the support class along with the edited object.
            super(object, ColorPropertyEditor.this);

            // The button must exist before setValue, getValue or updateState run, since each of
            // them uses colorButton without a null check.
            createEditor();
        }

        @Override
        public Component getCustomEditor() {
            return colorButton;
        }

        public void createEditor() {
            ColorChooserDropdownButton button = new ColorChooserDropdownButton();
            button.addPropertyChangeListener("selectedColor", new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    // Any change of the button's "selectedColor" is reported to listeners as a
                    // change of "value".
                    firePropertyChangeEvent("value");
                }
            });
            colorButton = button;
        }

        @Override
        public boolean supportsCustomEditor() {
            return true;
        }

        @Override
        public void setValue(Object value) {
            // Null and non-Color values are ignored and the current colour stays.
            if (! (value instanceof Color)) {
                return;
            }

            colorButton.setSelectedColor((Color) value);
        }

        @Override
        public Object getValue() {
            return colorButton.getSelectedColor();
        }

        @Override
        public String getAsText() {
            Color color = (Color) getValue();
            // The mask drops alpha, and %06x pads to six digits. Color(0, 128, 255) has getRGB()
            // 0xff0080ff, which masks to 0x0080ff and gives "#0080ff". No colour gives "".
            return color == null ? "" : String.format("#%06x", color.getRGB() & 0x00ffffff);
        }

        @Override
        public void setEnabled(boolean enabled) {
            // The base state is stored first, because updateState reads it back through the
            // getters.
            super.setEnabled(enabled);
            updateState();
        }

        @Override
        public void setEditable(boolean editable) {
            super.setEditable(editable);
            updateState();
        }

        @Override
        public void setUndefined(boolean undefined) {
            super.setUndefined(undefined);
            updateState();
        }

        protected void updateState() {
            // The button is usable only when the editor is enabled, editable and not undefined;
            // any one of these alone disables it.
            colorButton.setEnabled(isEnabled() && isEditabled() && (! isUndefined()));
        }
    }
}
