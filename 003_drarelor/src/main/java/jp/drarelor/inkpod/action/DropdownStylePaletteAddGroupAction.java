/*
 * Prompts for a name and adds a new, labelled group to the palette behind the group combo box a
 * subclass supplies. updateState is empty, so this class never changes its own enabled state.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.editor.EditorTransaction;
import jp.drarelor.inkpod.editor.palette.ObjectShapePaletteGroupListComboBox;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.palette.ObjectShapePaletteEditModel;
import jp.drarelor.widget.AbstractStatefulAction;
import jp.drarelor.widget.DialogUtils;

public abstract class DropdownStylePaletteAddGroupAction extends AbstractStatefulAction {

    protected InkpodFrame frame;

    public DropdownStylePaletteAddGroupAction(InkpodFrame frame) {
        this.frame = frame;
    }

    public void updateState() {
    }

    protected abstract ObjectShapePaletteGroupListComboBox getComboBox();

    @Override
    public void actionPerformed(ActionEvent ev) {
        ObjectShapePaletteGroupListComboBox comboBox = this.getComboBox();
        MapModel model = this.frame.getEditPanel().getModel();

        // The prompt asks for the name of the group to add and starts with an empty field.
        Object text = DialogUtils.showInputDialog(this.frame.getJFrame(),
                "追加するグループの名前を入力してください",
                "グループの名前の入力",
                JOptionPane.PLAIN_MESSAGE,
                null,
                null,
                "");
        // A null or empty answer cancels before any transaction starts; whitespace-only text such
        // as " " is still accepted as a name.
        if (text == null || text.toString().isEmpty()) {
            return;
        }

        EditorTransaction tx = EditorTransaction.begin(model);
        try {
            // The group is created first and labelled afterwards, both inside the same
            // transaction.
            ObjectShapePaletteEditModel paletteEditModel = comboBox.getList().getModel().getPaletteGroupListEditModel().addPaletteGroup();
            paletteEditModel.setLabel(text.toString() );
        } finally {
            tx.endEdit();
        }
    }

}
