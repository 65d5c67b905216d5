/*
 * A JavaScript plugin bound to the PInkpod host. Before scripts run, initGlobalVariables exposes
 * the host application as the global inkpod and the System class as System. It also imports the
 * model and event packages so scripts can use their classes by simple name.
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

    public JSInkpodPlugin(File jsFile,
            Scriptable globalScope, Scriptable pluginObject,
            ClassLoader classLoader) {

        super(jsFile, globalScope, pluginObject, classLoader);
    }

    @Override
    public Class<PInkpod> getHostApplicationType() {
        return PInkpod.class;
    }

    @Override
    protected void initGlobalVariables(JSPlugin<PInkpod> plugin,
            PluginHost<PInkpod> host, Scriptable globalScope) {

        ScriptableObject.putProperty(globalScope, "inkpod",
                host.getApplication());

        // NativeJavaClass wraps the class itself, so scripts can reach static members such as
        // System.out.
        ScriptableObject.putProperty(globalScope, "System",
                new NativeJavaClass(globalScope, System.class));

        // The context entered here is released in finally, so an error from a script evaluation
        // does not leave it entered on this thread.
        Context cx = enterContext();
        try {
            // モデルとイベントのパッケージをグローバルスコープにインポート
            cx.evaluateString(globalScope,
                    "importPackage(Packages.jp.drarelor.inkpod.model)",
                    null, 1, null);

            cx.evaluateString(globalScope,
                    "importPackage(Packages.jp.drarelor.inkpod.pi.event)",
                    null, 1, null);

            cx.evaluateString(globalScope,
                    "importPackage(Packages.jp.drarelor.inkpod.pi.model.event)",
                    null, 1, null);
        }
        finally {
            Context.exit();
        }
    }
}
