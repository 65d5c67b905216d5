/*
 * Edits a Font value through a FontSampleButton that is fitted with a JFontChooser.
 * FontPropertyEditor forwards each ObjectPropertyEditor method to an inner DelegateEditor, which
 * owns the button; the value is whatever font the button holds at that moment. A "selectedFont"
 * change on the button is re-fired as a "value" change, and the enabled and undefined flags
 * together decide whether the button can be used.
 */
package jp.drarelor.inkpod.objectinfo.editors;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import jp.drarelor.inkpod.gui.FontSampleButton;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorSupport;

import say.swing.JFontChooser;

public class FontPropertyEditor implements ObjectPropertyEditor {
    private DelegateEditor delegateEditor;

    public FontPropertyEditor(Object object) {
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
        private FontSampleButton fontSampleButton;

        public DelegateEditor(Object object) {
            super(object, FontPropertyEditor.this);

            // Unlike the other editors, this constructor never calls updateState, so the button
            // keeps its initial enabled state until setEnabled, setEditable or setUndefined is
            // called.
            createEditor();
        }

        @Override
        public Component getCustomEditor() {
            return fontSampleButton;
        }

        public void createEditor() {
            FontSampleButton button = new FontSampleButton();
            JFontChooser fontChooser = new JFontChooser();
            fontChooser.setFont(new Font("Dialog", Font.PLAIN, 12));
            button.setFontChooser(fontChooser);
            // The button reports a new choice only as "selectedFont"; re-firing it as "value" is
            // what lets listeners of this editor see the change.
            button.addPropertyChangeListener("selectedFont", new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    firePropertyChangeEvent("value");
                }
            });
            fontSampleButton = button;
        }

        @Override
        public boolean supportsCustomEditor() {
            return true;
        }

        @Override
        public void setValue(Object value) {
            // Anything other than a Font, null included, is dropped without touching the button.
            if (! (value instanceof Font)) {
                return;
            }

            fontSampleButton.setSelectedFont((Font) value);
        }

        @Override
        public Object getValue() {
            return fontSampleButton.getSelectedFont();
        }

        @Override
        public String getAsText() {
            // The style is not part of the text: a plain and a bold 12-point Dialog font both give
            // "Dialog 12pt".
            Font font = (Font) getValue();
            return font.getFamily() + " " + font.getSize() + "pt";
        }

        @Override
        public void setEnabled(boolean enabled) {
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

        /**
         * Editability is not consulted, so an enabled, defined but non-editable editor still
         * leaves the button usable.
         */
        protected void updateState() {
            fontSampleButton.setEnabled(isEnabled() && (! isUndefined()));
        }
    }
}
