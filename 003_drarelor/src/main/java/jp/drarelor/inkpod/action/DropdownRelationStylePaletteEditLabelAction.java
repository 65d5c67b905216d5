/*
 * Edits the label of the lead shape in the relation style palette dropdown: getSelectedShape reads
 * the selected tab's relation palette combo box and returns null when there is no tab.
 */
package jp.drarelor.inkpod.action;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.MapEditorTab;
import jp.drarelor.inkpod.editor.palette.ObjectShapePaletteComboBoxComponent;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.shape.ObjectShape;

public class DropdownRelationStylePaletteEditLabelAction extends DropdownStylePaletteEditLabelAction {

    public DropdownRelationStylePaletteEditLabelAction(InkpodFrame frame) {
        super(frame);
    }

    protected ObjectShapePaletteComboBoxComponent getComboBox() {
        MapEditorTab tab = this.frame.getTabManager().getSelectedTab();
        if (tab == null) {
            return null;
        }
        return tab.getRelationShapeStylePaletteComboBox();
    }

    @Override
    protected ObjectShape<? extends MapObject> getSelectedShape() {
        ObjectShapePaletteComboBoxComponent comboBox = getComboBox();
        if (comboBox == null) {
            return null;
        }
        // Unchecked cast of the dropdown list's lead selection to a map-object shape.
        return (ObjectShape<? extends MapObject>) comboBox.getDropdownList().getLeadSelectionShape();
    }
}
