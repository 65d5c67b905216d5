/*
 * Holder of listeners that drops all listeners owned by a plugin.
 */
package jp.drarelor.inkpod.plugin;

public interface PluginEventHost {

    public void removeListener(Plugin<?> plugin);
}
