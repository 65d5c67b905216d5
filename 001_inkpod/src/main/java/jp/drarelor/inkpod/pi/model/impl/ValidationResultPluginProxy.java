/*
 * Sits between a plugin and a ValidationResult and forwards both addResult overloads to the
 * wrapped result. Before forwarding, the incoming map object is unwrapped to its PMapObjectImpl
 * and wrapped again as a PMapObject proxy bound to the stored plugin. The result therefore
 * receives the object in the proxied form that belongs to that plugin.
 */
package jp.drarelor.inkpod.pi.model.impl;

import javax.swing.Icon;

import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.ValidationResult;
import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceUtils;

/**
 * {@link ValidationResult} インタフェースのプラグインプロキシ。
 *
 */
public class ValidationResultPluginProxy implements ValidationResult{

    private Plugin<?> plugin;
    private ValidationResult result;

    public ValidationResultPluginProxy(Plugin<?> plugin,
            ValidationResult result){
        this.plugin = plugin;
        this.result = result;
    }

    @Override
    public void addResult(String message, PMapObject object){
        // Neither this step nor the wrap below checks for null; what a null object becomes is
        // decided by PluginProxyInterfaceUtils.
        PMapObject unwrapObject = PluginProxyInterfaceUtils.unwrap(
                object, PMapObjectImpl.class);
        this.result.addResult(message,
                PluginProxyInterfaceUtils.wrap(
                PMapObject.class, this.plugin, unwrapObject));
    }

    @Override
    public void addResult(String message, Icon icon,
            PMapObject object){
        PMapObject unwrapObject = PluginProxyInterfaceUtils.unwrap(
                object, PMapObjectImpl.class);
        this.result.addResult(message, icon,
                PluginProxyInterfaceUtils.wrap(
                PMapObject.class, this.plugin, unwrapObject));
    }

}
