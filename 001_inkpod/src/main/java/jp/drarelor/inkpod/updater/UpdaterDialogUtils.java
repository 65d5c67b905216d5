/*
 * Shows a dialog listing an update site's packages for an editor; with no IMPLEMENT field here,
 * ImplLoader would look for this interface's name plus Impl.
 */
package jp.drarelor.inkpod.updater;

import java.awt.Frame;
import java.util.List;

import jp.drarelor.inkpod.InkpodEditor;
import jp.drarelor.updater.site.PackageEntry;
import jp.drarelor.updater.site.UpdateSite;

/**
 * 更新サービスのダイアログ共通機能
 */
public interface UpdaterDialogUtils {
    
    public void showUpdatePackagesDialog(InkpodEditor editor, Frame frame, UpdateSite site, List<PackageEntry> packages);

}
