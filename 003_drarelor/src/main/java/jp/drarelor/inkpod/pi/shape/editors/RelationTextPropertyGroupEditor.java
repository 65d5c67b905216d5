/*
 * Disables this group's text editor whenever the parent group's textUneditable value is true, and
 * lays the text field out across three cells.
 */
package jp.drarelor.inkpod.pi.shape.editors;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorTable;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupDescriptor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditorSupport;
import jp.drarelor.inkpod.objectinfo.editors.PropertyEditorContainer;

public class RelationTextPropertyGroupEditor extends ObjectPropertyGroupEditorSupport {
    public RelationTextPropertyGroupEditor(final ObjectPropertyEditorTable table, ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
        super(table, propertyGroupDescriptor);
        table.getPropertyEditor(propertyGroupDescriptor.getParentGroupDescriptor(), "textUneditable").addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                // Reacts to every property change event of that editor, not just "value". The
                // update only re-reads the current value, so extra events repeat the same result.
                updateTextFieldState(table);
            }
        });
        // Runs once so the text editor starts in the right state before any change event.
        updateTextFieldState(table);
    }
    
    @Override
    public void addComponents(PropertyEditorContainer container) {
        container.addField(getField("text"), 3);
        container.newRow();
    }
    
    private void updateTextFieldState(ObjectPropertyEditorTable table) {
        // A null or non-Boolean value counts as false, leaving the text editable.
        boolean uneditable = Boolean.TRUE.equals(
                table.getPropertyEditor(getPropertyGroupDescriptor().getParentGroupDescriptor(), "textUneditable").getValue());
        table.getPropertyEditor(getPropertyGroupDescriptor(), "text").setEnabled(!uneditable);
    }
}
