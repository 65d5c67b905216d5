/*
 * Property editor that passes the edited object to its base class but ignores every value and
 * state setter, always reporting itself disabled, not editable and undefined.
 */
package jp.drarelor.inkpod.objectinfo.editors;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorSupport;

public class UneditablePropertyEditor extends ObjectPropertyEditorSupport {

    public UneditablePropertyEditor(Object object) {
        super(object);
    }

    @Override
    public void setValue(Object value) {
    }

    public void setEnabled(boolean enabled) {
    }

    public boolean isEnabled() {
        return false;
    }

    public void setEditable(boolean editabled) {
    }

    public boolean isEditabled() {
        return false;
    }

    public void setUndefined(boolean undefined) {
    }

    public boolean isUndefined() {
        return true;
    }
}
