/*
 * Provides a read-only editor that shows a Long value, taken as epoch milliseconds, as a
 * medium-length date and time in a JLabel. The outer class forwards every ObjectPropertyEditor
 * call to an inner DelegateEditor; the value itself is stored by the support base class. The label
 * text is refreshed from the value each time the custom editor component is requested. Editing
 * requests are ignored, and the undefined state only greys out the label.
 */
package jp.drarelor.inkpod.objectinfo.editors;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JLabel;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorSupport;

/**
 * スタティックテキストフィールドを用いた日付文字列参照エディタ
 */
public class StaticDatePropertyEditor implements ObjectPropertyEditor {

    /**
     * Receives every interface call made on this editor.
     */
    private ObjectPropertyEditor delegateEditor;

    /**
     * Formats dates and times in the default locale; it is used only when text is produced, not
     * while the delegate is built.
     */
    private DateFormat dateFormat;

    public StaticDatePropertyEditor(Object object) {
        super();
        // Uses MEDIUM style for both the date and the time parts.
        dateFormat = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.MEDIUM, SimpleDateFormat.MEDIUM);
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
    public boolean isEditabled() {
        return this.delegateEditor.isEditabled();
    }

    @Override
    public void setEditable(boolean enable) {
        this.delegateEditor.setEditable(enable);
    }

    @Override
    public boolean isEnabled() {
        return this.delegateEditor.isEnabled();
    }

    @Override
    public void setEnabled(boolean enable) {
        this.delegateEditor.setEnabled(enable);
    }

    @Override
    public boolean isUndefined() {
        return this.delegateEditor.isUndefined();
    }

    @Override
    public void setUndefined(boolean undefined) {
        this.delegateEditor.setUndefined(undefined);
    }

    /**
     * 内部デリゲートエディタ
     */
    protected class DelegateEditor extends ObjectPropertyEditorSupport {

        private JLabel label;

        public DelegateEditor(Object object) {
            super(object, StaticDatePropertyEditor.this);
            this.label = new JLabel();
        }

        @Override
        public boolean supportsCustomEditor() {
            return true;
        }

        @Override
        public String getAsText() {
            // The stored value must be a Long; any other non-null type makes this cast throw
            // ClassCastException.
            Long value = (Long)getValue();
            if (value == null) {
                // A null value shows as an empty label.
                return "";
            }
            // The long is read as milliseconds since the epoch and formatted with the outer
            // editor's DateFormat.
            Date date = new Date(value.longValue());

            return dateFormat.format(date);
        }

        @Override
        public Component getCustomEditor() {
            // Refreshes the label on each request, so the label shows the value as it was when the
            // component was last fetched.
            label.setText(getAsText());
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
            // Only the undefined flag controls the label; setEnabled is inherited and leaves the
            // label as it is.
            label.setEnabled(!isUndefined());
        }
    }
}
