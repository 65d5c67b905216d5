/*
 * Applies the relation style palette: it hands the base apply-style action the relation shape
 * group combo box of the selected tab, returning null when no tab is selected.
 */
package jp.drarelor.inkpod.action;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.MapEditorTab;
import jp.drarelor.inkpod.editor.palette.ObjectShapePaletteGroupListComboBox;

public class DropdownApplyRelationPaletteStyleAction extends DropdownApplyShapePaletteStyleAction {

    
    public DropdownApplyRelationPaletteStyleAction(InkpodFrame frame) {
        super(frame);
    }

    @Override
    protected ObjectShapePaletteGroupListComboBox getComboBox() {
        MapEditorTab tab = frame.getTabManager().getSelectedTab();
        if (tab == null) {
            return null;
        }
        return tab.getRelationShapeStylePaletteGroupComboBox();
    }

}
