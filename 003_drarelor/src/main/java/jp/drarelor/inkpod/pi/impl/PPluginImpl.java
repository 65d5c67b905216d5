/*
 * Exposes a plugin to other plugins as a PPlugin and delivers messages to it as MessageEvents. The
 * overloads that take a source Plugin and carry @PluginInterfaceImplMethod do the work, while the
 * source-less ones throw UnsupportedOperationException. postMessage moves onto the Swing event
 * dispatch thread and fires the event to every registered MessageListener. sendMessage requires
 * that thread and reads back whatever event is handed to its callback during that same dispatch.
 */
package jp.drarelor.inkpod.pi.impl;

import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

import jp.drarelor.inkpod.InkpodEditor;
import jp.drarelor.inkpod.pi.MessageException;
import jp.drarelor.inkpod.pi.PPlugin;
import jp.drarelor.inkpod.pi.event.MessageEvent;
import jp.drarelor.inkpod.pi.event.MessageListener;
import jp.drarelor.inkpod.plugin.DefaultPluginProxyInterfaceTable;
import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.inkpod.plugin.PluginInterfaceHost;
import jp.drarelor.inkpod.plugin.PluginInterfaceImplMethod;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceTable;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceUtils;

public class PPluginImpl<T> implements PPlugin<T>, PluginInterfaceHost<PPlugin> {

    private InkpodEditor inkpodEditor=null;
    private PluginProxyInterfaceTable<PPlugin> proxyInterfaceTable;
    private EventListenerList listenerList=new EventListenerList();
    private Plugin<T> plugin;

    public PPluginImpl(InkpodEditor inkpodEditor,Plugin<T> plugin) {
        // The proxy table is built against this host, and getPluginInterface looks up proxies for
        // a given plugin in it.
        this.proxyInterfaceTable=new DefaultPluginProxyInterfaceTable<PPlugin>(PPlugin.class,this);
        this.inkpodEditor=inkpodEditor;
        this.plugin=plugin;
    }

    @Override
    public PPlugin getPluginInterface(Plugin<?> plugin) {
        return proxyInterfaceTable.getProxy(plugin);
    }

    @Override
    public Class<? extends PPlugin> getPluginInterfaceClass() {
        return PPlugin.class;
    }

    public void addMessageListener(MessageListener listener) {
        listenerList.add(MessageListener.class, listener);
    }

    public void removeMessageListener(MessageListener listener) {
        listenerList.remove(MessageListener.class, listener);
    }

    protected void fireMessageEvent(MessageEvent event) {
        // getListeners returns a fresh array, so listeners added or removed while an event is
        // being handled do not disturb this loop.
        MessageListener[] listeners=listenerList.getListeners(MessageListener.class);
        for(MessageListener l:listeners) {
            l.messageReceived(event);
        }
    }

    @Override
    public String getId() {
        return plugin.getName();
    }

    @Override
    public void postMessage(Object message) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void postMessage(Object message, MessageListener callbackListener) {
        throw new UnsupportedOperationException();
    }

    @PluginInterfaceImplMethod
    public void postMessage(Plugin<?> source, Object message) {
        // Delegates with a null callbackListener, which the MessageEvent then carries.
        postMessage(source,message,null);
    }

    @PluginInterfaceImplMethod
    public void postMessage(final Plugin<?> source, final Object message, final MessageListener callbackListener) {
        // Off the event dispatch thread the call is re-queued with invokeLater and returns at
        // once, so listeners always run on that thread and the caller gets no sign of delivery.
        if(!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    postMessage(source, message, callbackListener);
                }
            });
            return;
        }

        // Both ends are looked up as public plugins and passed through wrap for the target plugin,
        // then put in the event alongside the raw source and target.
        PPlugin<?> psource=inkpodEditor.getPublicPlugin(source);
        PPlugin<?> ptarget=inkpodEditor.getPublicPlugin(plugin);
        fireMessageEvent(
                new MessageEvent(
                inkpodEditor,
                source,
                plugin,
                PluginProxyInterfaceUtils.wrap(PPlugin.class, plugin, psource),
                PluginProxyInterfaceUtils.wrap(PPlugin.class,plugin,ptarget),
                message,callbackListener));
    }

    @Override
    public <V> V sendMessage(Object message, V result) throws MessageException {
        throw new UnsupportedOperationException();
    }

    @SuppressWarnings({ "unchecked" })
	@PluginInterfaceImplMethod
    public <V> Object sendMessage(final Plugin<?> source, final Object message, final V result) throws MessageException {
        // Unlike postMessage this cannot re-queue, because the reply must be captured before
        // returning, which only works when postMessage dispatches synchronously on this thread.
        if(!SwingUtilities.isEventDispatchThread()) {
            throw new IllegalStateException("current thread is not event dispatch thread");
        }

        // A one-slot array lets the anonymous listener, which can only capture final variables,
        // hand the reply event back out.
        final MessageEvent[] eventContainer=new MessageEvent[1];
        postMessage(source, message,new MessageListener() {
            @Override
            public void messageReceived(MessageEvent event) {
                eventContainer[0]=event;
            }
        });
        // Null when no listener passed an event to the callback during dispatch; otherwise the
        // reply comes from the event's getMessage with result as argument.
        if(eventContainer[0]==null) {
            return null;
        }
        return eventContainer[0].getMessage(result);
    }
}
