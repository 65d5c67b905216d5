/*
 * Runs script functions as the handlers of a stateful Swing action. One constructor takes a single
 * function as the click handler. The other looks up actionPerformed and updateState on a script
 * object. Both wrap the target once through PluginProxyInterfaceUtils. Each handler call enters a
 * context from the plugin and runs the function in its own top-level scope with the scriptable as
 * this. It exits the context in a finally block.
 */
package jp.drarelor.inkpod.js.widget;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.plugin.PluginProxyInterfaceUtils;
import jp.drarelor.inkpod.plugin.js.JSPlugin;
import jp.drarelor.widget.AbstractStatefulAction;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class JSStatefulAction extends AbstractStatefulAction {

  private JSPlugin<?> plugin;
  private Scriptable scriptable;

  private Function actionPerformedFunction = null;
  private Function updateStateFunction = null;
  private Object actionTarget = null;

  public JSStatefulAction(
      JSPlugin<?> plugin, Object targetObject,
      Function function) {
    this.plugin = plugin;
    // With a bare function there is no owner object, so the handler runs with a null this and
    // updateState never calls anything.
    this.scriptable = null;

    this.actionPerformedFunction = function;
    this.updateStateFunction = null;

    this.actionTarget =
        PluginProxyInterfaceUtils.wrap(plugin, targetObject);
  }

  public JSStatefulAction(
      JSPlugin<?> plugin, Object targetObject,
      Scriptable scriptable) {
    this.plugin = plugin;
    this.scriptable = scriptable;

    /*
     * 指定されたscriptableから識別子
     * "actionPerformed"と"updateState"を探し、
     * 関数が見つかったら保存する。
     */
    final Object actionPerformedValue =
        ScriptableObject.getProperty(scriptable, "actionPerformed");
    final Object updateStateValue =
        ScriptableObject.getProperty(scriptable, "updateState");

    // A missing property or one holding a non-function leaves that handler null, and the matching
    // event is then ignored without error.
    if (actionPerformedValue != null &&
        actionPerformedValue instanceof Function) {
      actionPerformedFunction = (Function) actionPerformedValue;
    }
    if (updateStateValue != null &&
        updateStateValue instanceof Function) {
      updateStateFunction = (Function) updateStateValue;
    }

    actionTarget =
        PluginProxyInterfaceUtils.wrap(plugin, targetObject);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    if (actionPerformedFunction != null) {
      final Context cx = plugin.enterContext();
      try {
        // The script receives the wrapped target and the Swing event, in that order.
        actionPerformedFunction.call(cx,
            ScriptableObject.getTopLevelScope(actionPerformedFunction),
            scriptable,
            new Object[] { actionTarget, e });
      } finally {
        // Paired with enterContext and placed in finally, so a script exception does not leave the
        // context entered on this thread.
        Context.exit();
      }
    }
  }

  public void updateState() {
    if (updateStateFunction != null) {
      final Context cx = plugin.enterContext();
      try {
        // The action itself is the second argument, which gives the script a handle on this
        // action's state.
        updateStateFunction.call(
            cx,
            ScriptableObject.getTopLevelScope(updateStateFunction),
            scriptable,
            new Object[] { actionTarget, this });
      } finally {
        Context.exit();
      }
    }
  }
}
