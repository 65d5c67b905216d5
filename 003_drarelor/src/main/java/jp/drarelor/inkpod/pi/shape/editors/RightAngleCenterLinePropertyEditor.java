/*
 * Edits a number kept within 0 to 1, converting between the value and plain decimal text.
 */
package jp.drarelor.inkpod.pi.shape.editors;

import java.text.NumberFormat;
import java.util.Locale;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorSupport;
import jp.drarelor.inkpod.objectinfo.PropertyValueValidationException;

public class RightAngleCenterLinePropertyEditor extends ObjectPropertyEditorSupport {
    
    public RightAngleCenterLinePropertyEditor(Object object) {
        super(object);
    }
    @Override
    public void setValue(Object value) {
        // 0から1の間に収める
        if ((value != null) && (value instanceof Number)) {
            Number n = (Number) value;
            // Clamping also boxes the result as a Double: e.g. 1.7 becomes 1.0 and Integer -2
            // becomes 0.0. Values that are not numbers pass through unchanged.
            value = Math.max(0.0, Math.min(1.0, n.doubleValue()));
        }
        super.setValue(value);
    }
    @Override
    public String getAsText() {
        Object value = getValue();
        if (value instanceof Number) {
            NumberFormat format = NumberFormat.getNumberInstance(Locale.JAPAN);
            format.setMinimumFractionDigits(0);
            format.setMaximumFractionDigits(16);
            format.setGroupingUsed(false);
            // Uses no grouping and up to 16 fraction digits, e.g. 0.25 gives "0.25" and 1.0 gives
            // "1".
            return format.format(value);
        } else {
            return super.getAsText();
        }
    }
    @Override
    public void setAsText(String text) {
        try {
            // Parsed text goes through setValue, so "3" is stored as 1.0; unparsable text is
            // reported as a validation failure.
            setValue(Double.parseDouble(text));
        } catch (NumberFormatException e) {
            throw new PropertyValueValidationException(this, e);
        }
    }
}
