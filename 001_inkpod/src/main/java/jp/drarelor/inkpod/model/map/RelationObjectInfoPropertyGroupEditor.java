/*
 * Lays out the relation-object property group as a single row holding the editor for the "type"
 * property.
 */
package jp.drarelor.inkpod.model.map;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorTable;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupDescriptor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditorSupport;
import jp.drarelor.inkpod.objectinfo.editors.PropertyEditorContainer;

public class RelationObjectInfoPropertyGroupEditor
extends ObjectPropertyGroupEditorSupport {

    public RelationObjectInfoPropertyGroupEditor(
            final ObjectPropertyEditorTable table,
            final ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
        super(table, propertyGroupDescriptor);
    }

    @Override
    public void addComponents(PropertyEditorContainer container) {
        // getField finds the editor by property name, so this string has to match the descriptor
        // added in RelationObjectInfo.
        container.addField(this.getField("type"));
        container.newRow();
    }

}
