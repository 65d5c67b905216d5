/*
 * Caches one proxy object per plugin and creates it with newProxyObject on the first getProxy
 * call. Weak keys let an entry disappear once its plugin is otherwise unreachable. All access
 * synchronizes on the map, so concurrent callers share one proxy.
 */
package jp.drarelor.inkpod.plugin;

import java.util.WeakHashMap;

public abstract class PluginProxyInterfaceTable<P> {
    private WeakHashMap<Plugin<?>, P> proxyObjectTable = new WeakHashMap<Plugin<?>, P>();

    public void put(Plugin<?> plugin, P proxyObject) {
        synchronized (proxyObjectTable) {
            // Replaces any proxy already cached for this plugin.
            proxyObjectTable.put(plugin, proxyObject);
        }
    }

    public P getProxy(Plugin<?> plugin) {
        synchronized (proxyObjectTable) {
            P proxy = proxyObjectTable.get(plugin);
            if (proxy == null) {
                proxy = newProxyObject(plugin);
                proxyObjectTable.put(plugin, proxy);
            }
            return proxy;
        }
    }

    protected abstract P newProxyObject(Plugin<?> plugin);
}
