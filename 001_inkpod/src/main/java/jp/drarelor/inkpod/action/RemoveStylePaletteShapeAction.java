/*
 * Removes the shapes selected in the frame's style list from the style palette's edit model.
 * updateState enables the action only while that list has a selection.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;
import java.util.List;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.editor.EditorTransaction;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.palette.ObjectShapePaletteEditModel;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.widget.AbstractStatefulAction;

public class RemoveStylePaletteShapeAction extends AbstractStatefulAction {

	private InkpodFrame frame;

	public RemoveStylePaletteShapeAction(InkpodFrame frame) {
		this.frame = frame;
	}

	public void updateState() {
		setEnabled(!frame.getStyleList().isSelectionEmpty());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// This check is repeated here, so a call made while nothing is selected returns without
		// opening a transaction.
		if (frame.getStyleList().isSelectionEmpty()) {
			return;
		}
		List<ObjectShape<? extends MapObject>> shapeList = frame.getStyleList().getSelectedShapeList();
		MapModel model = frame.getEditPanel().getModel();
		ObjectShapePaletteEditModel paletteEditModel = frame.getStyleListModel().getPaletteEditModel();

		EditorTransaction tx = EditorTransaction.begin(model);
		// Every removal runs inside one editor transaction on the current map model, and the
		// finally block ends the edit even if a removal throws.
		try {
			for (ObjectShape<?> shape : shapeList) {
				paletteEditModel.removeObjectShape(shape);
			}
		} finally {
			tx.endEdit();
		}
	}
}
