package jp.drarelor.inkpod.pi;

import jp.drarelor.inkpod.pi.event.MessageListener;
import jp.drarelor.inkpod.plugin.PluginInterfaceMethod;

/**
 * プラグインへのインターフェース.<br />
 */
public interface PPlugin<T> {
    
    /**
     * プラグインIDを返す.
     */
    public String getId();
    
    
    /**
     * このプラグインへメッセージを送る.
     */
    @PluginInterfaceMethod
    public void postMessage(Object message);


    /**
     * 返信を受け取るリスナーを指定して, このプラグインへメッセージを送る.
     */
    @PluginInterfaceMethod
    public void postMessage(Object message, MessageListener callbackListener);


    /**
     * メッセージを送り, 返り値を受け取る.
     * 引数 defaultValue は返り値のクラスの定義に使用される.
     */
    @PluginInterfaceMethod
    public <V> V sendMessage(Object message, V defaultValue)
            throws MessageException;

}
