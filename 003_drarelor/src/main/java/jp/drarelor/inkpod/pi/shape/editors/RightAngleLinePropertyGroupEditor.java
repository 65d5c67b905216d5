/*
 * Lays out the right-angle line property group with the rightAngleLineType field and then the
 * centerLineLocation field, each on its own row.
 */
package jp.drarelor.inkpod.pi.shape.editors;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorTable;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupDescriptor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditorSupport;
import jp.drarelor.inkpod.objectinfo.editors.PropertyEditorContainer;

public class RightAngleLinePropertyGroupEditor extends ObjectPropertyGroupEditorSupport {
    public RightAngleLinePropertyGroupEditor(ObjectPropertyEditorTable table, ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
        super(table, propertyGroupDescriptor);
    }
    
    @Override
    public void addComponents(PropertyEditorContainer container) {
        container.addField(getField("rightAngleLineType"));
        container.newRow();
        container.addField(getField("centerLineLocation"));
        container.newRow();
    }
}
