/*
 * Keeps the scale combo box of the selected editor tab in step with the map model's scale, and
 * applies the user's choice back to the edit panel. Both methods find that combo box through the
 * tab's widget maker by action command, and both do nothing when no tab is selected.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.MapEditorTab;
import jp.drarelor.inkpod.editor.ScaleListComboBox;
import jp.drarelor.widget.AbstractStatefulAction;

public class ScaleListAction extends AbstractStatefulAction {

	private InkpodFrame frame;
	
	public ScaleListAction(InkpodFrame frame) {
		this.frame = frame;
	}

	public void updateState() {
		MapEditorTab mapEditorTab = frame.getTabManager().getSelectedTab();
		if (mapEditorTab == null) {
			return;
		}
		// updateState has no event, so the lookup uses this action's own ACTION_COMMAND_KEY value.
		ScaleListComboBox comboBox = mapEditorTab.getWidgetMaker().getComponentByActionID((String)getValue(Action.ACTION_COMMAND_KEY), ScaleListComboBox.class);
		comboBox.setSelectedItem(frame.getEditPanel().getModel().getScale());
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		MapEditorTab mapEditorTab = frame.getTabManager().getSelectedTab();
		if (mapEditorTab == null) {
			return;
		}
		ScaleListComboBox comboBox = mapEditorTab.getWidgetMaker().getComponentByActionID(event.getActionCommand(), ScaleListComboBox.class);
		if (comboBox != null) {
			Object item = comboBox.getSelectedItem();
			// A Number item is applied as a raw scale value, with null passed as setScale's second
			// argument.
			if (item != null && item instanceof Number) {
				frame.getEditPanel().setScale(((Number)item).doubleValue(), null);
			}
			// Then a selected index, if there is one (-1 means none), goes to the int overload, so
			// choosing a Number entry from the list calls both setScale overloads in turn.
			int index = comboBox.getSelectedIndex();
			if (index >= 0) {
				frame.getEditPanel().setScale(index);
			}
		}
	}

}
