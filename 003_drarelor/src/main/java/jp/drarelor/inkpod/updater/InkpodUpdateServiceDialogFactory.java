package jp.drarelor.inkpod.updater;

import java.awt.Frame;
import java.io.IOException;

import jp.drarelor.updater.UpdateService;
import jp.drarelor.updater.ui.UpdateServiceDialog;
import jp.drarelor.updater.version.VersionFormatException;

/**
 * Inkpod用アップデートサービスダイアログファクトリ．
 */
public class InkpodUpdateServiceDialogFactory implements UpdateServiceDialogFactory {

    /**
     * ダイアログを生成する．
     *
     * @param parent            親フレーム
     * @param updateService     アップデートサービス
     * @return                  生成されたアップデートダイアログ
     * @throws IOException ダイアログの生成に失敗した場合
     * @throws VersionFormatException バージョンの形式が不正な場合
     */
    public UpdateServiceDialog newUpdateServiceDialog(Frame parent, UpdateService updateService) throws IOException, VersionFormatException {
        // Each call creates a new dialog; nothing is cached or reused.
        return new InkpodUpdateServiceDialog(parent, updateService);
    }

}
