/*
 * Opens the list dialog of updates found on an update site, with installing handled by a
 * DefaultUpdateAction, and chooses an owner frame when none was saved.
 */
package jp.drarelor.inkpod.updater;

import java.awt.Component;
import java.awt.Frame;
import java.io.IOException;
import java.util.List;

import jp.drarelor.inkpod.InkpodEditor;
import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.updater.site.PackageEntry;
import jp.drarelor.updater.site.UpdateSite;
import jp.drarelor.updater.ui.DefaultUpdateAction;
import jp.drarelor.updater.ui.PackageEntryListDialog;
import jp.drarelor.widget.DialogUtils;

/**
 * アップデータ用ダイアログヘルパ．
 */
public class UpdaterDialogUtilsImpl implements UpdaterDialogUtils {

    public void showUpdatePackagesDialog(InkpodEditor app, Frame savedFrame, UpdateSite updateSite, List<PackageEntry> packageList) {
        Frame f = savedFrame;
        // Without a saved frame, the JFrame of the first open editor window is used. If no windows
        // are open, f stays null and the dialog is created without an owner.
        if (f == null) {
            List<InkpodFrame> frameList = app.getWindowList();
            if (frameList.size() > 0) {
                f = frameList.get(0).getJFrame();
            }
        }

        try {
            // ダイアログを表示
            PackageEntryListDialog dialog = new PackageEntryListDialog(f);
            dialog.setPackageEntryList(updateSite, packageList);
            dialog.setInstallAction(new DefaultUpdateAction(dialog));
            dialog.setLocationRelativeTo(f);
            dialog.setTitle("見つかった更新の一覧");
            dialog.setMessage("以下の更新が見つかりました");
            dialog.setVisible(true);
        }
        catch (IOException e) {
            // An IOException from building the dialog is shown in an exception dialog on the same
            // owner frame instead of being thrown to the caller.
            DialogUtils.showExceptionDialog(f, e);
        }
    }

}
