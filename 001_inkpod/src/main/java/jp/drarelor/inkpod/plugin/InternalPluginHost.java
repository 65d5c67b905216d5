/*
 * Host-side operations: adding and removing plugins, disposal, and hooks run before and after
 * plugin listener calls.
 */
package jp.drarelor.inkpod.plugin;

public interface InternalPluginHost<T> extends PluginHost<T> {

    public void addPlugin(Plugin<T> plugin) throws PluginLoadingException;

    public void removePlugin(Plugin<T> plugin);

    public void disposeHost();

    public void preCallPlugin();

    public void postCallPlugin();
}
