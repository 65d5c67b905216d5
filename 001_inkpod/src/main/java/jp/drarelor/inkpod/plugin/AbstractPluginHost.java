/*
 * Keeps a host's list of loaded plugins. addPlugin gives each plugin its own PluginHost view
 * during init and keeps the plugin only if init returns true. Removal and failed loads both go
 * through unloadPlugin, which disposes the plugin and removes its listeners from every event host
 * in PluginHostRegistory. Subclasses supply getApplication, preCallPlugin and postCallPlugin.
 */
package jp.drarelor.inkpod.plugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AbstractPluginHost<T> implements InternalPluginHost<T> {

    private List<Plugin<T>> pluginList = new ArrayList<Plugin<T>>();
    /**
     * Read-only view over pluginList, so getPlugins callers see later changes but cannot make
     * them.
     */
    private List<Plugin<T>> unmodifiablePluginList = Collections.unmodifiableList(pluginList);

    public void addPlugin(Plugin<T> plugin) throws PluginLoadingException {
        try {
            if (plugin.init(getProxy(plugin))) {
                pluginList.add(plugin);
            } else {
                unloadPlugin(plugin);
            }
        } catch (Exception e) {
            // A plugin whose init throws is unloaded before the exception is rethrown inside a
            // PluginLoadingException.
            unloadPlugin(plugin);
            throw new PluginLoadingException(e);
        }
    }

    protected abstract Class<T> getApplicationClass();

    /**
     * Builds the view handed to one plugin. Its getApplication returns that plugin's own interface
     * object when the application is a PluginInterfaceHost whose interface class is exactly
     * getApplicationClass(); otherwise it returns the application itself.
     */
    private PluginHost<T> getProxy(Plugin<T> plugin) {
        PluginHost<T> proxy;
        try {
            proxy = new PluginHost<T>() {
                public T getApplication() {
                    T application = AbstractPluginHost.this.getApplication();
                    T appProxy = application;
                    if (application instanceof PluginInterfaceHost) {
                        if (((PluginInterfaceHost<T>) application).getPluginInterfaceClass() == AbstractPluginHost.this.getApplicationClass()) {
                            appProxy = ((PluginInterfaceHost<T>) application).getPluginInterface(plugin);
                        }
                    }
                    return appProxy;
                }
                public List<Plugin<T>> getPlugins() {
                    return AbstractPluginHost.this.getPlugins();
                }
            };
        } catch (SecurityException e) {
            throw new Error(e);
        }
        return proxy;
    }

    public void removePlugin(Plugin<T> plugin) {
        if (pluginList.contains(plugin)) {
            try {
                unloadPlugin(plugin);
            } finally {
                // Runs in finally, so the plugin leaves the list even when dispose throws.
                pluginList.remove(plugin);
            }
        }
    }

    protected void unloadPlugin(Plugin<T> plugin) {
        try {
            plugin.dispose();
        } finally {
            // Runs in finally, so listeners are removed even if dispose fails.
            for (PluginEventHost pluginEventHost: PluginHostRegistory.getInstance().getPluginEventHosts()) {
                pluginEventHost.removeListener(plugin);
            }
        }
    }

    public List<Plugin<T>> getPlugins() {
        return unmodifiablePluginList;
    }

    public void disposeHost() {
        // Iterates over a copy because removePlugin shrinks pluginList during the loop.
        List<Plugin<T>> unloadingPlugins = new ArrayList<Plugin<T>>(getPlugins());
        for (Plugin<T> p: unloadingPlugins) {
            removePlugin(p);
        }
    }
}
