/*
 * Builds the right-angle line property panel. It repeats the relation-line layout of type with
 * color and width with alpha, then puts the rightAngleLineType editor alone on a third row. Fields
 * are fetched from the table by name, so each name must exist there.
 */
package jp.drarelor.inkpod.shape.editors;

import java.awt.Component;

import jp.drarelor.inkpod.gui.GridBagPropertyEditorContainer;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorTable;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupDescriptor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditorSupport;

public class RightAngleLinePropertyGroupEditor extends ObjectPropertyGroupEditorSupport {

    private GridBagPropertyEditorContainer container = new GridBagPropertyEditorContainer();

    public RightAngleLinePropertyGroupEditor(ObjectPropertyEditorTable table, ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
        super(table, propertyGroupDescriptor);

        container.addField(createField(table, "relationLineType"));
        container.addField(createField(table, "relationLineColor"));
        container.newRow();
        container.addField(createField(table, "relationLineWidth"));
        container.addField(createField(table, "relationLineAlpha"));
        container.newRow();
        // Sits alone on its row because no partner field follows.
        container.addField(createField(table, "rightAngleLineType"));
    }

    public Component getComponent() {
        return container.getComponent();
    }
}
