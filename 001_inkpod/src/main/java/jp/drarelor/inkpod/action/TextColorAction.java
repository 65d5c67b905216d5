/*
 * Text colour variant of AbstractShapePropertyAction: the value comes from the selected tab's text
 * colour combo box and is applied through the edit panel's changeTextColor to the model's selected
 * object list.
 */
package jp.drarelor.inkpod.action;

import java.awt.Color;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.MapEditorTab;
import jp.drarelor.inkpod.editor.EditPanel;
import jp.drarelor.inkpod.model.map.MapModel;

public class TextColorAction extends AbstractShapePropertyAction<Color> {

	public TextColorAction(InkpodFrame frame) {
		super(frame);
	}

	@Override
	protected Color getValue(MapEditorTab mapEditorTab) {
		// That combo box's getSelectedItem is typed as Color, so no cast is needed.
		return mapEditorTab.getTextColorComboBox().getSelectedItem();
	}

	@Override
	void apply(EditPanel editPanel, MapModel model, Color value) {
		editPanel.changeTextColor(value, model.getSelectedObjectList());
	}
}
