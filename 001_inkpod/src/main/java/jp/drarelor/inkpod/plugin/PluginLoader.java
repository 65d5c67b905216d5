/*
 * Finds plugins and adds them to the given host; I/O and loading failures are thrown.
 */
package jp.drarelor.inkpod.plugin;

import java.io.IOException;

public interface PluginLoader<T> {
    
    public void loadPlugins(InternalPluginHost<T> host) throws IOException, PluginLoadingException;
}
