/*
 * Wraps another ActionFactory so each action it creates for a plugin gets the plugin's view of the
 * target and comes back as a proxy routed through ActionProxyInvocationHandler.
 */
package jp.drarelor.inkpod.pi.widget.impl;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;

import jp.drarelor.inkpod.plugin.InternalPluginHost;
import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceUtils;
import jp.drarelor.widget.ActionDef;
import jp.drarelor.widget.ActionFactory;
import jp.drarelor.widget.WidgetException;

public class PluginActionFactory
        implements ActionFactory {
    private InternalPluginHost<?> pluginHost;
    private Plugin<?> plugin;
    private ActionFactory actionFactory;

    public PluginActionFactory(InternalPluginHost<?> pluginHost, Plugin<?> plugin, ActionFactory actionFactory) {
        this.pluginHost = pluginHost;
        this.plugin = plugin;
        this.actionFactory = actionFactory;
    }

    @Override
    public Action getAction(ActionDef actionDef, Object actionTarget) throws WidgetException, NoSuchMethodException {
        // The wrapped target is what both the inner factory and the handler see, so the handler's
        // frame check applies to it.
        actionTarget = PluginProxyInterfaceUtils.wrap(plugin, actionTarget);
        Action action = actionFactory.getAction(actionDef, actionTarget);

        List<Class<?>> interfaceList = new ArrayList<Class<?>>();
        // Walks the class and its superclasses because getInterfaces lists only interfaces a class
        // declares itself; e.g. an action extending AbstractAction picks up Action from that
        // parent.
        for (Class<?> c = action.getClass(); c != null; c = c.getSuperclass()) {
            interfaceList.addAll(Arrays.asList(c.getInterfaces()));
        }
        return (Action)Proxy.newProxyInstance(action.getClass().getClassLoader(),
            interfaceList.toArray(new Class<?>[interfaceList.size()]),
            new ActionProxyInvocationHandler(pluginHost, actionTarget, action));
    }
}
//vim:set tabstop=4 softtabstop=4 shiftwidth=4 expandtab:
