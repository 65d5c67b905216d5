package jp.drarelor.inkpod.pi.model;

import jp.drarelor.inkpod.plugin.PluginInterfaceMethod;

/**
 * プラグインモデルバリデータはマップモデルが編集された時の検証を行います。
 */
public interface ModelValidator {
    
    /**
     * このバリデータのIDを取得します。
     * @return このバリデータのID
     */
    String getId();
    
    /**
     * このバリデータの表示用ラベルを取得します。
     * @return 表示用ラベル
     */
    String getLabel();

    /**
     * このバリデータが対象とするノードのタイプ名を取得します。
     * @return ノードのタイプ名
     */
    String[] getNodeTypes();
    
    /**
     * このバリデータが対象とするリレーションのタイプ名を取得します。
     * @return リレーションのタイプ名
     */
    String[] getRelationTypes();

    /**
     * モデルを検証します。
     * @param request 検証リクエスト
     * @param result 検証結果
     */
    @PluginInterfaceMethod 
    void validate(ValidationRequest request, ValidationResult result);

    /**
     * モデルの修正を行います。
     * @param request 修正リクエスト
     */
    @PluginInterfaceMethod 
    void complete(CompletionRequest request);
}
