/*
 * Measures the area that a map's objects cover when rendered at full scale. Both bounds methods
 * build a private RenderingContext that answers from the model, uses a full-scale view
 * configuration and has no annotation renderers. Each object's renderer is then reshaped and asked
 * for its bounds on a throwaway Graphics, and the boxes are merged into one. The two variants
 * differ only in returning a MapRectangle or a Rectangle2D.
 */
package jp.drarelor.inkpod.export;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.List;

import jp.drarelor.inkpod.editor.FullScaleEditorScreenConfiguration;
import jp.drarelor.inkpod.editor.MapEditorConfiguration;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.model.PMapModel;
import jp.drarelor.inkpod.pi.shape.renderer.RendererPolicies;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;
import jp.drarelor.inkpod.renderer.AnnotationRenderer;
import jp.drarelor.inkpod.renderer.RenderingContext;
import jp.drarelor.inkpod.renderer.ShapeRenderingContextWrapper;

public class ImageExportUtil {

    /**
     * Minimal context for off-screen rendering: editor configuration and renderer policies are
     * read from the model on each call, while the view configuration, empty renderer array and
     * shape context are fixed at construction.
     */
    private static class FullScaleRenderingContext implements RenderingContext {
        private MapModel model;
        private ShapeRenderingContext shapeRenderingContext;
        private EditorViewConfiguration viewConfiguration;
        private AnnotationRenderer[] annotationRenderers;

        public FullScaleRenderingContext(MapModel model) {
            viewConfiguration = new FullScaleEditorScreenConfiguration();
            annotationRenderers = new AnnotationRenderer[0];

            // The wrapper receives this context before model is assigned below, so
            // getMapEditorConfiguration and getRendererPolicies would throw NullPointerException
            // if called during this construction.
            this.shapeRenderingContext =
                new ShapeRenderingContextWrapper(this);
            this.model = model;
        }

        public MapEditorConfiguration getMapEditorConfiguration() {
            return this.model.getMapEditorConfiguration();
        }

        public RendererPolicies getRendererPolicies() {
            return this.model.getRendererPolicies();
        }

        public EditorViewConfiguration getViewConfiguration() {
            return this.viewConfiguration;
        }

        /**
         * Returns the annotation renderers; always empty for this context.
         */
        public AnnotationRenderer[] getAnnotationRenderers() {
            return this.annotationRenderers;
        }

        /**
         * Image-update notifications are dropped; nothing is repainted when an image finishes
         * loading.
         */
        public void imageUpdate(PMapModel model, MapRectangle rectangle, 
                int infoFlags) {
            // Do nothing
        }

        public ShapeRenderingContext getShapeRenderingContext() {
            return this.shapeRenderingContext;
        }
    }

    /**
     * Each call returns a new context of the same kind the bounds methods build.
     */
    public static FullScaleRenderingContext
            createFullScaleRenderingContext(MapModel model) {
        return new FullScaleRenderingContext(model);
    }

    public static MapRectangle getObjectRenderingBounds(MapModel model) {
         return getObjectRenderingBounds(model, model.getObjectList());
    }

    /**
     * Returns the smallest integer box covering the rendering bounds of every object in
     * objectList, in the coordinates the renderers report.
     */
    public static MapRectangle 
            getObjectRenderingBounds(MapModel model,
                                     List<MapObject> objectList) {
        RenderingContext renderingContext =
            new FullScaleRenderingContext(model);

        // The 1x1 image only supplies a Graphics for the renderer calls; its pixels are never
        // read.
        BufferedImage dummyImage =
            new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        Graphics g = dummyImage.createGraphics();
        Rectangle rectangle = new Rectangle();
        // Edges start at the extreme int values so that the first object's box replaces them in
        // the min and max updates.
        rectangle.x = Integer.MAX_VALUE;
        rectangle.y = Integer.MAX_VALUE;
        int ex = Integer.MIN_VALUE;
        int ey = Integer.MIN_VALUE;

        // Calculate image size from rendering context
        Rectangle objectBounds = new Rectangle();;
        // Example: boxes (10,20,30,40) and (5,50,10,10) give x=5, y=20, ex=max(40,15)=40 and
        // ey=max(60,60)=60, so the result is (5,20,35,40).
        for (MapObject object : objectList) {
            // Each renderer is reshaped with this Graphics and context before its bounds are read;
            // objectBounds is reused as the output parameter and overwritten for each object.
            object.getRenderer().reshape(g, renderingContext);
            object.getRenderer()
                .getRenderingBounds(objectBounds, g, renderingContext);
            rectangle.x = Math.min(rectangle.x, objectBounds.x);
            rectangle.y = Math.min(rectangle.y, objectBounds.y);
            ex = Math.max(ex, objectBounds.x + objectBounds.width);
            ey = Math.max(ey, objectBounds.y + objectBounds.height);
        }
        // Far edges minus near edges, so the box spans all objects even when no single object
        // covers the whole range.
        rectangle.width = ex - rectangle.x;
        rectangle.height = ey - rectangle.y;

        return new MapRectangle(rectangle.x, rectangle.y, 
                                rectangle.width, rectangle.height);
    }

    public static Rectangle2D getObjectRenderingBounds2D(MapModel model) {
         return getObjectRenderingBounds2D(model, model.getObjectList());
    }

    /**
     * Same merge as the MapRectangle variant, with the int results widened into a Rectangle2D, so
     * the values are still whole numbers.
     */
    public static Rectangle2D
            getObjectRenderingBounds2D(MapModel model, 
                                       List<MapObject> objectList) {
        RenderingContext renderingContext =
            new FullScaleRenderingContext(model);

        BufferedImage dummyImage =
            new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        Graphics g = dummyImage.createGraphics();
        Rectangle rectangle = new Rectangle();
        rectangle.x = Integer.MAX_VALUE;
        rectangle.y = Integer.MAX_VALUE;
        int ex = Integer.MIN_VALUE;
        int ey = Integer.MIN_VALUE;

        // Calculate image size from rendering context
        Rectangle objectBounds = new Rectangle();;
        for (MapObject object : objectList) {
            object.getRenderer().reshape(g, renderingContext);
            object.getRenderer()
                .getRenderingBounds(objectBounds, g, renderingContext);
            rectangle.x = Math.min(rectangle.x, objectBounds.x);
            rectangle.y = Math.min(rectangle.y, objectBounds.y);
            ex = Math.max(ex, objectBounds.x + objectBounds.width);
            ey = Math.max(ey, objectBounds.y + objectBounds.height);
        }
        rectangle.width = ex - rectangle.x;
        rectangle.height = ey - rectangle.y;

        return new Rectangle2D.Double(rectangle.x, rectangle.y, 
                                      (double) rectangle.width,
                                      (double) rectangle.height);
    }
}

/*
 * Local Variables:
 * mode: java
 * c-basic-offset: 4
 * indent-tabs-mode: nil
 * End:
 */
