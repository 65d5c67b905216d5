/*
 * Registers plugins through the base host and also wraps each added plugin in a PPluginImpl bound
 * to the editor from getInkpodEditor. The wrappers go into a table that getPublicPlugin reads.
 * Name lookups scan getPlugins and compare names exactly.
 */
package jp.drarelor.inkpod;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import jp.drarelor.inkpod.pi.PPlugin;
import jp.drarelor.inkpod.pi.impl.PPluginImpl;
import jp.drarelor.inkpod.plugin.AbstractPluginHost;
import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.inkpod.plugin.PluginLoadingException;

public abstract class AbstractInkpodPluginHost<T>
extends AbstractPluginHost<T>
{
    /**
     * Weak keys let an entry drop once its plugin is no longer otherwise reachable; the
     * synchronized wrapper guards single calls.
     */
    private Map<Plugin, PPlugin<T>>  publicPluginTable;

    public AbstractInkpodPluginHost()
    {
        publicPluginTable = Collections.synchronizedMap(new WeakHashMap<>());
    }

    @Override
    public void addPlugin(Plugin<T> plugin) throws PluginLoadingException
    {
        // The wrapper is stored before the base registration, so it is present even if
        // super.addPlugin throws.
        publicPluginTable.put(plugin, new PPluginImpl<>(getInkpodEditor(), plugin));
        super.addPlugin(plugin);
    }

    protected abstract InkpodEditor getInkpodEditor();

    public List<Plugin<T>>   findPlugins(String name)
    {
        List<Plugin<T>>  pluginList = new ArrayList<>();

        for (Plugin<T> plugin : getPlugins()) {
            if (plugin.getName().equals(name))
                pluginList.add(plugin);
        }
        return pluginList;
    }

    public Plugin<T>    findPlugin(String name)
    {
        List<Plugin<T>>  plugins = findPlugins(name);

        if (plugins.isEmpty())
            return null;
        else
            return plugins.get(0);
    }

    public PPlugin<T>   getPublicPlugin(Plugin<?> plugin)
    {
        return publicPluginTable.get(plugin);
    }
}
