package jp.drarelor.inkpod.event;

import java.util.EventObject;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.model.map.MapModel;

/**
 * モデルが読み込まれたイベントを伝えるオブジェクト.
 */
public class ModelLoadEvent extends EventObject {

    /**
     * モデルが読み込まれたときのイベント・タイプ.
     */
    public final static int MODEL_LOADED = 1;

    /**
     * モデルがアンロードされるときのイベント・タイプ.
     */
    public final static int MODEL_UNLOADING = 2;

    /**
     * イベント・タイプ.
     */
    private int eventType;

    /**
     * イベントの発生したフレーム.
     */
    private InkpodFrame frame;

    /**
     * モデル.
     */
    private MapModel model;

    /**
     * モデルの読込イベントを構築する.
     * @param frame イベントが発生したフレーム
     * @param eventType イベント・タイプ
     * @param model 読み込まれたモデル
     */
    public ModelLoadEvent(InkpodFrame frame, int eventType, MapModel model) {
        // The frame is also the EventObject source, so getSource() and getFrame() return the same
        // object.
        super(frame);
        // The type is not checked; callers are expected to pass MODEL_LOADED or MODEL_UNLOADING.
        this.eventType = eventType;
        this.frame = frame;
        // Kept as passed, so for MODEL_UNLOADING this is the model about to be removed.
        this.model = model;
    }

    /**
     * イベント・タイプを返す.
     * @return イベント・タイプ
     */
    public int getEventType() {
        return eventType;
    }

    /**
     * イベントの発生したフレームを返す.
     * @return イベントを発生させたフレーム
     */
    public InkpodFrame getFrame() {
        return frame;
    }

    /**
     * イベントした時点でのモデルを返す.
     * @return イベント発生時点でフレームにセットされていたモデル
     */
    public MapModel getModel() {
        return model;
    }
}
