package jp.drarelor.inkpod.plugin.util;

/**
 * Action interface for Plugin class.
 *
 * Set Plugin instance using this Action
 * @param <P> Plugin class using this Action
 *
 */
public interface PluginAction<P> {

    /**
     * Sets the plugin instance.
     * Sets the plugin that uses this action.
     * @param plugin the plugin that uses this action
     */
    void setPlugin(P plugin);

    /**
     * Returns the plugin instance
     * @return the plugin that uses this action
     */
    P getPlugin();
}
