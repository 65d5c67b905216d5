/*
 * Declares how a dialog for an update service is created under a parent frame; IMPLEMENT names the
 * implementation class that ImplLoader.newInstance(Class) reads to instantiate this factory.
 */
package jp.drarelor.inkpod.updater;

import java.awt.Frame;
import java.io.IOException;

import jp.drarelor.updater.UpdateService;
import jp.drarelor.updater.ui.UpdateServiceDialog;
import jp.drarelor.updater.version.VersionFormatException;

/**
 * 更新サービス用ダイアログのファクトリ
 */
public interface UpdateServiceDialogFactory {
    
    String IMPLEMENT = "jp.drarelor.inkpod.updater.InkpodUpdateServiceDialogFactory";
    
    
    
    public UpdateServiceDialog newUpdateServiceDialog(Frame parent, UpdateService updateService)
            throws IOException, VersionFormatException;
    
}
