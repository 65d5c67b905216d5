package jp.drarelor.inkpod.event;

import java.util.EventListener;

/**
 * フレームを拡張するリスナインターフェース.
 */
public interface PrivateUIExtensionListener extends EventListener {


    /**
     * フレームを拡張するイベントを処理する.
     * @param e イベント
     */
    public void extendUI(PrivateUIExtensionEvent e);
}
