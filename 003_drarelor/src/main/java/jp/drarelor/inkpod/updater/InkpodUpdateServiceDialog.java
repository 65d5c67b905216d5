/*
 * Inkpod's update dialog reuses the generic update dialog and only decides how errors are shown to
 * the user.
 */
package jp.drarelor.inkpod.updater;

import java.awt.Frame;
import java.io.IOException;

import jp.drarelor.updater.UpdateService;
import jp.drarelor.updater.ui.AbstractUpdateServiceDialog;
import jp.drarelor.updater.version.VersionFormatException;
import jp.drarelor.widget.DialogUtils;

/**
 * Inkpod用アップデートサービスダイアログ．
 */
public class InkpodUpdateServiceDialog extends AbstractUpdateServiceDialog {

    /**
     * コンストラクタ．
     *
     * @param owner  オーナを表すフレーム
     * @param updateService アップデートサービス
     * @throws IOException ダイアログの生成に失敗した場合
     * @throws VersionFormatException バージョンの形式が不正な場合
     */
    public InkpodUpdateServiceDialog(Frame owner, UpdateService updateService) throws IOException, VersionFormatException {
        // All setup happens in the base constructor, which is where the IOException and
        // VersionFormatException can come from.
        super(owner, updateService);
    }

    /**
     * イベントディスパッチスレッド上で例外ダイアログを表示する．
     *
     * @param t 例外を表すスロワブルオブジェクト
     */
    protected void showDialogOnEventDispatchThread(Throwable t) {
        // No thread switch happens here, so the caller must already be on the event dispatch
        // thread, as Swing dialogs require; the dialog is owned by this update dialog.
        DialogUtils.showExceptionDialog(InkpodUpdateServiceDialog.this, t);
    }
}
