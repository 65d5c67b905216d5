/*
 * Editor for a polyline relation shape, built from seven property groups: relation line, arrow,
 * frame, fill, shadow, text and finally the polyline points. Each group editor is created from its
 * named descriptor and bound to one shared property editor table.
 */
package jp.drarelor.inkpod.pi.shape.editors;

import jp.drarelor.inkpod.objectinfo.ObjectInfo;
import jp.drarelor.inkpod.objectinfo.ObjectIntrospectorException;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorTable;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditor;

/**
 * { PolylineRelationShape bean } のエディタ実装.
 * 
 */
public class PolylineRelationShapeEditor extends AbstractRelationShapeEditor {

	/**
	 * Unlike the rectangle and oval editors, this constructor declares ObjectIntrospectorException
	 * and passes it on from its base.
	 */
	public PolylineRelationShapeEditor(ObjectInfo objectInfo, Object object)
			throws ObjectIntrospectorException {
		super(objectInfo, object);
	}

	@Override
	protected ObjectPropertyGroupEditor[] createEditor() {
		// The table is fetched once, so all seven group editors share the same property editors.
		ObjectPropertyEditorTable table = getObjectPropertyEditors();
		return new ObjectPropertyGroupEditor[] {
				getPropertyGroupDescriptor("relation-line").createPropertyGroupEditor(table),
				getPropertyGroupDescriptor("arrow").createPropertyGroupEditor(table),
				getPropertyGroupDescriptor("frame").createPropertyGroupEditor(table),
				getPropertyGroupDescriptor("fill").createPropertyGroupEditor(table),
				getPropertyGroupDescriptor("shadow").createPropertyGroupEditor(table),
				getPropertyGroupDescriptor("text").createPropertyGroupEditor(table),
				getPropertyGroupDescriptor("polyline").createPropertyGroupEditor(table)
		};
	}
}
