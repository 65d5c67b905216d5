/*
 * Describes node objects for the property editor. It gives them a display name and two properties,
 * "type" and "file", each bound to its own editor class. It then registers the "node-object"
 * group, which NodeObjectEditor looks up by that id.
 */
package jp.drarelor.inkpod.model.map;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyDescriptor;
import jp.drarelor.inkpod.objectinfo.editors.NodeTypePropertyEditor;

public class NodeObjectInfo extends AbstractMapObjectInfo {
	
	public NodeObjectInfo() throws SecurityException, NoSuchMethodException {
		super(NodeObject.class);
		
		Class<?> objectClass = NodeObject.class;
		
		getObjectDescriptor().setDisplayName("ノード・オブジェクト");
		
		add(new ObjectPropertyDescriptor("type", "型", objectClass, NodeTypePropertyEditor.class));
		add(new ObjectPropertyDescriptor("file", "ファイル", objectClass, RefFilePropertyEditor.class));
		
		// The group lists "file" before "type", the same order NodeObjectInfoPropertyGroupEditor
		// uses for its rows; the group is derived from the one named "object".
		add(inheritPropertyGroupDescriptor("node-object", "オブジェクトの情報",
				NodeObjectInfoPropertyGroupEditor.class, new String[]{"file", "type"}, "object"));
	}
}
