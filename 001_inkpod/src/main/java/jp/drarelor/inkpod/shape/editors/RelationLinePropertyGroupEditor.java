/*
 * Builds the relation-line property panel from four editors looked up in the table by name. They
 * are laid out two per row, type with color and width with alpha, in a grid whose component
 * getComponent returns.
 */
package jp.drarelor.inkpod.shape.editors;

import java.awt.Component;

import jp.drarelor.inkpod.gui.GridBagPropertyEditorContainer;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorTable;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupDescriptor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditorSupport;

public class RelationLinePropertyGroupEditor extends ObjectPropertyGroupEditorSupport {

    private GridBagPropertyEditorContainer container = new GridBagPropertyEditorContainer();

    public RelationLinePropertyGroupEditor(ObjectPropertyEditorTable table, ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
        super(table, propertyGroupDescriptor);

        container.addField(createField(table, "relationLineType"));
        container.addField(createField(table, "relationLineColor"));
        container.newRow();
        container.addField(createField(table, "relationLineWidth"));
        container.addField(createField(table, "relationLineAlpha"));
        // Closes the second row, so any field added later starts on a fresh row.
        container.newRow();
    }

    public Component getComponent() {
        return container.getComponent();
    }
}
