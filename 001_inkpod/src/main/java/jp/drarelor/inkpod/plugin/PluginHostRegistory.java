/*
 * Single shared registry, created by getInstance on first use, that maps an application class to
 * its plugin host and tracks event hosts. AbstractPluginHost.unloadPlugin walks these event hosts
 * to drop the listeners of a plugin being unloaded.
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

    private static PluginHostRegistory instance = null;

    private Map<Class<?>, InternalPluginHost<?>> pluginHostTable = new HashMap<Class<?>, InternalPluginHost<?>>();

    /**
     * Weak keys mean registration alone does not keep an event host reachable. All access
     * synchronizes on the set.
     */
    private Set<PluginEventHost> eventHostSet = Collections.newSetFromMap(new WeakHashMap<PluginEventHost, Boolean>());

    public static PluginHostRegistory getInstance() {
        if (instance == null) {
            instance = new PluginHostRegistory();
        }

        return instance;
    }

    private PluginHostRegistory() {}

    public <T> void addPluginHost(Class<T> applicaionClass, InternalPluginHost<T> pluginHost) {
        // Registering a second host for the same class replaces the first.
        pluginHostTable.put(applicaionClass, pluginHost);
    }

    public <T> InternalPluginHost<T> getPluginHost(Class<T> applicationClass) {
        return (InternalPluginHost<T>) pluginHostTable.get(applicationClass);
    }

    public Collection<PluginEventHost> getPluginEventHosts() {
        synchronized (eventHostSet) {
            // Returns a snapshot copied under the lock, so callers can iterate it while other
            // hosts are added.
            return Collections.unmodifiableSet(new HashSet<PluginEventHost>(eventHostSet));
        }
    }

    public void addPluginEventHost(PluginEventHost pluginEventHost) {
        synchronized (eventHostSet) {
            eventHostSet.add(pluginEventHost);
        }
    }
}
