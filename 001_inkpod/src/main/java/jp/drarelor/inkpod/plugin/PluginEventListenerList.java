/*
 * Stores listeners in a Swing EventListenerList, each wrapped in a dynamic proxy. For plugin-owned
 * listeners it also records plugin-to-entries and wrapper-to-plugin mappings, so removePlugin can
 * drop all of a plugin's listeners and getPluginByListener can find a listener's owner. Calls
 * through a plugin listener's wrapper run between the host's preCallPlugin and postCallPlugin.
 * Each add and remove makes a new proxy, so wrappers are treated as equal when they wrap the same
 * listener instance.
 */
package jp.drarelor.inkpod.plugin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.EventListenerList;

public class PluginEventListenerList {

    /**
     * Pairs a listener type with a stored wrapper. Equality needs the same class object and the
     * same listener instance. hashCode is the class hash times 31 plus the listener's identity
     * hash.
     */
    private static class ListenerEntry<E extends EventListener> {
        private Class<E> listenerClass;
        private E listener;

        public ListenerEntry(Class<E> listenerClas, E listener) {
            this.listenerClass = listenerClas;
            this.listener = listener;
        }

        public E getListener() {
            return listener;
        }

        public Class<E> getListenerClass() {
            return listenerClass;
        }

        @Override
        public int hashCode() {
            return listenerClass.hashCode() * 31 + System.identityHashCode(listener);
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof ListenerEntry)) {
                return false;
            }
            ListenerEntry entry = (ListenerEntry) obj;
            return entry.listenerClass == this.listenerClass && entry.listener == this.listener;
        }
    }

    /**
     * Map key that compares its listener only by identity, so any equals or hashCode override on
     * the listener has no effect on lookups.
     */
    private static class ListenerWrapperKey {

        private EventListener listener;

        public ListenerWrapperKey(EventListener listener) {
            this.listener = listener;
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(listener);
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof ListenerWrapperKey)) {
                return false;
            }
            ListenerWrapperKey wrapper = (ListenerWrapperKey) obj;
            return wrapper.listener == listener;
        }
    }

    private static class ListenerProxyHandler implements InvocationHandler {
        private InternalPluginHost<?> pluginHost;
        private Plugin<?> plugin;
        private Class<?> listenerClass;
        private EventListener listener;

        public ListenerProxyHandler(InternalPluginHost<?> pluginHost, Plugin<?> plugin, Class<?> listenerClass, EventListener listener) {
            this.pluginHost = pluginHost;
            this.plugin = plugin;
            this.listenerClass = listenerClass;
            this.listener = listener;
        }

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            
            String name = method.getName();
            // Hashes by the wrapped listener's identity, so two wrappers of one listener hash
            // alike.
            if (name.equals("hashCode") && (args == null || args.length == 0)) {
                return System.identityHashCode(listener);
            }

            // A wrapper equals itself, the raw listener, or any other wrapper of the same listener
            // instance. EventListenerList.remove compares with equals, so the fresh wrapper built
            // in remove can find the wrapper stored by an earlier add.
            if (name.equals("equals") && args.length == 1) {
                if (proxy == args[0] || listener == args[0]) {
                    return true;
                }
                if (args[0] == null) {
                    return false;
                }
                if (Proxy.isProxyClass(args[0].getClass())) {
                    Object h = Proxy.getInvocationHandler(args[0]);
                    if (h != null && h instanceof ListenerProxyHandler) {
                        return listener == ((ListenerProxyHandler) h).listener;
                    } 
                }
                return false;
            }

            // Only listener-type methods on plugin-owned wrappers get the hooks, and
            // postCallPlugin runs in finally even when the listener throws. Wrappers made by
            // add(t, l) have no plugin and call the listener directly.
            if (method.getDeclaringClass() == listenerClass && pluginHost != null && plugin != null){
                try {
                    pluginHost.preCallPlugin();
                    return method.invoke(listener, args);
                } finally {
                    pluginHost.postCallPlugin();
                }
            }

            return method.invoke(listener, args);
        }
    }

    private InternalPluginHost<?> pluginHost;

    //javax.swing.event.EventListenerListの機能を使うためのリスト
    private EventListenerList eventListenerList = new EventListenerList();

    //プラグイン->リスナのテーブル
    private Map<Plugin<?>, List<ListenerEntry<?>>> pluginListenerTable = new HashMap<Plugin<?>, List<ListenerEntry<?>>>();

    //リスナ->プラグインのテーブル
    //reflectionのProxyで同一性の保証ができないので（常に同一のインスタンスではない），
    //identityHashCodeでテーブルの検索をする
    private Map<ListenerWrapperKey, Plugin<?>> listenerPluginTable = new HashMap<ListenerWrapperKey, Plugin<?>>();

    public PluginEventListenerList(InternalPluginHost<?> pluginHost) {
        this.pluginHost = pluginHost;
    }

    /**
     * 呼び出し用のラッパを生成する．
     */
    protected <E extends EventListener> E wrapListener(Plugin<?> plugin, Class<E> t, E l) {
        // The proxy implements only t and is defined in t's class loader. Its handler keeps the
        // host, the plugin and the original listener.
        E proxyInstance = (E) Proxy.newProxyInstance(t.getClassLoader(), new Class<?>[] {t}, new ListenerProxyHandler(pluginHost, plugin, t, l));
        return proxyInstance;
    }

    /**
     * プラグインに関連付けずにイベントリスナを追加する．
     */
    public <E extends EventListener> void add(Class<E> t, E l) {
        l = wrapListener(null, t, l);
        eventListenerList.add(t, l);
    }

    /**
     * プラグインに関連付けずに登録されたイベントリスナを削除する．
     */
    public <E extends EventListener> void remove(Class<E> t, E l) {
        // Builds a new wrapper, which matches the stored one through the handler's equals.
        l = wrapListener(null, t, l);
        eventListenerList.remove(t, l);
        listenerPluginTable.remove(new ListenerWrapperKey(l));
    }

    public <E extends EventListener> void add(Plugin<?> plugin, Class<E> t, E l) {
        l = wrapListener(plugin, t, l);
        eventListenerList.add(t, l);

        List<ListenerEntry<?>> eventList;
        // Creates the plugin's entry list when the plugin registers its first listener.
        if (pluginListenerTable.containsKey(plugin)) {
            eventList = pluginListenerTable.get(plugin);
        } else {
            eventList = new ArrayList<ListenerEntry<?>>();
            pluginListenerTable.put(plugin, eventList);
        }
        eventList.add(new ListenerEntry<E>(t, l));

        // Keyed by the wrapper instance just stored, so the owner can be found for the objects
        // that getListeners returns.
        listenerPluginTable.put(new ListenerWrapperKey(l), plugin);
    }

    public <E extends EventListener> void remove(Plugin<?> plugin, Class<E> t, E l) {
        l = wrapListener(plugin, t, l);
        eventListenerList.remove(t, l);
        if (pluginListenerTable.containsKey(plugin)) {
            List<ListenerEntry<?>> eventList = pluginListenerTable.get(plugin);
            // Finds the stored entry through wrapper equality and removes it together with its
            // reverse mapping. Only the first match is removed, and the loop breaks at once so it
            // does not continue over the list it just changed.
            for (ListenerEntry<?> entry : eventList) {
                if (entry.getListenerClass() == t && l.equals(entry.getListener())) {
                    eventList.remove(entry);
                    listenerPluginTable.remove(new ListenerWrapperKey(entry.getListener()));
                    break;
                }
            }
        }

        listenerPluginTable.remove(new ListenerWrapperKey(l));
    }

    public <E extends EventListener> E[] getListeners(Class<E> t) {
        // Returns the stored wrappers, not the listeners originally passed in.
        return eventListenerList.getListeners(t);
    }

    public EventListenerList getEventListenerList() {
        return eventListenerList;
    }

    public void removePlugin(Plugin<?> plugin) {
        if (pluginListenerTable.containsKey(plugin)) {
            List<ListenerEntry<?>> listenerList = pluginListenerTable.get(plugin);
            // Each entry goes through removePluginListener, whose type parameter lets the class
            // and listener pair type-check for EventListenerList.remove. The plugin's list is
            // dropped afterwards.
            for (ListenerEntry entry: listenerList) {
                removePluginListener(entry);
            }
            pluginListenerTable.remove(plugin);
        }
    }
    
    private <E extends EventListener> void removePluginListener(ListenerEntry<E> entry) {
        eventListenerList.remove(entry.getListenerClass(), entry.getListener());
        listenerPluginTable.remove(new ListenerWrapperKey(entry.getListener()));
    }

    /**
     * Looks up by the identity of l, so it finds the plugin for the wrapper objects stored by add;
     * any other object gives null.
     */
    public Plugin<?> getPluginByListener(EventListener l) {
        return listenerPluginTable.get(new ListenerWrapperKey(l));
    }
}
