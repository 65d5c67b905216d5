/*
 * Applies the horizontal and vertical alignment chosen in the selected tab's text align combo box
 * to the current map model's selected objects, through the edit panel.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.MapEditorTab;
import jp.drarelor.inkpod.editor.EditPanel;
import jp.drarelor.inkpod.editor.TextAlign;
import jp.drarelor.inkpod.editor.TextAlignComboBox;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.widget.AbstractStatefulAction;

public class TextAlignListAction extends AbstractStatefulAction {

	private InkpodFrame frame;
	
	public TextAlignListAction(InkpodFrame frame) {
		this.frame = frame;
	}

	/**
	 * There is no enabled or selected state to refresh, and the combo box display is not updated
	 * from the selection here.
	 */
	public void updateState() {
		// nothing to do
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		MapEditorTab mapEditorTab = frame.getTabManager().getSelectedTab();
		// Without a selected tab there is no combo box to read, so nothing happens.
		if (mapEditorTab == null) {
			return;
		}
		TextAlignComboBox comboBox = mapEditorTab.getTextAlignComboBox();
		Object item = comboBox.getSelectedItem();
		// A null item or one that is not a TextAlign is ignored; otherwise both of its alignment
		// parts are applied in a single setTextAlign call.
		if (item != null && item instanceof TextAlign) {
			TextAlign align = (TextAlign)item;
			EditPanel editPanel = frame.getEditPanel();
			MapModel model = editPanel.getModel();
			editPanel.setTextAlign(model.getSelectedObjects(), align.getHorizontalAlign(), align.getVerticalAlign());
		}
	}
}
