package jp.drarelor.inkpod.event;

import java.util.EventListener;

/**
 * モデルの読込イベントを受け取るリスナ.
 */
public interface ModelLoadListener extends EventListener {


    /**
     * モデルが読み込まれたイベント.
     * @param e イベント
     */
    public void modelLoaded(ModelLoadEvent e);


    /**
     * モデルがアンロードされるイベント.
     * @param e イベント
     */
    public void modelUnloading(ModelLoadEvent e);
}
