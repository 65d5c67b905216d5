/*
 * Builds a grid panel of text style fields taken by name from the editor table: font, color, the
 * four paddings and both alignments two per row, then line space, alpha and the textUneditable
 * flag each on a row of its own. Unlike the other text group editors it has no text field and
 * registers no listener, so textUneditable is only shown here and drives no other editor.
 */
package jp.drarelor.inkpod.shape.editors;

import java.awt.Component;

import jp.drarelor.inkpod.gui.GridBagPropertyEditorContainer;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorTable;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupDescriptor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditorSupport;

public class TextStylePropertyGroupEditor extends ObjectPropertyGroupEditorSupport {
    private GridBagPropertyEditorContainer container = new GridBagPropertyEditorContainer();

    public TextStylePropertyGroupEditor(ObjectPropertyEditorTable table, ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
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

        container.newRow();
        container.addField(createField(table, "textAlpha"));

        container.newRow();
        container.addField(createField(table, "textUneditable"));
    }

    public Component getComponent() {
        return container.getComponent();
    }
}
