/*
 * Builds Swing actions for JavaScript plugins. A script object, either a function or another
 * scriptable, is wrapped in a JSStatefulAction and configured from the action definition. The
 * action is then placed behind a dynamic proxy whose handler receives the plugin host, the plugin
 * and the action target along with the real action, so every call on the returned action passes
 * through that handler.
 */
package jp.drarelor.inkpod.js.widget;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;

import jp.drarelor.inkpod.pi.widget.impl.ActionProxyInvocationHandler;
import jp.drarelor.inkpod.plugin.InternalPluginHost;
import jp.drarelor.inkpod.plugin.js.JSPlugin;
import jp.drarelor.widget.AbstractActionFactory;
import jp.drarelor.widget.ActionDef;
import jp.drarelor.widget.WidgetException;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

public class JSActionFactory extends AbstractActionFactory {

    private InternalPluginHost<?> pluginHost;
    private JSPlugin<?> plugin;
    private Scriptable scriptable;

    public JSActionFactory(InternalPluginHost<?> pluginHost, JSPlugin<?> plguin, Scriptable scriptable) {
        this.pluginHost = pluginHost;
        this.plugin = plguin;
        this.scriptable = scriptable;
    }

    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public Action getAction(ActionDef actionDef, Object actionTarget) throws WidgetException, NoSuchMethodException {
        final Action action;

        // A function is passed with its own type; every other scriptable goes to the other
        // constructor.
        if(scriptable instanceof Function) {
            action = new JSStatefulAction(plugin, actionTarget, (Function) scriptable);
        }
        else {
            action = new JSStatefulAction(plugin, actionTarget, scriptable);
        }

        initAction(action, actionDef);

        final List<Class<?>> interfaceList = new ArrayList<Class<?>>();

        // Walks the class and each superclass because getInterfaces lists only the interfaces
        // declared directly on one class; an interface implemented only by a superclass is still
        // picked up.
        for(Class<?> c = action.getClass(); c != null; c = c.getSuperclass()) {
            interfaceList.addAll(Arrays.asList(c.getInterfaces()));
        }

        // The proxy implements only interfaces, so callers can use the action through them and
        // never through its concrete class.
        final Action wrappedAction = (Action) Proxy.newProxyInstance(action.getClass().getClassLoader(),
                interfaceList.toArray(new Class[interfaceList.size()]), new ActionProxyInvocationHandler(pluginHost, plugin,
                        actionTarget, action));

        return wrappedAction;
    }
}
