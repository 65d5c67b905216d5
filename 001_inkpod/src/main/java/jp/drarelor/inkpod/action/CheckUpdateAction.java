/*
 * Runs a manual update check in a SwingWorker and reports the outcome. actionPerformed builds an
 * indeterminate progress dialog centred on the main window and starts a
 * CheckUpdateSiteSwingWorker. Its check step asks a PackageUpdateNotifier, built from the update
 * service's fetcher, for updated packages. When the worker finishes, done either reports that
 * nothing was found or passes the update site and entries to the application's updatePackages;
 * failures are shown in dialogs.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import jp.drarelor.inkpod.InkpodEditor;
import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.updater.PackageUpdateNotifier;
import jp.drarelor.updater.UpdateService;
import jp.drarelor.updater.ui.CheckUpdateSiteSwingWorker;
import jp.drarelor.inkpod.editor.ProgressDialog;
import jp.drarelor.widget.DetailMessageDialog;
import jp.drarelor.widget.DialogUtils;

/**
 * プログラムの更新確認(手動)
 *
 */
public class CheckUpdateAction extends AbstractAction {

    private InkpodFrame frame;

    public CheckUpdateAction(InkpodFrame frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        // 更新モジュールの検索(SwingWorker)
        InkpodEditor app = frame.getApplication();
        ProgressDialog dialog = new ProgressDialog(frame.getJFrame(), "更新チェック中", "更新されたアプリケーションを探しています");
        dialog.setIndeterminate(true);
        dialog.setLocationRelativeTo(frame.getJFrame());

        CheckUpdateSiteSwingWorker worker = new CheckUpdateSiteSwingWorker(app.getUpdateService(), dialog) {

            @Override
            protected PackageUpdateNotifier.PackageList check(UpdateService updateService) throws Exception {
                PackageUpdateNotifier notifier =
                        new PackageUpdateNotifier(updateService.getFetcher());
                return notifier.findUpdatedPackages();
            }

            @Override
            protected void done() {
                try {
                    // done runs on the event dispatch thread, so dialogs can be shown directly,
                    // and get does not block because the task has finished.
                    PackageUpdateNotifier.PackageList packageList = (PackageUpdateNotifier.PackageList) get();

                    if (packageList.getPackageEntryList().isEmpty()) {
                        JOptionPane.showMessageDialog(frame.getJFrame(), "更新されたアプリケーションは見つかりませんでした");
                    } else {
                        frame.getApplication().
                            updatePackages(frame.getJFrame(), packageList.getUpdateSite(),
                                packageList.getPackageEntryList());
                    }

                } catch (InterruptedException e1) {
                    DialogUtils.showExceptionDialog(frame.getJFrame(), e1);
                } catch (ExecutionException e1) {
                    // ExecutionException carries the failure of the background computation and is
                    // shown with its details under the failure message.
                    DetailMessageDialog.showMessageDialog(frame.getJFrame(), "エラー", "更新チェックに失敗しました", JOptionPane.ERROR_MESSAGE, e1);
                }
            }

        };
        worker.execute();
    }
}
