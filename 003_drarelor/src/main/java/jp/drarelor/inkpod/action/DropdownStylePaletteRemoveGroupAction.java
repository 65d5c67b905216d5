/*
 * Removes the selected group from the palette whose group combo box a subclass supplies, inside an
 * editor transaction on the map model.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.editor.EditorTransaction;
import jp.drarelor.inkpod.editor.palette.ObjectShapePaletteGroupListComboBox;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.palette.ObjectShapePaletteGroupListEditModel;
import jp.drarelor.widget.AbstractStatefulAction;

public abstract class DropdownStylePaletteRemoveGroupAction extends AbstractStatefulAction {

    protected InkpodFrame frame;

    public DropdownStylePaletteRemoveGroupAction(InkpodFrame frame) {
        this.frame = frame;
    }

    public void updateState() {
        ObjectShapePaletteGroupListComboBox comboBox = this.getComboBox();
        // A negative index means no group is selected, which disables the action.
        int groupIndex = comboBox.getList().getSelectedGroupIndex();
        this.setEnabled(groupIndex >= 0);
    }

    protected abstract ObjectShapePaletteGroupListComboBox getComboBox();

    @Override
    public void actionPerformed(ActionEvent ev) {
        ObjectShapePaletteGroupListComboBox comboBox = this.getComboBox();
        int groupIndex = comboBox.getList().getSelectedGroupIndex();
        // Checked again because the selection may have changed since updateState last ran.
        if (groupIndex < 0) {
            return;
        }

        MapModel model = this.frame.getEditPanel().getModel();
        ObjectShapePaletteGroupListEditModel paletteGroupListEditModel =
                comboBox.getList().getModel().getPaletteGroupListEditModel();

        EditorTransaction tx = EditorTransaction.begin(model);
        try {
            // The same index the list reports is passed to the group edit model, so list and model
            // order must match.
            paletteGroupListEditModel.removePaletteGroup(groupIndex);
        } finally {
            // Ended in finally so the transaction closes even if removing the group throws.
            tx.endEdit();
        }
    }

}
