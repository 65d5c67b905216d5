/*
 * Presents a plugin's ShapeRendererFilter as a host ObjectRendererFilter. Both doFilter forms swap
 * the host rendering context for its shape rendering context and wrap the MapObject as a
 * PMapObject under the owning plugin before delegating, and they return the plugin's answer
 * unchanged.
 */
package jp.drarelor.inkpod.pi.model.impl;

import java.awt.Graphics;

import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRendererFilter;
import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceUtils;
import jp.drarelor.inkpod.renderer.ObjectRendererFilter;
import jp.drarelor.inkpod.renderer.RenderingContext;

public class ObjectRendererFilterWrapper implements ObjectRendererFilter {

    private ShapeRendererFilter filter;

    private Plugin<?> plugin;

    public ObjectRendererFilterWrapper(Plugin<?> plugin, ShapeRendererFilter filter) {
        this.plugin = plugin;
        this.filter = filter;
    }

    public ShapeRendererFilter getFilter() {
        return filter;
    }

    public Plugin<?> getPlugin() {
        return plugin;
    }

    @Override
    public boolean doFilter(Graphics g, RenderingContext context, MapObject object) {
        // Graphics is passed through as it is; only the context and the map object are converted.
        return filter.doFilter(g, context.getShapeRenderingContext(),
                PluginProxyInterfaceUtils.wrap(PMapObject.class, plugin, object));
    }

    @Override
    public boolean doFilter(RenderingContext context, MapObject object) {
        // Form without Graphics, delegating to the plugin filter's two-argument doFilter.
        return filter.doFilter(context.getShapeRenderingContext(),
                PluginProxyInterfaceUtils.wrap(PMapObject.class, plugin, object));
    }

}
