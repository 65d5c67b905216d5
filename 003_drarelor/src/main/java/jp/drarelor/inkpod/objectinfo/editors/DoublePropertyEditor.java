/*
 * Implements ObjectPropertyEditor for numeric values by forwarding every interface method to an
 * inner DelegateEditor built on ObjectPropertyEditorSupport. The delegate accepts any Number as
 * its value and renders it as plain decimal text without grouping. It parses text back as a double
 * and turns parse failures into a PropertyValueValidationException tied to the outer editor.
 */
package jp.drarelor.inkpod.objectinfo.editors;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;
import java.util.Locale;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorSupport;
import jp.drarelor.inkpod.objectinfo.PropertyValueValidationException;

public class DoublePropertyEditor implements ObjectPropertyEditor {

    //-------------------------------------------------------------------------
    //  Fields
    //-------------------------------------------------------------------------

    private DelegateEditor delegateEditor;

    //-------------------------------------------------------------------------
    //  Public Constructors
    //-------------------------------------------------------------------------

    public DoublePropertyEditor(Object object) {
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
        //  Public Constructors
        //---------------------------------------------------------------------

        public DelegateEditor(Object object) {
            // Only the text conversion and value filtering are customised; everything else comes
            // from ObjectPropertyEditorSupport.
            super(object, DoublePropertyEditor.this);
        }

        //---------------------------------------------------------------------
        //  Public Methods
        //---------------------------------------------------------------------

        /*
         * @see java.beans.PropertyEditorSupport#getAsText()
         */
        @Override
        public String getAsText() {
            Object value = getValue();
            if (value instanceof Number) {
                // The Japanese locale fixes the decimal separator as '.' whatever the default
                // locale is, and grouping is off. So 1234567.25 becomes "1234567.25", and 3.0
                // becomes "3" because zero fraction digits are allowed.
                NumberFormat format = NumberFormat.getNumberInstance(Locale.JAPAN);
                format.setMinimumFractionDigits(0);
                // Up to 16 fraction digits are shown, so 0.1 prints as "0.1" and 1.0/3 prints as
                // "0.3333333333333333".
                format.setMaximumFractionDigits(16);
                format.setGroupingUsed(false);
                return format.format(value);
            }
            // Non-numeric values such as null fall back to the superclass text.
            return super.getAsText();
        }

        /*
         * @see java.beans.PropertyEditorSupport#setAsText(java.lang.String)
         */
        @Override
        public void setAsText(String text) {
            try {
                // Double.parseDouble trims surrounding whitespace and accepts exponents, so " 2.5
                // " gives 2.5 and "1e3" gives 1000.0. The result is autoboxed to a Double.
                setValue(Double.parseDouble(text));
            }
            catch (NumberFormatException e) {
                // Text such as "abc" or "1,5" raises NumberFormatException. It is rethrown as the
                // editor's validation exception, carrying the outer editor and the original cause.
                throw new PropertyValueValidationException(DoublePropertyEditor.this, e);
            }
        }

        public void setValue(Object value) {
            // Non-numbers, including null, are dropped without error and leave the current value
            // unchanged. Any Number subclass, such as an Integer, is stored as given.
            if (!(value instanceof Number)) {
                return;
            }
            super.setValue(value);
        }
    }

}
