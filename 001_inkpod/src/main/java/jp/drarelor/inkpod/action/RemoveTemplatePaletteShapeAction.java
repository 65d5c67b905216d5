/*
 * Removes the shapes selected in the frame's template list from the current map model's template
 * palette. updateState enables the action only while that list has a selection.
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

public class RemoveTemplatePaletteShapeAction extends AbstractStatefulAction {

	private InkpodFrame frame;

	public RemoveTemplatePaletteShapeAction(InkpodFrame frame) {
		this.frame = frame;
	}

	public void updateState() {
		setEnabled(!frame.getTemplateList().isSelectionEmpty());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// This check is repeated here, so a call made while nothing is selected returns without
		// opening a transaction.
		if (frame.getTemplateList().isSelectionEmpty()) {
			return;
		}

		List<ObjectShape<? extends MapObject>> shapeList = frame.getTemplateList().getSelectedShapeList();
		MapModel model = frame.getEditPanel().getModel();
		ObjectShapePaletteEditModel paletteEditModel = model.getTemplatePaletteModel();

		EditorTransaction tx = EditorTransaction.begin(model);
		// Every removal runs inside one editor transaction on the same map model that supplies the
		// palette, and the finally block ends the edit even if a removal throws.
		try {
			for (ObjectShape<?> shape : shapeList) {
				paletteEditModel.removeObjectShape(shape);
			}
		} finally {
			tx.endEdit();
		}
	}
}
