/*
 * Contract for plugins; returning false from init declines loading.
 */
package jp.drarelor.inkpod.plugin;

public interface Plugin<T> {
    
    public String getName();

    public Class<T> getHostApplicationType();

    public boolean init(PluginHost<T> host);

    public void dispose();
}
