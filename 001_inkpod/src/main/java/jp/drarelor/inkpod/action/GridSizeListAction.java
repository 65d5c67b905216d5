/*
 * Keeps the selected tab's grid-size combo box and the edit panel's grid index in step. Both
 * methods find the combo through the tab's widget maker, keyed by this action's ACTION_COMMAND_KEY
 * value. updateState copies the panel's index into the combo, and actionPerformed copies the
 * combo's selected index back. Without a selected tab both return unchanged.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.MapEditorTab;
import jp.drarelor.inkpod.editor.GridSizeListComboBox;
import jp.drarelor.widget.AbstractStatefulAction;

public class GridSizeListAction extends AbstractStatefulAction {

    private InkpodFrame frame = null;

    public GridSizeListAction(InkpodFrame frame) {
        this.frame = frame;
    }

    public void updateState() {
        MapEditorTab tab = frame.getTabManager().getSelectedTab();
        if (tab == null) {
            return;
        }
        // The grid index is used directly as a combo position, so the combo's item order must
        // match the panel's list of grid sizes.
        int index = frame.getEditPanel().getGridIndex();
        GridSizeListComboBox combo = tab.getWidgetMaker().getComponentByActionID(
            (String) getValue(Action.ACTION_COMMAND_KEY),
            GridSizeListComboBox.class
        );
        combo.setSelectedIndex(index);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        MapEditorTab tab = frame.getTabManager().getSelectedTab();
        if (tab == null) {
            return;
        }
        GridSizeListComboBox combo = tab.getWidgetMaker().getComponentByActionID(
            (String) getValue(Action.ACTION_COMMAND_KEY),
            GridSizeListComboBox.class
        );
        frame.getEditPanel().setGridIndex(combo.getSelectedIndex());
    }
}
