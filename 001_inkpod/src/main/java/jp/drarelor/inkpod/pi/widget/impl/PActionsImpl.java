/*
 * Keeps action definitions in the ApplicationConfig for plugins and scripts. Each operation has a
 * plain form acting on config directly and a form that also receives the calling plugin; addAction
 * and setAction with an ActionDef wrap its factory in PluginActionFactory, while the Scriptable
 * forms first turn a script object into an ActionDef.
 */
package jp.drarelor.inkpod.pi.widget.impl;

import static org.mozilla.javascript.ScriptableObject.getProperty;

import java.awt.Image;
import java.util.Set;

import jp.drarelor.inkpod.InkpodPluginHost;
import jp.drarelor.inkpod.js.widget.JSActionFactory;
import jp.drarelor.inkpod.js.widget.JSActions;
import jp.drarelor.inkpod.pi.PInkpod;
import jp.drarelor.inkpod.pi.widget.PActions;
import jp.drarelor.inkpod.plugin.DefaultPluginProxyInterfaceTable;
import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.inkpod.plugin.PluginInterfaceHost;
import jp.drarelor.inkpod.plugin.PluginInterfaceImplMethod;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceTable;
import jp.drarelor.inkpod.plugin.js.JSPlugin;
import jp.drarelor.widget.ActionDef;
import jp.drarelor.widget.ActionFactory;
import jp.drarelor.widget.ApplicationConfig;
import jp.drarelor.widget.DefaultActionFactory;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class PActionsImpl
        implements PActions, PluginInterfaceHost<PActions>, JSActions {
    private InkpodPluginHost pluginHost;
    private ApplicationConfig config;
    /**
     * Built over PActions with JSActions as an additional interface and this object as the
     * implementation host; getPluginInterface hands out its proxies per plugin.
     */
    private PluginProxyInterfaceTable<PActions> proxyInterfaceTable = new DefaultPluginProxyInterfaceTable<PActions>(
            PActions.class, new Class<?>[] {JSActions.class},this
    );

    public PActionsImpl(InkpodPluginHost pluginHost, ApplicationConfig config) {
        this.pluginHost = pluginHost;
        this.config = config;
    }

    @Override
    public Class<? extends PActions> getPluginInterfaceClass() {
        return PActions.class;
    }

    @Override
    public PActions getPluginInterface(Plugin<?> plugin) {
        return proxyInterfaceTable.getProxy(plugin);
    }

    @Override
    public void addAction(ActionDef actionDef) {
        config.addAction(actionDef);
    }

    @PluginInterfaceImplMethod
    public void addAction(Plugin<?> plugin, ActionDef actionDef) {
        config.addAction(createWrappedActionDef(plugin, actionDef));
    }

    @Override
    public void setAction(ActionDef actionDef) {
        config.setAction(actionDef);
    }

    @PluginInterfaceImplMethod
    public void setAction(Plugin<?> plugin, ActionDef actionDef) {
        config.setAction(createWrappedActionDef(plugin, actionDef));
    }

    private ActionDef createWrappedActionDef(Plugin<?> plugin, ActionDef actionDef) {
        ActionDef wrappedActionDef = new ActionDef(actionDef);
        ActionFactory actionFactory = wrappedActionDef.getActionFactory();
        // A definition without a factory still gets a DefaultActionFactory with no class, so
        // PluginActionFactory always has a delegate.
        if (actionFactory == null)
            actionFactory = new DefaultActionFactory(null);
        wrappedActionDef.setActionFactory(new PluginActionFactory(pluginHost, plugin, actionFactory));
        return wrappedActionDef;
    }

    @Override
    public void removeAction(String actionId) {
        config.removeAction(actionId);
    }

    public void removeAction(ActionDef actionDef) {
        config.removeAction(actionDef);
    }

    @Override
    public void addAction(Scriptable scriptable) {
        addAction(createActionDef(null, scriptable));
    }

    @PluginInterfaceImplMethod
    public void addAction(Plugin<PInkpod> plugin, Scriptable scriptable) {
        addAction(createActionDef(plugin, scriptable));
    }

    @Override
    public void removeAction(Scriptable scriptable) {
        // Removal builds a full ActionDef from the object, so the same property rules apply,
        // including the exception for an action property without a JSPlugin.
        removeAction(createActionDef(null, scriptable));
    }

    @PluginInterfaceImplMethod
    public void removeAction(Plugin<?> plugin, Scriptable scriptable) {
        removeAction(createActionDef(plugin, scriptable));
    }

    @Override
    public void setAction(Scriptable scriptable) {
        setAction(createActionDef(null, scriptable));
    }

    @PluginInterfaceImplMethod
    public void setAction(Plugin<?> plugin, Scriptable scriptable) {
        setAction(createActionDef(plugin, scriptable));
    }

    @Override
    public ActionDef getAction(String actionId) {
        // Returns a new ActionDef built from the stored one rather than the config's instance; an
        // unknown id gives null.
        ActionDef def = config.getAction(actionId);
        if (def == null)
            return def;
        return new ActionDef(def);
    }

    @Override
    public String[] getActions() {
        Set<String> idSet = config.getActionIDSet();
        // Snapshot of the ids at call time, sized to the set so toArray fills the given array.
        return idSet.toArray(new String[idSet.size()]);
    }
    /**
     * Reads each known property from the script object and applies it only when it has the
     * expected type; a missing property comes back as NOT_FOUND, which passes no type check, so
     * that setting is left unset.
     */
    protected ActionDef createActionDef(Plugin<?> plugin, Scriptable scriptable) {
        String id = (String)getProperty(scriptable, "id");
        ActionDef actionDef = new ActionDef(id);

        Object icon = getProperty(scriptable, "icon");
        if (icon != null && icon instanceof String)
            actionDef.setIcon((String)icon);

        Object iconImage = getProperty(scriptable, "iconImage");
        if (iconImage != null && iconImage instanceof Image)
            actionDef.setIconImage((Image)iconImage);

        Object key = getProperty(scriptable, "key");
        // A number is used as a key code, e.g. 65.0 gives 65; a string uses its first character,
        // e.g. "Save" gives 'S', and an empty string sets nothing.
        if (key != null && key instanceof Number)
            actionDef.setKey(((Number)key).intValue());
        else if (key != null && key instanceof String) {
            String s = (String) key;
            if (!s.isEmpty())
                actionDef.setKey(s.charAt(0));
        }

        Object mnemonic = getProperty(scriptable, "mnemonic");
        if (mnemonic != null && mnemonic instanceof String)
            actionDef.setMnemonic(ApplicationConfig.parseMnemonic((String) mnemonic));

        Object modifier = getProperty(scriptable, "modifier");
        if (modifier != null && modifier instanceof String)
            actionDef.setModifier(ApplicationConfig.parseModifier((String)modifier));

        Object text = getProperty(scriptable, "text");
        if (text != null && text instanceof String)
            actionDef.setText((String)text);

        Object toolTip = getProperty(scriptable, "toolTip");
        if (toolTip != null && toolTip instanceof String)
            actionDef.setToolTips((String)toolTip);

        Object action = getProperty(scriptable, "action");
        if (action != null && action != ScriptableObject.NOT_FOUND && action instanceof Scriptable) {
            // A script action needs a JSPlugin; the plugin-less Scriptable methods pass null, so
            // for them an action property throws IllegalArgumentException.
            if (!(plugin instanceof JSPlugin))
                throw new IllegalArgumentException("plugin must be " + JSPlugin.class.getName());
            ActionFactory actionFactory = new JSActionFactory(pluginHost, (JSPlugin)plugin, (Scriptable)action);
            actionDef.setActionFactory(actionFactory);
        } else {
            // Without a script action, a DefaultActionFactory with no class is set so the
            // definition always has a factory.
            actionDef.setActionFactory(new DefaultActionFactory(null));
        }
        return actionDef;
    }
}
//vim:set tabstop=4 softtabstop=4 shiftwidth=4 expandtab:
