package jp.drarelor.inkpod.plugin.util;

import javax.swing.Action;

import jp.drarelor.widget.ActionDef;
import jp.drarelor.widget.DefaultActionFactory;
import jp.drarelor.widget.WidgetException;

/**
 * Action factory that hands the plugin instance to each created PluginAction.
 *
 * @param <P> Plugin class using the created actions
 */
public class PluginActionFactory<P>
        extends DefaultActionFactory {

    /** Plugin instance using action instances */
    private P plugin;

    /**
     * Constructor
     * @param plugin the plugin that uses the created actions
     * @param actionClass Action class to instantiate
     */
    public PluginActionFactory(P plugin, Class<? extends PluginAction<P>> actionClass) {
        // The raw cast is needed because the superclass constructor does not take the PluginAction
        // type.
        super((Class) actionClass);
        this.plugin = plugin;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Action initAction(Action action, ActionDef config)
            throws WidgetException {
        // Any action that is not a PluginAction passes through without a plugin.
        if (action instanceof PluginAction) {
            ((PluginAction<P>) action).setPlugin(this.plugin);
        }
        // The plugin is set before the superclass initialisation runs, so that step can already
        // use it.
        return super.initAction(action, config);
    }
}
