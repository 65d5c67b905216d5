/*
 * Editor for a rectangle shape, built from five property groups: frame, fill, shadow, text-image
 * and location-size. Each group editor comes from its named descriptor and is bound to one shared
 * property editor table.
 */
package jp.drarelor.inkpod.pi.shape.editors;

import jp.drarelor.inkpod.objectinfo.ObjectInfo;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorTable;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditor;

/**
 * { RectangleShape bean } のエディタ実装.
 * 
 */
public class RectangleShapeEditor extends AbstractRectangleShapeEditor {

	public RectangleShapeEditor(ObjectInfo objectInfo, Object object) {
		super(objectInfo, object);
	}
	@Override
	protected ObjectPropertyGroupEditor[] createEditor() {
		// The table is fetched once, so every group editor works on the same set of property
		// editors.
		ObjectPropertyEditorTable table = getObjectPropertyEditors();
		return new ObjectPropertyGroupEditor[] {
				getPropertyGroupDescriptor("frame").createPropertyGroupEditor(table),
				getPropertyGroupDescriptor("fill").createPropertyGroupEditor(table),
				getPropertyGroupDescriptor("shadow").createPropertyGroupEditor(table),
				getPropertyGroupDescriptor("text-image").createPropertyGroupEditor(table),
				getPropertyGroupDescriptor("location-size").createPropertyGroupEditor(table)
		};
	}
}
