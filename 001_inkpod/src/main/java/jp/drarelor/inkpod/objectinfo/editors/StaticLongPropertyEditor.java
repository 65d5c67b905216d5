/*
 * Provides a read-only editor that shows a Long value as plain decimal text in a JLabel. The outer
 * class forwards every ObjectPropertyEditor call to an inner DelegateEditor. The delegate's
 * setValue writes each accepted value both to the label and to the support base class, so the
 * label and getValue stay in step. Editing requests are ignored, and the undefined state greys out
 * the label.
 */
package jp.drarelor.inkpod.objectinfo.editors;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorSupport;

/**
 * スタティックテキストフィールドを用いたlong値エディタ
 */
public class StaticLongPropertyEditor implements ObjectPropertyEditor {

    /**
     * Receives every interface call made on this editor.
     */
    private ObjectPropertyEditor delegateEditor;

    public StaticLongPropertyEditor(Object object) {
        super();
        // The delegate builds its label in its constructor, so getCustomEditor returns a component
        // from the start.
        this.delegateEditor = new DelegateEditor(object);
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        this.delegateEditor.addPropertyChangeListener(listener);
    }

    @Override
    public String getAsText() {
        return this.delegateEditor.getAsText();
    }

    @Override
    public Component getCustomEditor() {
        return this.delegateEditor.getCustomEditor();
    }

    @Override
    public Object getObject() {
        return this.delegateEditor.getObject();
    }

    @Override
    public Object getValue() {
        return this.delegateEditor.getValue();
    }

    @Override
    public boolean isPaintable() {
        return this.delegateEditor.isPaintable();
    }

    @Override
    public void paintValue(Graphics g, Rectangle box) {
        this.delegateEditor.paintValue(g, box);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        this.delegateEditor.removePropertyChangeListener(listener);
    }

    @Override
    public void setAsText(String text) {
        this.delegateEditor.setAsText(text);
    }

    @Override
    public void setValue(Object value) {
        this.delegateEditor.setValue(value);
    }

    @Override
    public boolean supportsCustomEditor() {
        return this.delegateEditor.supportsCustomEditor();
    }

    @Override
    public void setEditable(boolean editable) {
        this.delegateEditor.setEditable(editable);
    }

    @Override
    public boolean isEditabled() {
        return this.delegateEditor.isEditabled();
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.delegateEditor.setEnabled(enabled);
    }

    @Override
    public boolean isEnabled() {
        return this.delegateEditor.isEnabled();
    }

    @Override
    public void setUndefined(boolean undefined) {
        this.delegateEditor.setUndefined(undefined);
    }

    @Override
    public boolean isUndefined() {
        return this.delegateEditor.isUndefined();
    }

    /**
     * 内部デリゲートエディタ
     */
    protected class DelegateEditor extends ObjectPropertyEditorSupport {

        private JLabel label;

        public DelegateEditor(Object object) {
            super(object, StaticLongPropertyEditor.this);
            // The label starts with no text until setValue is first called.
            label = new JLabel();
        }

        @Override
        public boolean supportsCustomEditor() {
            return true;
        }

        @Override
        public void setValue(Object value) {
            if (value == null) {
                // Null is shown and stored as 0.
                value = Long.valueOf(0);
            }
            // Only Long values are accepted; an Integer 5 or a String "5" is dropped silently, and
            // the label and stored value keep their previous contents.
            if (value instanceof Long) {
                // The label and the base class's value are both updated.
                label.setText(value.toString());
                super.setValue(value);
            }
        }

        @Override
        public Component getCustomEditor() {
            // Returns the same label every time; its text changes only through setValue.
            return label;
        }

        @Override
        public void setEditable(boolean editable) {
            // 参照専用のため何もしない
        }

        @Override
        public boolean isEditabled() {
            // Always reports read-only, whatever setEditable was given.
            return false;
        }

        @Override
        public void setUndefined(boolean undefined) {
            super.setUndefined(undefined);
            updateState();
        }

        protected void updateState() {
            // The label is greyed out only while undefined; setEnabled is inherited and does not
            // touch the label.
            label.setEnabled(!isUndefined());
        }
    }
}
