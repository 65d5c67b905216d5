/*
 * Sets up the Rhino global scope for a JavaScript plugin of this application. Scripts get the host
 * application as the variable inkpod and the Java System class as System. The model and event
 * packages are imported, so their classes can be named without package prefixes. The type
 * parameter ties the plugin to PInkpod as its host type.
 */
package jp.drarelor.inkpod.js;

import java.io.File;

import jp.drarelor.inkpod.pi.PInkpod;
import jp.drarelor.inkpod.plugin.PluginHost;
import jp.drarelor.inkpod.plugin.js.JSPlugin;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeJavaClass;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class JSInkpodPlugin extends JSPlugin<PInkpod> {

    public JSInkpodPlugin(File jsFile, Scriptable globalScope, Scriptable pluginObject, ClassLoader classLoader) {
        super(jsFile, globalScope, pluginObject, classLoader);
    }

    @Override
    public Class<PInkpod> getHostApplicationType() {
        return PInkpod.class;
    }

    @Override
    protected void initGlobalVariables(JSPlugin<PInkpod> plugin, PluginHost<PInkpod> host, final Scriptable globalScope) {
        ScriptableObject.putProperty(globalScope, "inkpod", host.getApplication());
        ScriptableObject.putProperty(globalScope, "System", new NativeJavaClass(globalScope, System.class));

        // Evaluating script needs a Context entered on this thread; the finally exits it even when
        // an import fails.
        final Context cx = enterContext();

        try {
            // Each import is evaluated in the global scope, so every script of the plugin sees
            // these packages.
            cx.evaluateString(globalScope, "importPackage(Packages.jp.drarelor.inkpod.model)", null, 1, null);
            cx.evaluateString(globalScope, "importPackage(Packages.jp.drarelor.inkpod.pi.model)", null, 1, null);
            cx.evaluateString(globalScope, "importPackage(Packages.jp.drarelor.inkpod.pi.event)", null, 1, null);
            cx.evaluateString(globalScope, "importPackage(Packages.jp.drarelor.inkpod.pi.model.event)", null, 1, null);
        }
        finally {
            Context.exit();
        }
    }
}
