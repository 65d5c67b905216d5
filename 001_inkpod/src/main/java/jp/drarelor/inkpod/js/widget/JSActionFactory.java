/*
 * Builds Swing actions whose behaviour comes from a script object. getAction wraps the scriptable
 * in a JSStatefulAction and applies the definition through initAction. It then returns a dynamic
 * proxy, not the action itself, over the interfaces declared along the action's class chain. Each
 * call on that proxy goes to an ActionProxyInvocationHandler built from the plugin host, the
 * target and the real action.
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

  public JSActionFactory(InternalPluginHost<?> pluginHost,
      JSPlugin<?> plguin, Scriptable scriptable) {
    this.pluginHost = pluginHost;
    this.plugin = plguin;
    this.scriptable = scriptable;
  }

  public Action getAction(ActionDef actionDef, Object actionTarget)
      throws WidgetException, NoSuchMethodException {

    final Action action;
    // A bare script function becomes the click handler on its own; any other scriptable is
    // searched for named handler properties.
    if (scriptable instanceof Function) {
      action = new JSStatefulAction(
          this.plugin, actionTarget, (Function) this.scriptable);
    } else {
      action = new JSStatefulAction(
          this.plugin, actionTarget, this.scriptable);
    }

    initAction(action, actionDef);

    // getInterfaces reports only the interfaces a class declares itself, so each superclass is
    // visited in turn to gather those its ancestors declare too.
    List<Class<?>> interfaceList = new ArrayList<Class<?>>();
    Class<?> clazz;
    for (clazz = action.getClass(); clazz != null;
        clazz = clazz.getSuperclass()) {
      interfaceList.addAll(Arrays.asList(clazz.getInterfaces()));
    }

    // The action's own class loader defines the proxy, so every listed interface must be visible
    // from it.
    Action wrappedAction = (Action) Proxy.newProxyInstance(
        action.getClass().getClassLoader(),
        interfaceList.toArray(
            new Class[interfaceList.size()]),
        new ActionProxyInvocationHandler(
            pluginHost, actionTarget, action));

    return wrappedAction;
  }
}
