/*
 * Creates the Inkpod update service from the apps manager and settings. Each call returns a new
 * InkpodUpdateService, so services made by separate calls share only the objects passed in.
 */
package jp.drarelor.inkpod.updater;

import jp.drarelor.inkpod.InkpodAppsManager;
import jp.drarelor.inkpod.InkpodSettings;
import jp.drarelor.updater.UpdateService;

/**
 * Inkpod用アップデートサービスファクトリ．
 */
public class InkpodUpdateServiceFactory implements UpdateServiceFactory {

    /**
     * アップデートサービスを生成する．
     *
     * @param appsManager アプリケーションマネージャ
     * @param settings     Inkpodの設定
     * @return 生成されたアップデートサービス
     */
    public UpdateService newUpdateService(InkpodAppsManager appsManager, InkpodSettings settings) {
        return new InkpodUpdateService(appsManager, settings);
    }

}
