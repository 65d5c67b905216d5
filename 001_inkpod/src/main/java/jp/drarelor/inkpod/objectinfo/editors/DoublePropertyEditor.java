/*
 * Double property editor that keeps its value in the shared editor support and converts that value
 * to and from text. The outer class forwards every call to an inner delegate. The delegate formats
 * Double values without grouping and parses text with Double.parseDouble, reporting bad input as
 * the validation exception. With no custom component, the group editor support shows it as a text
 * field.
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
    
    private DelegateEditor delegateEditor;
    
    public DoublePropertyEditor(Object object) {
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

    protected class DelegateEditor extends ObjectPropertyEditorSupport {
        
        public DelegateEditor(Object object) {
            super(object, DoublePropertyEditor.this);
        }
        
        @Override
        public String getAsText() {
            Object value = getValue();
            if (value instanceof Double) {
                // Example: 1234567.0 formats as "1234567" and 1234.5 as "1234.5". Grouping is off
                // so the text parses back with parseDouble, which rejects "1,234". The number
                // format keeps at most three fraction digits by default, so 3.14159 shows as
                // "3.142".
                NumberFormat nf = NumberFormat.getNumberInstance(Locale.JAPAN);
                nf.setMinimumFractionDigits(0);
                nf.setGroupingUsed(false);
                return nf.format(value);
            }
            
            // Values that are not Double fall back to the support's own text.
            return super.getAsText();
        }

        @Override
        public void setAsText(String text) {
            try {
                // parseDouble trims surrounding spaces and accepts forms such as "1e3" and "NaN".
                // Empty or non-numeric text becomes the validation exception with the
                // NumberFormatException as its cause, while null text raises a
                // NullPointerException that is not wrapped.
                setValue(Double.parseDouble(text));
            } catch (NumberFormatException e) {
                throw new PropertyValueValidationException(
                        DoublePropertyEditor.this, e);
            }
        }

        public void setValue(Object value) {
            // Double以外の値は無視する
            if (value != null && value instanceof Double) {
                super.setValue(value);
            }
        }
    }

}
