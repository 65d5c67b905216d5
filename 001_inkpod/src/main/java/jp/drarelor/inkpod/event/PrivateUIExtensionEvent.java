/*
 * Carries the editor to be extended and the application configuration to each listener so it can
 * add its own UI. The editor is also the event source, and getApplication returns that same
 * object.
 */
package jp.drarelor.inkpod.event;

import java.util.EventObject;

import jp.drarelor.inkpod.InkpodEditor;
import jp.drarelor.widget.ApplicationConfig;

/**
 * フレームの拡張のためのイベントオブジェクト.
 */
public class PrivateUIExtensionEvent extends EventObject {

    /**
     * フレーム.
     */
    private InkpodEditor inkpodEditor;

    /**
     * アプリケーションの構成オブジェクト.
     */
    private ApplicationConfig config;

    /**
     * イベントを発行する.
     * @param inkpodEditor フレーム
     * @param config アプリケーションの構成オブジェクト
     */
    public PrivateUIExtensionEvent(InkpodEditor inkpodEditor, ApplicationConfig config) {
        // EventObject rejects a null source, so a null editor makes this constructor throw
        // IllegalArgumentException.
        super(inkpodEditor);
        this.inkpodEditor = inkpodEditor;
        this.config = config;
    }

    /**
     * フレームを返す.
     * @return フレーム
     */
    public InkpodEditor getApplication() {
        return inkpodEditor;
    }

    /**
     * 構成オブジェクトを返す.
     * @return アプリケーションの構成オブジェクト
     */
    public ApplicationConfig getUIConfig() {
        return config;
    }

}
