package jp.drarelor.inkpod.plugin.util;

import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.widget.AbstractStatefulAction;

/**
 * Abstract PluginAction class
 *
 * @param <P> Plugin class using this PluginAction
 * @param <T> Type parameter of the plugin class
 *
 */
public abstract class AbstractPluginAction<P extends Plugin<T>,T>
        extends AbstractStatefulAction
        implements PluginAction<P> {

    /** Plugin instance using this action */
    private P plugin;

    /**
     * Returns the plugin instance
     * @return the plugin that uses this action
     */
    public P getPlugin() {
        // Returns null until setPlugin is called; the factory sets it when it creates the action.
        return this.plugin;
    }

    /**
     * Sets the plugin instance.
     * Sets the plugin that uses this action.
     * @param plugin the plugin that uses this action
     */
    public void setPlugin(P plugin) {
        // No check is made, so a later call replaces the plugin and null is accepted.
        this.plugin = plugin;
    }
}
