/*
 * Adds the second and third font and text fields of a class shape to a property editor. It keeps
 * the two text fields enabled only while the textUneditable flag is not set. That flag lives in
 * the group three parent levels above this one. The constructor listens to that flag's editor and
 * also runs the update once, so the fields start out matching the flag's current value.
 */
package jp.drarelor.inkpod.extshape.classshape;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import jp.drarelor.inkpod.objectinfo.ObjectEditorField;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorTable;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupDescriptor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditorSupport;
import jp.drarelor.inkpod.objectinfo.editors.PropertyEditorContainer;

/**
 * ClassShapeのテキストと画像のエディタです.
 */
public class ClassShapeTextImagePropertyGroupEditor extends ObjectPropertyGroupEditorSupport {

    /**
     * The ancestor lookup takes exactly three getParentGroupDescriptor steps, so each step needs a
     * non-null parent. The same walk is repeated in updateTextFieldState.
     */
    public ClassShapeTextImagePropertyGroupEditor(ObjectPropertyEditorTable table,
                                                  ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
        super(table, propertyGroupDescriptor);

        ObjectPropertyGroupDescriptor pppGroup = propertyGroupDescriptor.getParentGroupDescriptor().
                                                                         getParentGroupDescriptor().
                                                                         getParentGroupDescriptor();
        table.getPropertyEditor(pppGroup, "textUneditable").addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                updateTextFieldState(table);
            }
        });

        updateTextFieldState(table);
    }

    /**
     * Lays out font2 and font3 on one row, then text2 and text3 each on a row of its own. Both
     * text fields are added with the extra argument 3.
     */
    public void addComponents(PropertyEditorContainer container) {
        container.addField(getField("font2"));
        container.addField(getField("font3"));
        container.newRow();

        ObjectEditorField textField2 = getField("text2");
        container.addField(textField2, 3);
        container.newRow();

        ObjectEditorField textField3 = getField("text3");
        container.addField(textField3, 3);
        container.newRow();
    }

    /**
     * Boolean.TRUE.equals treats a null or non-Boolean value as false, so the fields stay enabled
     * unless the flag is exactly true.
     */
    private void updateTextFieldState(ObjectPropertyEditorTable table) {
        ObjectPropertyGroupDescriptor pppGroup = getPropertyGroupDescriptor().
                                                 getParentGroupDescriptor().
                                                 getParentGroupDescriptor().
                                                 getParentGroupDescriptor();
        boolean uneditable = Boolean.TRUE.equals(table.getPropertyEditor(pppGroup, "textUneditable").getValue());
        table.getPropertyEditor(getPropertyGroupDescriptor(), "text2").setEnabled(!uneditable);
        table.getPropertyEditor(getPropertyGroupDescriptor(), "text3").setEnabled(!uneditable);
    }

}
