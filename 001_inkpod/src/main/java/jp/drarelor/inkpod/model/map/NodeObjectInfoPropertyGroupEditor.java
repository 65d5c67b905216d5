/*
 * Lays out the "node-object" property group. The "file" field goes on one row and the "type" field
 * on the next.
 */
package jp.drarelor.inkpod.model.map;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorTable;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupDescriptor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditorSupport;
import jp.drarelor.inkpod.objectinfo.editors.PropertyEditorContainer;

public class NodeObjectInfoPropertyGroupEditor extends ObjectPropertyGroupEditorSupport {
	
	public NodeObjectInfoPropertyGroupEditor(ObjectPropertyEditorTable table, ObjectPropertyGroupDescriptor descriptor) {
		super(table, descriptor);
	}
	
	@Override
	public void addComponents(PropertyEditorContainer c) {
		// The names passed to getField must match the property names registered in NodeObjectInfo,
		// or no field is found for that row.
		c.addField(getField("file"), 3);
		c.newRow();
		c.addField(getField("type"));
		c.newRow();
	}
}
