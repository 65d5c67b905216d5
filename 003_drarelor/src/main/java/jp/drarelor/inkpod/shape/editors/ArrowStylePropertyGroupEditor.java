/*
 * Builds the arrow style editor panel from three fields that createField makes from the table: the
 * end arrow shape on the first row, then the start and end labels side by side on the next row.
 * The fields are added once in the constructor, and getComponent hands back the container's panel.
 */
package jp.drarelor.inkpod.shape.editors;

import java.awt.Component;

import jp.drarelor.inkpod.gui.GridBagPropertyEditorContainer;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorTable;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupDescriptor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditorSupport;

public class ArrowStylePropertyGroupEditor extends ObjectPropertyGroupEditorSupport {

        private GridBagPropertyEditorContainer container = new GridBagPropertyEditorContainer();

        public ArrowStylePropertyGroupEditor(ObjectPropertyEditorTable table,
                ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
			super(table, propertyGroupDescriptor);
			container.addField(createField(table, "endArrowShapeName"));
			container.newRow();
			container.addField(createField(table, "startLabel"));
			container.addField(createField(table, "endLabel"));
            container.newRow();
        }
        
        /**
         * Returns the panel from the one container this editor holds, filled once in the
         * constructor.
         */
        @Override
        public Component getComponent() {
            return container.getComponent();
        }
}
