/*
 * Adds a group to the node style palette by giving the base add-group action the selected tab's
 * node shape group combo box, or null when no tab is selected.
 */
package jp.drarelor.inkpod.action;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.MapEditorTab;
import jp.drarelor.inkpod.editor.palette.ObjectShapePaletteGroupListComboBox;

public class DropdownNodeStylePaletteAddGroupAction extends DropdownStylePaletteAddGroupAction {

    public DropdownNodeStylePaletteAddGroupAction(InkpodFrame frame) {
        super(frame);
    }

    @Override
    protected ObjectShapePaletteGroupListComboBox getComboBox() {
        MapEditorTab tab = this.frame.getTabManager().getSelectedTab();
        if (tab == null) {
            return null;
        }
        return tab.getNodeShapeStylePaletteGroupComboBox();
    }

}
