/*
 * Creates an UpdateService from the application's apps manager and settings; IMPLEMENT gives the
 * implementation class that ImplLoader reads when it instantiates this type.
 */
package jp.drarelor.inkpod.updater;

import jp.drarelor.inkpod.InkpodAppsManager;
import jp.drarelor.inkpod.InkpodSettings;
import jp.drarelor.updater.UpdateService;

/**
 * 更新サービス用のファクトリ
 */
public interface UpdateServiceFactory {
    
    String IMPLEMENT = "jp.drarelor.inkpod.updater.InkpodUpdateServiceFactory";

    
    public UpdateService newUpdateService(
            InkpodAppsManager appsManager, InkpodSettings settings);

}
