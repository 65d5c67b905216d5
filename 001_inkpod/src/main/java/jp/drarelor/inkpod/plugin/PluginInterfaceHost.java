/*
 * Object able to give each plugin its own facade of type P.
 */
package jp.drarelor.inkpod.plugin;

public interface PluginInterfaceHost<P> {

    public Class<? extends P> getPluginInterfaceClass();

    public P getPluginInterface(Plugin<?> plugin);
}
