/*
 * View of the host given to plugins: the application and the loaded plugins.
 */
package jp.drarelor.inkpod.plugin;

import java.util.List;

public interface PluginHost<T> {

    public T getApplication();

    public List<Plugin<T>> getPlugins();
}
