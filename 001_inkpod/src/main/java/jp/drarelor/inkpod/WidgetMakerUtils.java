/*
 * Creates an ApplicationWidgetMaker from an application config and an action-target map, and
 * registers a listener on it. Whenever that maker reports that its widgets were restructured, the
 * listener calls updateActionStatus on the same maker.
 */
package jp.drarelor.inkpod;

import java.util.Map;

import jp.drarelor.widget.ApplicationConfig;
import jp.drarelor.widget.ApplicationConfigException;
import jp.drarelor.widget.ApplicationWidgetMaker;
import jp.drarelor.widget.event.WidgetMakerAdapter;
import jp.drarelor.widget.event.WidgetMakerEvent;

/**
 * ウィジェットメーカー補助クラス.
 * 
 */
public class WidgetMakerUtils {
    
    /**
     * ウィジェットメーカー生成.
     * @param config アプリケーションコンフィグ
     * @param actionTargetMap メッセージイベント処理を行うアクションマップ
     * @return 生成されたウィジェットメーカーを返す
     * @throws ApplicationConfigException アプリケーションコンフィグ例外
     */
    public static ApplicationWidgetMaker createWidgetMaker(
            ApplicationConfig config, Map<String, Object> actionTargetMap)
                throws ApplicationConfigException {
        final ApplicationWidgetMaker widgetMaker =
                new ApplicationWidgetMaker(actionTargetMap, config);
        // The adapter overrides only widgetRestructed; it refers to the final local variable, so
        // the status refresh always targets the instance this method returns.
        widgetMaker.addWidgetMakerListener(new WidgetMakerAdapter() {
            @Override
            public void widgetRestructed(WidgetMakerEvent event) {
                widgetMaker.updateActionStatus();
            }
        });
        return widgetMaker;
    }
}
