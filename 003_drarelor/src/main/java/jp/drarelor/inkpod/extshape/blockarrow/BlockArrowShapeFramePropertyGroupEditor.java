/*
 * Property group editor for a block arrow's frame group. It passes the table and descriptor to the
 * support base class and adds a single field to the container, the one getField returns for the
 * name "direction".
 */
package jp.drarelor.inkpod.extshape.blockarrow;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorTable;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupDescriptor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditorSupport;
import jp.drarelor.inkpod.objectinfo.editors.PropertyEditorContainer;

public class BlockArrowShapeFramePropertyGroupEditor extends ObjectPropertyGroupEditorSupport {

    public BlockArrowShapeFramePropertyGroupEditor(ObjectPropertyEditorTable propertyEditorTable, ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
        super(propertyEditorTable, propertyGroupDescriptor);
    }
    
    
    @Override
    public void addComponents(PropertyEditorContainer container) {
        container.addField(getField("direction"));
    }
}
