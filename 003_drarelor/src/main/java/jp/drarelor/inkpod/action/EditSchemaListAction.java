/*
 * Opens a schema list editor dialog for the model in the frame's edit panel and reloads that
 * model's schema only when the dialog reports a change, then refreshes the frame's UI state.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.schema.SchemaListEditorDialog;

/**
 * スキーマリストを編集するアクションです。
 */
public class EditSchemaListAction extends AbstractAction {

    /** このアクションが呼び出された元のフレームです。 */
    private InkpodFrame frame;

    /** スキーマリスト編集ダイアログ */
    private SchemaListEditorDialog dialog = null;

    /**
     * コンストラクタ。
     * 
     * @param frame アクションの呼び出し親です。
     */
    public EditSchemaListAction(InkpodFrame frame) {
        this.frame = frame;
    }

    /*
     * (非 Javadoc)
     * 
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e) {

        MapModel model = frame.getEditPanel().getModel();
        // The dialog is created on first use and reused for later invocations.
        if (dialog == null) {
            dialog = new SchemaListEditorDialog(frame);
        }

        if (dialog.editSchemaList(model)) {
            // スキーマの変更を再ロードする
            frame.loadSchema(model);
        }
        
        // Runs whether or not the list was changed.
        frame.updateUIStatus();
    }

}
