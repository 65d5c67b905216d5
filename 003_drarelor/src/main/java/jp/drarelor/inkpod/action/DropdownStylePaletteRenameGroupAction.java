/*
 * Renames the palette group selected in a style drop-down list, with the list supplied by a
 * concrete subclass through getComboBox. The action is enabled only while a group is selected, and
 * actionPerformed checks that selection again before doing anything. It opens an input dialog that
 * starts with the group's current label, and it applies a non-empty answer inside an editor
 * transaction on the current map model.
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

/**
 * スタイル名ドロップダウンリストで選択しているスタイルのグループ名の変更をするアクション
 *
 */
public abstract  class DropdownStylePaletteRenameGroupAction extends AbstractStatefulAction {

    /** UIベースとなるフレーム。 */
    protected InkpodFrame frame;

    /**
     * コンストラクタ。
     * @param frame 本アクションのベースとなるフレーム
     */
    public DropdownStylePaletteRenameGroupAction(InkpodFrame frame) {
        super();
        // The frame supplies the edit panel's map model, which becomes the transaction target, and
        // the parent window for the input dialog.
        this.frame = frame;
    }

    /**
     * {@inheritDoc}
     * 本アクションは、スタイル名のリストでグループを選択している場合のみ
     * 動作可能とする。
     */
    @Override
    public void updateState() {
        ObjectShapePaletteGroupListComboBox comboBox = getComboBox();
        // A negative index means no group is selected, for example when a single style entry is
        // selected or nothing is.
        int groupIndex = comboBox.getList().getSelectedGroupIndex();

        // グループ選択状態の場合のみ動作可能
        setEnabled(groupIndex >= 0);
    }

    /**
     * Each concrete subclass decides which combo box this action reads, so the same rename logic
     * can serve more than one drop-down.
     */
    protected abstract ObjectShapePaletteGroupListComboBox getComboBox();

    /**
     * {@inheritDoc}
     * 選択しているグループの現在の名前を初期値とした入力ダイアログを表示し、
     * 新しいグループ名を受け取ります。
     * — 新しい名前が入力されたらグループ名のリネームを実行します。
     * — 入力値がnullまたは空の場合は、特に動作しません。
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        // 選択グループの把握
        ObjectShapePaletteGroupListComboBox comboBox = getComboBox();
        int groupIndex = comboBox.getList().getSelectedGroupIndex();
        // Repeated here because the action can be triggered while its enabled state is stale, and
        // getPaletteEditModel needs a valid group index.
        if (groupIndex < 0) {
            // グループ選択無しの場合は動作しない
            return;
        }

        // The model is taken before the dialog opens; it is only used to scope the transaction.
        MapModel model = frame.getEditPanel().getModel();

        ObjectShapePaletteEditModel paletteEditModel = comboBox.getList().getModel()
                        .getPaletteGroupListEditModel().getPaletteEditModel(groupIndex);

        // The current label is passed as the dialog's initial value, so pressing OK without typing
        // writes the same name back.
        String label = paletteEditModel.getPalette().getLabel();
        Object result = DialogUtils.showInputDialog(
                frame.getJFrame(), "グループの名前を入力してください",
                "グループの名前の入力", JOptionPane.PLAIN_MESSAGE, null, null, label);
        // A cancelled dialog returns null and an empty string is rejected, but the check does not
        // trim, so an input of only spaces is accepted as the new name.
        if (result != null && !result.toString().isEmpty()) {
            EditorTransaction tx = EditorTransaction.begin(model);
            try {
                paletteEditModel.setLabel(result.toString());
            } finally {
                // endEdit sits in finally so the transaction is closed even if setLabel throws.
                tx.endEdit();
            }
        }
    }
}
