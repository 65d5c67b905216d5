/*
 * Loads plugins into a host and unloads them. addPlugin passes each plugin a per-plugin PluginHost
 * proxy through init and keeps the plugin only if init returns true. Unloading disposes it between
 * beforeCallPlugin and afterCallPlugin, then drops its listeners from every registered
 * PluginEventHost.
 */
package jp.drarelor.inkpod.plugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @param <T>
 * 					アプリケーションClass
 */
public abstract class AbstractPluginHost<T> implements InternalPluginHost<T> {

	private List<Plugin<T>> pluginList = new ArrayList<Plugin<T>>();
	private List<Plugin<T>> unmodifiablePluginList
		= Collections.unmodifiableList(pluginList);

	@Override
	public void addPlugin(Plugin<T> plugin) throws PluginLoadingException {
		try {
			// A false result and an exception both run unloadPlugin, so a rejected plugin is still
			// disposed and its listeners dropped.
			if (plugin.init(getProxy(plugin))) {
				pluginList.add(plugin);
			} else {
				unloadPlugin(plugin);
			}
		} catch (Exception e) {
			unloadPlugin(plugin);
			throw new PluginLoadingException(e);
		}
	}

	protected abstract Class<T> getApplicationClass();

	private PluginHost<T> getProxy(final Plugin<T> plugin) {
		try {
			PluginHost<T> proxy = new PluginHost<T>() {
				@Override
				public T getApplication() {
					T application = AbstractPluginHost.this.getApplication();
					T appProxy = application;
					// The application is swapped for a per-plugin interface only when it is a
					// PluginInterfaceHost whose interface class is exactly getApplicationClass().
					if (application instanceof PluginInterfaceHost
							&& ((PluginInterfaceHost<T>) application).getPluginInterfaceClass()
							== getApplicationClass()) {
						appProxy
							= (T) ((PluginInterfaceHost<T>) application).getPluginInterface(plugin);
					}
					return appProxy;
				}
				@Override
				@Deprecated
				public List<Plugin<T>> getPlugins() {
					return AbstractPluginHost.this.getPlugins();
				}
			};

			return proxy;
		} catch(SecurityException e) {
			throw new Error(e);
		}
	}

	@Override
	public void removePlugin(Plugin<T> plugin) {
		if (pluginList.contains(plugin)) {
			try {
				unloadPlugin(plugin);
			} finally {
				pluginList.remove(plugin);
			}
		}
	}

	protected void unloadPlugin(Plugin<T> plugin) {
		try {
			beforeCallPlugin(plugin);
			plugin.dispose();
		} finally {
			afterCallPlugin(plugin);
			for (PluginEventHost pluginEventHost : PluginHostRegistory.getInstance()
					.getPluginEventHosts()) {
				pluginEventHost.removeListener(plugin);
			}
		}
	}

	@Override
	public List<Plugin<T>> getPlugins() {
		return unmodifiablePluginList;
	}

	@Override
	public void beforeCallPlugin(Plugin<?> plugin) {
		PluginExecContext.getInstance().beforeCallPlugin(this, plugin);
	}

	@Override
	public void afterCallPlugin(Plugin<?> plugin) {
		PluginExecContext.getInstance().afterCallPlugin(this, plugin);
	}

	@Override
	public void disposeHost() {
		// Copied because removePlugin shrinks pluginList, which backs the view getPlugins returns;
		// iterating that view while removing would throw ConcurrentModificationException.
		List<Plugin<T>> unloadingPlugins = new ArrayList<Plugin<T>>(getPlugins());
		for (Plugin<T> plugin : unloadingPlugins) {
			removePlugin(plugin);
		}
	}
}
