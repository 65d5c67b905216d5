/*
 * Lays out the text properties of a shape in a grid, taking one field per property name from the
 * editor table: font and color, the four paddings, both alignments, line space and alpha two to a
 * row, then the text itself and the textUneditable flag. A listener on the textUneditable editor
 * enables the text editor only while that flag is not Boolean TRUE. One call at the end of the
 * constructor applies the same rule to the starting values.
 */
package jp.drarelor.inkpod.shape.editors;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import jp.drarelor.inkpod.gui.GridBagPropertyEditorContainer;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorTable;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupDescriptor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditorSupport;

public class TextPropertyGroupEditor extends ObjectPropertyGroupEditorSupport {
    private GridBagPropertyEditorContainer container = new GridBagPropertyEditorContainer();

    public TextPropertyGroupEditor(ObjectPropertyEditorTable table, ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
        super(table, propertyGroupDescriptor);

        container.addField(createField(table, "font"));
        container.addField(createField(table, "textColor"));

        container.newRow();
        container.addField(createField(table, "leftTextPadding"));
        container.addField(createField(table, "bottomTextPadding"));

        container.newRow();
        container.addField(createField(table, "rightTextPadding"));
        container.addField(createField(table, "topTextPadding"));

        container.newRow();
        container.addField(createField(table, "textAlign"));
        container.addField(createField(table, "textVerticalAlign"));

        container.newRow();
        container.addField(createField(table, "textLineSpace"));
        container.addField(createField(table, "textAlpha"));

        container.newRow();
        container.addField(createField(table, "text"), 2);

        container.newRow();
        container.addField(createField(table, "textUneditable"));
        // Any property change event from this editor re-runs the check, not only changes of its
        // value.
        table.getPropertyEditor("textUneditable").addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                updateTextFieldState(table);
            }
        });

        updateTextFieldState(table);
    }

    private void updateTextFieldState(ObjectPropertyEditorTable table) {
        // A null or non-Boolean value counts as editable.
        boolean uneditable = Boolean.TRUE.equals(table.getPropertyEditor("textUneditable").getValue());
        table.getPropertyEditor("text").setEnabled(!uneditable);
    }

    public Component getComponent() {
        return container.getComponent();
    }
}
