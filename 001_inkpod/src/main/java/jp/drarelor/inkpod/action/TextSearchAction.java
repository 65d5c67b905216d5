/*
 * Runs an incremental search on the edit panel, using the text of the search panel that the
 * selected tab binds to this action's command.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.MapEditorTab;
import jp.drarelor.inkpod.editor.TextSearchPanel;

public class TextSearchAction extends AbstractAction {

	private InkpodFrame frame;

	public TextSearchAction(InkpodFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		MapEditorTab mapEditorTab = frame.getTabManager().getSelectedTab();
		// Without a selected tab there is no search panel to read, so nothing happens.
		if (mapEditorTab == null) {
			return;
		}
		TextSearchPanel searchPanel = mapEditorTab.getWidgetMaker().getComponentByActionID(e.getActionCommand(), TextSearchPanel.class);
		String pattern = searchPanel.getText();
		// An empty pattern does nothing, while any other text, even blanks only, is searched.
		if (!pattern.isEmpty()) {
			frame.getEditPanel().incSearch(pattern);
		}
	}
}
