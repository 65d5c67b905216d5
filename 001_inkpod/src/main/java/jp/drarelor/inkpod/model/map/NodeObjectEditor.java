/*
 * Builds the property editor for a node object from one property group, "node-object", which
 * NodeObjectInfo registers. Its fields are laid out by NodeObjectInfoPropertyGroupEditor.
 */
package jp.drarelor.inkpod.model.map;

import jp.drarelor.inkpod.objectinfo.ObjectEditorSupport;
import jp.drarelor.inkpod.objectinfo.ObjectInfo;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorTable;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditor;

public class NodeObjectEditor extends ObjectEditorSupport {
	
	public NodeObjectEditor(ObjectInfo objectInfo, Object object) {
		super(objectInfo, object);
	}
	
	@Override
	protected ObjectPropertyGroupEditor[] createEditor() {
		// The single group editor is built over the shared property-editor table, so its fields
		// reuse the editors created for this object.
		ObjectPropertyEditorTable table = getObjectPropertyEditors();
		return new ObjectPropertyGroupEditor[]{
				getPropertyGroupDescriptor("node-object").createPropertyGroupEditor(table) 
		};
	}
}
