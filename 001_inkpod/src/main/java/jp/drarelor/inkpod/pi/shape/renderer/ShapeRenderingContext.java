package jp.drarelor.inkpod.pi.shape.renderer;

import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.model.PMapModel;

/**
 * <p>Shape描画コンテキストクラスです。</p>
 *
 */
public interface ShapeRenderingContext {

    // プロパティ

    /** 表示設定を取得します。 */
    public EditorViewConfiguration getViewConfiguration();

    /** 描画ポリシーを取得します。 */
    public RendererPolicies getRendererPolicies();

    // 操作

    /**
     * モデルの特定エリアが変更されたことを通知します。
     *
     * @param model モデル
     * @param dirty 変更エリア
     * @param revision リビジョン
     */
    public void imageUpdate(PMapModel model, MapRectangle dirty, int revision);
}
