/*
 * Lays out the cylinder frame property group as one editor field for ovalSize on its own row;
 * newRow closes that row so any later fields start below it.
 */
package jp.drarelor.inkpod.extshape.cylinder;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorTable;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupDescriptor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditorSupport;
import jp.drarelor.inkpod.objectinfo.editors.PropertyEditorContainer;

/**
 * A property editor for cylinder frame rendering properties.
 */
public class CylinderFramePropertyGroupEditor extends ObjectPropertyGroupEditorSupport {
    public CylinderFramePropertyGroupEditor(ObjectPropertyEditorTable table,
            ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
        super(table, propertyGroupDescriptor);
    }

    public void addComponents(PropertyEditorContainer container) {
        // Looked up by the same property name that the persistence object saves and the renderer
        // watches.
        container.addField(getField("ovalSize"));
        container.newRow();
    }
}
