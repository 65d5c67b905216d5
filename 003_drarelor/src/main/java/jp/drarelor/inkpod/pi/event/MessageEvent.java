/*
 * Carries a message from one plugin to another. It holds each side twice: as the internal Plugin
 * and as its public PPlugin view. getMessage rebuilds the payload with the receiving plugin's
 * class loader. replyMessage sends an answer back by building a new MessageEvent with source and
 * target swapped and handing it to the callback listener on the event dispatch thread. The reply
 * event is created with a null callback, so canReply is false on it and a reply cannot itself be
 * answered.
 */
package jp.drarelor.inkpod.pi.event;

import java.lang.reflect.InvocationTargetException;
import java.util.EventObject;

import javax.swing.SwingUtilities;

import jp.drarelor.inkpod.InkpodEditor;
import jp.drarelor.inkpod.pi.MessageException;
import jp.drarelor.inkpod.pi.PPlugin;
import jp.drarelor.inkpod.pi.impl.MessageObjectUtils;
import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceUtils;

/**
 * ツール間で受け渡される MessageEvent.
 * 返信を受け取るリスナーが登録されている場合、メッセージを返信できる。
 */
public class MessageEvent extends EventObject {
    
    
    /**
     * Used only to show an alert when delivering a reply fails.
     */
    private InkpodEditor inkpodEditor;


    private Plugin<?> sourcePlugin;


    /**
     * Its class loader is the one getMessage copies the payload into.
     */
    private Plugin<?> targetPlugin;


    private PPlugin publicTargetPlugin;


    /**
     * Same object that is handed to EventObject as the event source.
     */
    private PPlugin publicSourcePlugin;


    private Object message;


    /**
     * Null means the sender expects no answer, and replyMessage then does nothing.
     */
    private MessageListener callbackListener;
    
    
    public MessageEvent(
            InkpodEditor inkpodEditor, 
            Plugin<?> sourcePlugin, 
            Plugin<?> targetPlugin,
            PPlugin source, 
            PPlugin target, 
            Object message,
            MessageListener callbackListener) {
        // EventObject rejects a null source with IllegalArgumentException, so the public source
        // plugin must be non-null.
        super(source);
        this.inkpodEditor = inkpodEditor;
        this.sourcePlugin = sourcePlugin;
        this.targetPlugin = targetPlugin;
        this.publicTargetPlugin = target;
        this.publicSourcePlugin = source;
        this.message = message;
        this.callbackListener = callbackListener;
    }
    
    
    /**
     * 発信元プラグインを返す。<br/>
     */
    public PPlugin getPublicSourcePlugin() {
        return publicSourcePlugin;
    }
    

    /**
     * メッセージを受信先プラグインのクラスローダーで target の型へコピーして返す.
     */
    public <T> T getMessage(T target)
            throws MessageException {
        try {
            // The copy is made with the receiving plugin's class loader so its classes match the
            // receiver's; the type of target decides the result type, and the cast is unchecked.
            return (T) MessageObjectUtils.copy(
                    targetPlugin, this.message, target, 
                    targetPlugin.getClass().getClassLoader());
        } catch (IllegalArgumentException ex) {
            // Each reflection or class-loading failure is wrapped in MessageException, so callers
            // handle one checked type.
            throw new MessageException(ex);
        } catch (ClassNotFoundException ex) {
            throw new MessageException(ex);
        } catch (IllegalAccessException ex) {
            throw new MessageException(ex);
        } catch (InvocationTargetException ex) {
            throw new MessageException(ex);
        } catch (InstantiationException ex) {
            throw new MessageException(ex);
        }
    }
    
    
    /**
     * このメッセージに対する返信を受け取る MessageListener が登録されている場合 true.<br/>
     */
    public boolean canReply() {
        return callbackListener != null;
    }


    /**
     * 送信元へ返信する.
     */
    public void replyMessage(final Object message) {
        // Without a listener the reply is dropped silently; callers can test canReply first.
        if (callbackListener == null) {
            return;
        }
        
        // Off the EDT the method posts itself with invokeLater and returns at once, so the
        // listener always runs on the EDT but after this call has returned.
        if (! SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable(){
                @Override
                public void run() {
                    replyMessage(message);
                }
            });
            return;
        }
        
        try {
            // Roles are swapped: the old target becomes the source. The callback is null, so the
            // reply cannot be replied to.
            callbackListener.messageReceived(
                    new MessageEvent(this.inkpodEditor, 
                    targetPlugin, sourcePlugin,
                    PluginProxyInterfaceUtils.wrap(
                        PPlugin.class, sourcePlugin, publicTargetPlugin),
                    PluginProxyInterfaceUtils.wrap(
                        PPlugin.class, sourcePlugin, publicSourcePlugin),
                    message,
                    null));
        } catch (Exception ex) {
            // Listener exceptions are caught and shown as an alert instead of propagating out of
            // the EDT task.
            inkpodEditor.getPublicInterface().alert(ex.getMessage(), ex);
        }
    }
    

}
