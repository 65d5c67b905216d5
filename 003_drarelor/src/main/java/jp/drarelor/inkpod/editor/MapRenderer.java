/*
 * Draws the objects of a MapModel in two passes: it first reshapes every object, then paints each
 * one whose own visibility and layer visibility allow it and that all filters accept. rendererMap
 * runs both passes between the model's begin and end rendering calls on a private Graphics copy.
 * Each object and each annotation gets its own Graphics copy, so state one renderer changes does
 * not reach the next.
 */
package jp.drarelor.inkpod.editor;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.List;

import jp.drarelor.inkpod.model.map.MapLayerEditModel;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.pi.model.ObjectVisibility;
import jp.drarelor.inkpod.renderer.AnnotationRenderer;
import jp.drarelor.inkpod.renderer.BasicRendererPolicies;
import jp.drarelor.inkpod.renderer.ObjectRenderer;
import jp.drarelor.inkpod.renderer.ObjectRendererFilter;
import jp.drarelor.inkpod.renderer.ObjectRendererFilterFactory;
import jp.drarelor.inkpod.renderer.RendererUtils;
import jp.drarelor.inkpod.renderer.RenderingContext;
import jp.drarelor.inkpod.shape.ObjectShape;

public class MapRenderer {
    private MapModel model;
    
    public MapRenderer(MapModel model) {
        this.model = model;
    }

    public void rendererMap(Graphics g, RenderingContext context) {
        model.beginRenderering();
        // If the model does not report rendering after beginRenderering, the method returns
        // without drawing.
        if(! model.isRendering()) return;
        
        Graphics2D g2d = null;
        try {
            // The copy keeps initGraphics changes off the caller's Graphics; the finally block
            // disposes it and ends rendering even if painting throws.
            g2d = (Graphics2D) g.create();
            RendererUtils.initGraphics(g2d, context);
            // All reshaping finishes before any painting, so every shape is current when the first
            // object is drawn.
            reshape(g2d, context);
            paint(g2d, context);
        } finally {
            model.endRengering();
            if(g2d != null) g2d.dispose();
        }
    }
    
    public void reshape(Graphics2D g, RenderingContext context) {
        List<MapObject> objectList = model.getObjectList();
        for(MapObject<?> object : objectList) {
            reshape(g, object, context);
        }
    }
    
    public void paint(Graphics2D g2d, RenderingContext context) {
        List<MapObject> objectList = model.getObjectList();
        AnnotationRenderer[] annotationRenderers = context.getAnnotationRenderers();
        ObjectRendererFilterFactory[] filterFactories = context.getRendererFilterFactories();
        Object renderingMode = context.getRendererPolicies().getValue(BasicRendererPolicies.KEY_RENDERING_MODE);
        // Identity comparison: desktop is true only when the policy holds that exact constant
        // object; any other value selects the non-desktop visibility check.
        boolean desktop = (renderingMode == BasicRendererPolicies.VALUE_RENDERING_MODE_FOR_DESKTOP);
        MapLayerEditModel layerModel = model.getLayerEditModel();
        
        /* render objects */
        ObjectRendererFilter[] filters = new ObjectRendererFilter[filterFactories.length];
        for(int i=0; i< filterFactories.length; i++) {
            filters[i] = filterFactories[i].createFilter(context, model);
        }

        for(int i=0; i<objectList.size(); i++) {
            MapObject object = objectList.get(i);
            
            ObjectVisibility visibility = object.getVisibility();
            ObjectVisibility layerVisibility
                    = layerModel.getLayer(object.getLayerId()).getVisibility();

            Graphics cg = g2d.create();
            // Visibility is checked before the filters, and filter stops at the first rejection,
            // so skipped objects reach no later filter; filters receive cg and may change it
            // before drawing.
            if(visibility.isVisible(desktop) && layerVisibility.isVisible(desktop) &&
                    filter(filters, cg, context, object))
            {
                ObjectRenderer renderer = object.getRenderer();
                renderer.drawObject(cg, context);

                // Each annotation draws on a fresh copy of cg, after the object itself.
                for(AnnotationRenderer annotationRenderer : annotationRenderers) {
                    Graphics cg2 = cg.create();
                    annotationRenderer.drawAnnotation(cg2, object, context);
                    cg2.dispose();
                }
            }
            cg.dispose();
        }
    }
    
    private static boolean filter(ObjectRendererFilter[] filters, Graphics g, RenderingContext context, MapObject<?> object) {
        for(int i=0; i<filters.length; i++) {
            if(! filters[i].doFilter(g, context, object)) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Depended-on shapes are reshaped before the object's own shape, so its renderer sees their
     * current geometry; a shape shared by several objects is reshaped once for each of them.
     */
    public static void reshape(Graphics2D g, MapObject<?> object, RenderingContext context) {
        ObjectRenderer renderer;
        
        renderer = object.getRenderer();
        for(ObjectShape<? extends MapObject> dependShape : object.getShape().getRenderingDependShapes()) {
            Graphics cg = g.create();
            dependShape.updateShape(); //依存するオブジェクトのShapeとRendererを更新
            dependShape.getObjectRenderer().reshape(cg, context);
            cg.dispose();
        }
        
        Graphics cg = g.create();
        object.getShape().updateShape(); //対象のShapeを更新
        renderer.reshape(cg, context);
        cg.dispose();
    }
}
