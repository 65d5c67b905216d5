/*
 * Adapts a plugin's ShapeAnnotationRenderer to the internal AnnotationRenderer interface. Every
 * call wraps the internal MapObject in a PMapObject proxy bound to the stored plugin and passes
 * the ShapeRenderingContext taken from the RenderingContext. Bounds come back from the plugin as a
 * Rectangle2D and are copied into a MapRectangle.
 */
package jp.drarelor.inkpod.pi.model.impl;

import java.awt.Graphics;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeAnnotationRenderer;
import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceUtils;
import jp.drarelor.inkpod.renderer.AnnotationRenderer;
import jp.drarelor.inkpod.renderer.RenderingContext;

public class AnnotationRendererWrapper implements AnnotationRenderer {

    /**
     * Plugin that owns the renderer; each object proxy is created on its behalf.
     */
    private Plugin<?> plugin;
    private ShapeAnnotationRenderer annotationRenderer;

    public AnnotationRendererWrapper(Plugin<?> plugin, ShapeAnnotationRenderer annotationRenderer) {
        this.plugin = plugin;
        this.annotationRenderer = annotationRenderer;
    }

    /**
     * @return the annotationRenderer
     */
    public ShapeAnnotationRenderer getAnnotationRenderer() {
        return annotationRenderer;
    }

    /**
     * @return the plugin
     */
    public Plugin<?> getPlugin() {
        return plugin;
    }

    @Override
    public void drawAnnotation(Graphics g, MapObject object, RenderingContext renderingContext) {
        this.annotationRenderer.drawAnnotation(g,
                PluginProxyInterfaceUtils.wrap(PMapObject.class, this.plugin, object),
                renderingContext.getShapeRenderingContext());

    }

    @Override
    public MapRectangle getBounds(Graphics g, MapObject object, RenderingContext renderingContext) {
        // Allocates a new MapRectangle and fills it through the overload below.
        return getBounds(new MapRectangle(), g, object, renderingContext);
    }

    @Override
    public MapRectangle getBounds(MapRectangle bounds, Graphics g, MapObject object, RenderingContext renderingContext) {
        // The plugin writes into a fresh Rectangle2D.Double, and setBounds then copies it into the
        // caller's rectangle. That same rectangle is what gets returned, so a reused bounds
        // argument is overwritten.
        Rectangle2D bounds2d = new Rectangle2D.Double();
        this.annotationRenderer.getBounds(bounds2d, g, PluginProxyInterfaceUtils.wrap(PMapObject.class, this.plugin, object),
                renderingContext.getShapeRenderingContext());
        bounds.setBounds(bounds2d);
        return bounds;
    }
}
