/*
 * Creates each plugin's proxy as a java.lang.reflect.Proxy that implements the main interface plus
 * any extra ones. The proxy is handled by a PluginInterfaceInvocationHandler bound to that plugin
 * and to the shared target.
 */
package jp.drarelor.inkpod.plugin;

import java.lang.reflect.Proxy;

public class DefaultPluginProxyInterfaceTable<P> extends PluginProxyInterfaceTable<P> {

    private Class<?>[] interfaceClasses;
    private Object target;

    public DefaultPluginProxyInterfaceTable(Class<? extends P> interfaceClass, Object target) {
        this.interfaceClasses = new Class<?>[] {interfaceClass};
        this.target = target;
    }

    public DefaultPluginProxyInterfaceTable(Class<? extends P> interfaceClass, Class<?>[] otherInterfaceClasses, Object target) {
        // The main interface sits at index 0 and also supplies the proxy's class loader; for
        // example, two extra interfaces give a three-element array.
        this.interfaceClasses = new Class<?>[otherInterfaceClasses.length + 1];
        this.interfaceClasses[0] = interfaceClass;
        System.arraycopy(otherInterfaceClasses, 0, this.interfaceClasses, 1, otherInterfaceClasses.length);
        this.target = target;
    }

    protected P newProxyObject(Plugin<?> plugin) {
        return (P) Proxy.newProxyInstance(interfaceClasses[0].getClassLoader(), interfaceClasses, new PluginInterfaceInvocationHandler(plugin, interfaceClasses, target));
    }
}
