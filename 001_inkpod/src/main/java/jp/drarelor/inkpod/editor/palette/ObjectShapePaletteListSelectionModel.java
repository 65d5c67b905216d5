/*
 * Selection model for the palette list that, as rows are added one at a time, keeps one selected
 * shape per supported map object type: adding a row first deselects every selected row whose shape
 * type supports the same object class.
 */
package jp.drarelor.inkpod.editor.palette;

import javax.swing.DefaultListSelectionModel;

import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.shape.ObjectShape;

public class ObjectShapePaletteListSelectionModel extends DefaultListSelectionModel {

	private ObjectShapePaletteListModel listModel;

	public ObjectShapePaletteListSelectionModel(ObjectShapePaletteListModel listModel) {
		this.listModel = listModel;
		setSelectionMode(DefaultListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	}

	@Override
	public void addSelectionInterval(int index0, int index1) {
		// Only single-row additions are handled; a range such as 2..5 is dropped and selects
		// nothing.
		if (index0 != index1) {
			return;
		}

		ObjectShape<?> newSelectionShape = (ObjectShape<?>) listModel.getElementAt(index0);
		Class<? extends MapObject> newSelectionObjectClass = (Class<? extends MapObject>) newSelectionShape.getObjectShapeType().getSupportObjectType();

		// この選択リスト内に同じオブジェクトの選択があるときそれは選択除外する
		int size = listModel.getSize();
		for (int index = 0; index < size; index++) {
			if (isSelectedIndex(index)) {
				ObjectShape<?> shape = (ObjectShape<?>) listModel.getElementAt(index);
				Class<? extends MapObject> c = (Class<? extends MapObject>) shape.getObjectShapeType().getSupportObjectType();
				// Classes are compared by identity, so a subclass of the type does not count as a
				// match. Example: with row 1 selected for type X, adding row 4 of type X deselects
				// row 1 first.
				if (newSelectionObjectClass == c) {
					removeSelectionInterval(index, index);
				}
			}
		}
		super.addSelectionInterval(index0, index1);
	}
}
