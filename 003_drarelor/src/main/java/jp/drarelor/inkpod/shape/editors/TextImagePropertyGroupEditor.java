/*
 * Builds the settings panel for text-and-image properties by asking the shared editor table for
 * one field per property name and placing the fields in a grid container, mostly two to a row. The
 * only behavior beyond layout ties two editors together: whenever the textUneditable editor
 * reports a property change, the text editor is enabled or disabled to match. The same sync runs
 * once at the end of construction, so the starting state agrees with the flag's initial value.
 */
package jp.drarelor.inkpod.shape.editors;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import jp.drarelor.inkpod.gui.GridBagPropertyEditorContainer;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorTable;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupDescriptor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditorSupport;

public class TextImagePropertyGroupEditor extends ObjectPropertyGroupEditorSupport {
    private GridBagPropertyEditorContainer container = new GridBagPropertyEditorContainer();

    public TextImagePropertyGroupEditor (ObjectPropertyEditorTable table, ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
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
        // The imageResource field here and the text field below are each added with an extra
        // argument of 2 and have a row to themselves.
        container.addField(createField(table, "imageResource"), 2);

        container.newRow();
        container.addField(createField(table, "imagePadding"));

        container.newRow();
        container.addField(createField(table, "text"), 2);

        container.newRow();
        container.addField(createField(table, "textUneditable"));
        table.getPropertyEditor("textUneditable").addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                updateTextFieldState(table);
            }
        });

        updateTextFieldState(table);
    }

    private void updateTextFieldState(ObjectPropertyEditorTable table) {
        // Only a Boolean TRUE counts as uneditable; a null or any other value leaves the text
        // editor enabled.
        boolean uneditable = Boolean.TRUE.equals(table.getPropertyEditor("textUneditable").getValue());
        table.getPropertyEditor("text").setEnabled(!uneditable);
    }

    public Component getComponent() {
        return container.getComponent();
    }
}
