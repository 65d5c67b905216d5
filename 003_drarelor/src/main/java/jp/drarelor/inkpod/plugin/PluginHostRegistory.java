/*
 * Process-wide registry, reached through a lazily created single instance. It maps an application
 * class to its plugin host and keeps the set of plugin event hosts that AbstractPluginHost clears
 * listeners from.
 */
package jp.drarelor.inkpod.plugin;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class PluginHostRegistory {

	private static volatile PluginHostRegistory instance = null;

	public static PluginHostRegistory getInstance() {
		if (instance == null) {
			instance = new PluginHostRegistory();
		}
		return instance;
	}

	private Map<Class<?>, InternalPluginHost<?>> pluginHostTable =
			new HashMap<Class<?>, InternalPluginHost<?>>();
	/**
	 * Backed by a WeakHashMap, so an event host referenced from nowhere else can drop out of the
	 * set.
	 */
	private Set<PluginEventHost> eventHostSet =
			Collections.newSetFromMap(new WeakHashMap<PluginEventHost, Boolean>());

	private PluginHostRegistory() {
	}

	public <T> void addPluginHost(Class<T> applicaionClass, InternalPluginHost<T> pluginHost) {
		pluginHostTable.put(applicaionClass, pluginHost);
	}

	@SuppressWarnings("unchecked")
	public <T> InternalPluginHost<T> getPluginHost(Class<T> applicationClass) {
		return (InternalPluginHost<T>) pluginHostTable.get(applicationClass);
	}

	public Collection<PluginEventHost> getPluginEventHosts() {
		synchronized (eventHostSet) {
			// Returns a copy taken under the lock, so callers iterate it without holding the lock
			// and without seeing later additions.
			return Collections.unmodifiableSet(new HashSet<PluginEventHost>(eventHostSet));
		}
	}

	public void addPluginEventHost(PluginEventHost pluginEventHost) {
		synchronized (eventHostSet) {
			this.eventHostSet.add(pluginEventHost);
		}
	}
}
