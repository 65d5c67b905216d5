/*
 * Passed to ModelValidator.complete so a validator can change the model in response to the
 * MapEvent that triggered it, then call completed to tell the model editor it has finished.
 */
package jp.drarelor.inkpod.pi.model;

import jp.drarelor.inkpod.pi.model.event.MapEvent;
import jp.drarelor.inkpod.plugin.PluginInterfaceMethod;

/**
 * プラグインモデルバリデータが、モデル編集に関して修正を行うために利用します。
 */
public interface CompletionRequest {

    /**
     * 編集対象のマップモデルを取得します。
     * @return 編集対象のマップモデル
     */
    PMapModel getModel();

    PMapObject getObject();
    
    /**
     * このリクエストの原因になった{@link jp.drarelor.inkpod.pi.model.event.MapEvent MapEvent}を取得します。
     * @return このリクエストの原因になった{@code MapEvent}
     */
    @PluginInterfaceMethod 
    MapEvent getTriggerEvent();

    /**
     * バリデータの修正完了をモデルエディタに通知します。
     */
    void completed();
}
