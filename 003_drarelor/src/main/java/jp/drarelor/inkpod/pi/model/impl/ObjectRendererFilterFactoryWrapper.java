/*
 * Bridges the host's object-renderer filter factory to a plugin's ShapeRendererFilterFactory.
 * createFilter wraps the host map model as a PMapModel for the owning plugin and asks the plugin
 * factory for a filter using the shape rendering context. It then wraps that filter back into an
 * ObjectRendererFilterWrapper for the same plugin, so the host only handles host types and the
 * plugin only handles public ones.
 */
package jp.drarelor.inkpod.pi.model.impl;

import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.pi.model.PMapModel;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRendererFilter;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRendererFilterFactory;
import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceUtils;
import jp.drarelor.inkpod.renderer.ObjectRendererFilter;
import jp.drarelor.inkpod.renderer.ObjectRendererFilterFactory;
import jp.drarelor.inkpod.renderer.RenderingContext;

public class ObjectRendererFilterFactoryWrapper implements ObjectRendererFilterFactory {

    private Plugin<?> plugin;

    private ShapeRendererFilterFactory factory;

    public ObjectRendererFilterFactoryWrapper(Plugin<?> plugin, ShapeRendererFilterFactory factory) {
        this.plugin = plugin;
        this.factory = factory;
    }

    public ShapeRendererFilterFactory getFactory() {
        return factory;
    }

    public Plugin<?> getPlugin() {
        return plugin;
    }

    @Override
    public ObjectRendererFilter createFilter(RenderingContext context, MapModel model) {
        // The model is wrapped under the factory's own plugin, not under any caller.
        PMapModel pmodel = PluginProxyInterfaceUtils.wrap(PMapModel.class, plugin, model);
        ShapeRendererFilter filter = factory.createFilter(context.getShapeRenderingContext(), pmodel);
        // The plugin's filter is wrapped again so that the renderer can call it with host types.
        return new ObjectRendererFilterWrapper(plugin, filter);
    }
}
