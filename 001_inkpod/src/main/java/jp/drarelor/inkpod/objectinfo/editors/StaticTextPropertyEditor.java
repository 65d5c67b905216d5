/*
 * Provides a read-only editor that shows any value's string form in a borderless, non-editable
 * JTextField. The outer class forwards every ObjectPropertyEditor call to an inner DelegateEditor,
 * which owns the field and writes each value into it. Because it is a text field rather than a
 * label, the text can be selected and scrolled but not changed. Editing requests are ignored, and
 * the undefined state greys out the field.
 */
package jp.drarelor.inkpod.objectinfo.editors;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;

import javax.swing.JTextField;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorSupport;

/**
 * スタティックテキストフィールドを用いた文字列参照エディタ
 */
public class StaticTextPropertyEditor implements ObjectPropertyEditor {

    /**
     * Receives every interface call made on this editor.
     */
    private ObjectPropertyEditor delegateEditor;

    public StaticTextPropertyEditor(Object object) {
        super();
        // The delegate builds its text field in its constructor, so getCustomEditor returns a
        // component from the start.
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

        private JTextField label;

        public DelegateEditor(Object object) {
            super(object, StaticTextPropertyEditor.this);
            label = new JTextField();
            // A non-editable field with no border looks like a label but still lets the user
            // select and copy the text.
            label.setEditable(false);
            label.setBorder(null);
        }

        @Override
        public boolean supportsCustomEditor() {
            return true;
        }

        @Override
        public void setValue(Object value) {
            if (value == null) {
                // Null is shown as an empty field.
                value = "";
            }
            // Any object is shown through toString, e.g. an Integer 12 shows "12". The value goes
            // only into the field and is not passed to the base class's setValue.
            label.setText(value.toString());

            // 文字数が多いものは先頭を表示するようにする
            label.setCaretPosition(0);
        }

        @Override
        public Component getCustomEditor() {
            // Returns the same field every time; its text changes only through setValue.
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
            // The field is greyed out only while undefined; setEnabled is inherited and does not
            // change the field.
            label.setEnabled(!isUndefined());
        }
    }
}
