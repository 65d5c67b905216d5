/*
 * Measures the screen-space area that a map's objects cover when drawn at full scale, for
 * exporters that need bounds before rendering. A private RenderingContext pairs a fixed full-scale
 * view configuration with the model's editor configuration, renderer policies and filter
 * factories. Each measuring call builds one such context, prepares a MapRenderer against a 1x1
 * scratch image, and unions the rendering bounds every object reports. The two overload pairs
 * differ only in returning MapRectangle or Rectangle2D.
 */
package jp.drarelor.inkpod.export;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.List;

import jp.drarelor.inkpod.editor.FullScaleEditorScreenConfiguration;
import jp.drarelor.inkpod.editor.MapEditorConfiguration;
import jp.drarelor.inkpod.editor.MapRenderer;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.model.PMapModel;
import jp.drarelor.inkpod.pi.shape.renderer.RendererPolicies;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;
import jp.drarelor.inkpod.renderer.AnnotationRenderer;
import jp.drarelor.inkpod.renderer.ObjectRendererFilterFactory;
import jp.drarelor.inkpod.renderer.RenderingContext;
import jp.drarelor.inkpod.renderer.ShapeRenderingContextWrapper;

public class ImageExportUtil {

    /**
     * Full scale rendering context used for bounds calculation.
     */
    private static class FullScaleRenderingContext implements RenderingContext {
        private MapModel model;
        private ShapeRenderingContext shapeRenderingContext;
        /**
         * The view configuration is fixed to full scale instead of coming from the model; every
         * other getter except annotations delegates to the model.
         */
        private EditorViewConfiguration viewConfiguration = new FullScaleEditorScreenConfiguration();
        /**
         * An empty array, so no annotation renderers take part when bounds are measured through
         * this context.
         */
        private AnnotationRenderer[] annotationRenderers = new AnnotationRenderer[0];

        public FullScaleRenderingContext(MapModel model) {
            this.model = model;
            // The shape context wraps this instance itself, so it is created once per rendering
            // context.
            shapeRenderingContext = new ShapeRenderingContextWrapper(this);
        }

        @Override
        public MapEditorConfiguration getMapEditorConfiguration() {
            return model.getMapEditorConfiguration();
        }

        @Override
        public RendererPolicies getRendererPolicies() {
            return model.getRendererPolicies();
        }

        @Override
        public EditorViewConfiguration getViewConfiguration() {
            return viewConfiguration;
        }

        @Override
        public ObjectRendererFilterFactory[] getRendererFilterFactories() {
            return model.getRendererFilterFactories();
        }

        @Override
        public AnnotationRenderer[] getAnnotationRenderers() {
            return annotationRenderers;
        }

        /**
         * Image-update notifications are ignored because this context is only used for measuring.
         */
        public void imageUpdate(PMapModel model, Rectangle2D bounds, int infoflags) {
            // nothing to do
        }

        @Override
        public ShapeRenderingContext getShapeRenderingContext() {
            return shapeRenderingContext;
        }
    }

    /**
     * 等倍表示のレンダリングコンテキストを生成する。
     * @param model マップモデル
     * @return レンダリングコンテキスト
     */
    public static FullScaleRenderingContext createFullScaleRenderingContext(MapModel model) {
        // Exposes the same full-scale context that the bounds methods build internally.
        return new FullScaleRenderingContext(model);
    }

    /**
     * レンダリング時のオブジェクトの範囲を算出する。
     * @param model マップモデル
     * @return レンダリングで使用する範囲
     */
    public static MapRectangle getObjectRenderingBounds(MapModel model) {
        // Measures every object in the model's own object list.
        return getObjectRenderingBounds(model, model.getObjectList());
    }

    /**
     * レンダリング時のオブジェクトの範囲を算出する。
     * @param model マップモデル
     * @param objectList オブジェクトリスト
     * @return レンダリングで使用する範囲
     */
    public static MapRectangle getObjectRenderingBounds(MapModel model, List<MapObject> objectList) {
        RenderingContext renderingContext = new FullScaleRenderingContext(model);
        // The 1x1 image only supplies a Graphics2D for reshape and for objects to measure against.
        BufferedImage dummyImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = dummyImage.createGraphics();
        Rectangle rectangle = new Rectangle();
        // The minimum corner starts at Integer.MAX_VALUE and the far edges ex, ey at
        // Integer.MIN_VALUE, so the first object's bounds replace them.
        rectangle.x = Integer.MAX_VALUE;
        rectangle.y = Integer.MAX_VALUE;
        int ex = Integer.MIN_VALUE;
        int ey = Integer.MIN_VALUE;

        final MapRenderer renderer = new MapRenderer(model);
        // The renderer is reshaped for this graphics and context before any object reports its
        // bounds.
        renderer.reshape(g, renderingContext);

        // One Rectangle is reused as the out-parameter that each object's renderer fills.
        Rectangle objectBounds = new Rectangle();

        for (MapObject object : objectList) {
            object.getRenderer().getRenderingBounds(objectBounds, g, renderingContext);

            rectangle.x = Math.min(rectangle.x, objectBounds.x);
            rectangle.y = Math.min(rectangle.y, objectBounds.y);
            // Far edges are tracked as x + width and y + height; for example, bounds (10,20,30,40)
            // and (5,50,10,10) give x 5, y 20, ex 40 and ey 60.
            ex = Math.max(ex, objectBounds.x + objectBounds.width);
            ey = Math.max(ey, objectBounds.y + objectBounds.height);
        }

        // Width and height are the far edges minus the minimum corner, so the example above yields
        // 35 x 40.
        rectangle.width = ex - rectangle.x;
        rectangle.height = ey - rectangle.y;

        return new MapRectangle(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
    }

    /**
     * レンダリング時のオブジェクトの範囲を算出する。
     * @param model マップモデル
     * @return レンダリングで使用する範囲
     */
    public static Rectangle2D getObjectRenderingBounds2D(MapModel model) {
        // Measures all of the model's objects as a Rectangle2D.
        return getObjectRenderingBounds2D(model, model.getObjectList());
    }

    /**
     * レンダリング時のオブジェクトの範囲を算出する。
     * @param model マップモデル
     * @param objectList オブジェクトリスト
     * @return レンダリングで使用する範囲
     */
    public static Rectangle2D getObjectRenderingBounds2D(MapModel model, List<MapObject> objectList) {
        // Same measurement as getObjectRenderingBounds, but the integer result is returned as a
        // Rectangle2D.Double.
        RenderingContext renderingContext = new FullScaleRenderingContext(model);
        BufferedImage dummyImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = dummyImage.createGraphics();
        Rectangle rectangle = new Rectangle();
        rectangle.x = Integer.MAX_VALUE;
        rectangle.y = Integer.MAX_VALUE;
        int ex = Integer.MIN_VALUE;
        int ey = Integer.MIN_VALUE;

        final MapRenderer renderer = new MapRenderer(model);
        renderer.reshape(g, renderingContext);

        Rectangle objectBounds = new Rectangle();

        for (MapObject object : objectList) {
            object.getRenderer().getRenderingBounds(objectBounds, g, renderingContext);

            rectangle.x = Math.min(rectangle.x, objectBounds.x);
            rectangle.y = Math.min(rectangle.y, objectBounds.y);
            ex = Math.max(ex, objectBounds.x + objectBounds.width);
            ey = Math.max(ey, objectBounds.y + objectBounds.height);
        }

        rectangle.width = ex - rectangle.x;
        rectangle.height = ey - rectangle.y;
        return new Rectangle2D.Double(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
    }
}
