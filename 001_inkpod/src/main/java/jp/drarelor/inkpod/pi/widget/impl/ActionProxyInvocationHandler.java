/*
 * Sits behind a dynamic proxy of a plugin's Swing Action and forwards each call to the real
 * action. Calls to actionPerformed and updateState are bracketed by the plugin host's
 * preCallPlugin and postCallPlugin. Any exception is shown in a dialog on the Swing event thread
 * and rethrown unwrapped, and after actionPerformed on a frame target the frame's widget maker
 * refreshes action states.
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
import jp.drarelor.inkpod.util.ExceptionUtils;
import jp.drarelor.widget.DialogUtils;

/**
 * @see PluginActionFactory
 */
public class ActionProxyInvocationHandler
        implements InvocationHandler {
    private InternalPluginHost<?> pluginHost;
    private Object actionTarget;
    private Action action;

    public ActionProxyInvocationHandler(InternalPluginHost<?> pluginHost, Object actionTarget, Action action) {
        this.pluginHost = pluginHost;
        this.actionTarget = actionTarget;
        this.action = action;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        PInkpodFrame frame = null;
        // Only a frame target gets the status refresh and a parent window for the error dialog;
        // other targets leave frame null.
        if (actionTarget instanceof PInkpodFrame)
            frame = (PInkpodFrame)actionTarget;
        // The flag makes postCallPlugin run only when preCallPlugin did; other Action methods pass
        // straight through.
        boolean callback = false;

        String name = method.getName();
        try {
            if (name.equals("actionPerformed") || name.equals("updateState")) {
                pluginHost.preCallPlugin();
                callback = true;
            }
            // An exception thrown inside the action reaches here wrapped by reflection; the dialog
            // and the rethrow both unwrap it.
            return method.invoke(action, args);
        } catch (Exception e) {
            showExceptionDialog(e);
            // Throwing the cause lets the proxy's caller see the action's own exception instead of
            // the reflection wrapper.
            if (e instanceof InvocationTargetException && e.getCause() != null)
                throw e.getCause();
            throw e;
        } finally {
            if (callback)
                pluginHost.postCallPlugin();

            if (frame != null) {
                if (name.equals("actionPerformed"))
                    PublicInterfaceUtils.unwrap(frame, InkpodFrame.class).getWidgetMaker().updateActionStatus();
            }
        }
    }

    private void showExceptionDialog(final Throwable e) {
        final Frame p;
        if (actionTarget instanceof PInkpodFrame) {
            PInkpodFrame frame = (PInkpodFrame)actionTarget;
            p = frame.getJFrame();
        } else {
            p = null;
        }
        // Deferred with invokeLater so the dialog is shown on the Swing event thread and does not
        // hold up the rethrow.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                DialogUtils.showExceptionDialog(p, ExceptionUtils.unwrapException(e));
            }
        });
    }
}
//vim:set tabstop=4 softtabstop=4 shiftwidth=4 expandtab:
