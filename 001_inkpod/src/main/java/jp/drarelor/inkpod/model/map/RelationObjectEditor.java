package jp.drarelor.inkpod.model.map;

import jp.drarelor.inkpod.objectinfo.ObjectEditorSupport;
import jp.drarelor.inkpod.objectinfo.ObjectInfo;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorTable;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditor;

/**
 * Property editor for RelationObject; it shows the single "relation-object" property group.
 */
public class RelationObjectEditor extends ObjectEditorSupport {

    public RelationObjectEditor(final ObjectInfo objectInfo, final Object object) {
        super(objectInfo, object);
    }

    @Override
    protected ObjectPropertyGroupEditor[] createEditor() {
        final ObjectPropertyEditorTable table = this.getObjectPropertyEditors();
        // One group editor, taken from the "relation-object" descriptor and built over this
        // editor's table.
        return new ObjectPropertyGroupEditor[] {
                this.getPropertyGroupDescriptor("relation-object")
                .createPropertyGroupEditor(table)
        };
    }

}
