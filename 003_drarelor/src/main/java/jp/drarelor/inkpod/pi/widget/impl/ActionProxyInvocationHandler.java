/*
 * Forwards every call on a proxied Swing action to the wrapped action. Calls to actionPerformed
 * and updateState are bracketed by the plugin host's beforeCallPlugin and afterCallPlugin for the
 * owning plugin. Any exception is shown in a dialog on the event thread and rethrown, unwrapped
 * when it comes from reflection. After actionPerformed on a frame target, the frame's widget maker
 * refreshes the action status.
 */
package jp.drarelor.inkpod.pi.widget.impl;

import java.awt.Frame;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.Action;
import javax.swing.SwingUtilities;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.pi.PInkpodFrame;
import jp.drarelor.inkpod.pi.impl.PublicInterfaceUtils;
import jp.drarelor.inkpod.plugin.InternalPluginHost;
import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.inkpod.util.ExceptionUtils;
import jp.drarelor.widget.DialogUtils;

public class ActionProxyInvocationHandler implements InvocationHandler {

  private InternalPluginHost<?> pluginHost;

  private Plugin<?> plugin;

  private Object actionTarget;

  private Action action;

  public ActionProxyInvocationHandler(InternalPluginHost<?> pluginHost, Plugin<?> plugin,
                                      Object actionTarget, Action action) {
    this.pluginHost = pluginHost;
    this.plugin = plugin;
    this.actionTarget = actionTarget;
    this.action = action;
  }

  @Override
  public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
    PInkpodFrame frame = null;
    if (actionTarget instanceof PInkpodFrame) {
      frame = (PInkpodFrame)actionTarget;
    }
    boolean callback = false;
    String name = method.getName();
    try {
      // Only these two calls are bracketed by the host; other Action methods pass straight
      // through.
      if (name.equals("actionPerformed") || name.equals("updateState")) {
        pluginHost.beforeCallPlugin(plugin);
        // Set only after beforeCallPlugin returns, so afterCallPlugin runs only when the before
        // call succeeded.
        callback = true;
      }
      return method.invoke(action, args);
    } catch (Exception e) {
      showExceptionDialog(e);
      // Reflection wraps the action's own exception, and rethrowing the cause lets callers see it
      // as the action threw it.
      if (e instanceof InvocationTargetException && e.getCause() != null) {
        throw e.getCause();
      }
      throw e;
    } finally {
      if (callback) {
        pluginHost.afterCallPlugin(plugin);
      }
      // Runs even after a failure, so action states are refreshed after every action on a frame.
      if (frame != null && name.equals("actionPerformed")) {
        PublicInterfaceUtils.unwrap(frame, InkpodFrame.class).getWidgetMaker().updateActionStatus();
      }
    }
  }

  private void showExceptionDialog(final Throwable e) {
    Frame parent = null;
    if (actionTarget instanceof PInkpodFrame) {
      PInkpodFrame frame = (PInkpodFrame)actionTarget;
      parent = frame.getJFrame();
    }
    final Frame p = parent;
    // Queued on the event thread, so the dialog does not block this call and Swing is touched only
    // there.
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        DialogUtils.showExceptionDialog(p, ExceptionUtils.unwrapException(e));
      }
    });
  }

}
