/*
 * Opens the application update-management dialog. It takes the update service from the
 * application, loads an UpdateServiceDialogFactory implementation through the application class
 * loader, and has it build the dialog with the frame as owner. The dialog is centred on the frame
 * and shown. Input/output and version-format failures are reported in an exception dialog with a
 * fixed message.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.updater.UpdateServiceDialogFactory;
import jp.drarelor.inkpod.util.ImplLoader;
import jp.drarelor.updater.UpdateService;
import jp.drarelor.updater.ui.UpdateServiceDialog;
import jp.drarelor.updater.version.VersionFormatException;
import jp.drarelor.widget.DialogUtils;

/**
 * アプリケーション管理アクション.
 * 
 */
public class AppsManagerAction extends AbstractAction {

    /** マップエディタフレーム. */
    private InkpodFrame frame;
    /**
     * コンストラクタ.
     * @param frame フレーム
     */
    public AppsManagerAction(InkpodFrame frame) {
        this.frame = frame;
    }
    
    @Override
    public void actionPerformed(ActionEvent event) {
        final UpdateService updateService = this.frame.getApplication().getUpdateService();
        try {
            // The factory implementation is resolved through the application's class loader, so
            // which class is used depends on what that loader can see.
            ClassLoader cl = this.frame.getApplication().getInkpod().getApplicationClassLoader();
            UpdateServiceDialogFactory factory = ImplLoader.newInstance(UpdateServiceDialogFactory.class,
                    cl);
            UpdateServiceDialog dialog = factory.newUpdateServiceDialog(this.frame.getJFrame(), updateService);
            // setLocationRelativeTo centres the dialog over the frame window before it is shown.
            dialog.getJDialog().setLocationRelativeTo(this.frame.getJFrame());
            dialog.showDialog();
        } catch (IOException e) {
            // Both caught failures show the same message, saying a problem occurred in application
            // management, together with the exception.
            DialogUtils.showExceptionDialog(this.frame.getJFrame(),
                    "アプリケーション管理で問題が発生しました", e);
        } catch (VersionFormatException e) {
            DialogUtils.showExceptionDialog(this.frame.getJFrame(),
                    "アプリケーション管理で問題が発生しました", e);
        }
    }
}
