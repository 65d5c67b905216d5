/*
 * Adapts a plugin ShapeRenderer to the application's ObjectRenderer interface. Each method
 * forwards to the renderer method with the same purpose. The application's RenderingContext is
 * never passed on directly: the renderer gets what getShapeRenderingContext returns from it. The
 * wrapper keeps no state besides the renderer.
 */
package jp.drarelor.inkpod.shape;

import java.awt.Graphics;
import java.awt.Rectangle;

import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderer;
import jp.drarelor.inkpod.renderer.ObjectRenderer;
import jp.drarelor.inkpod.renderer.RenderingContext;

/**
 * PIのShapeRendererを
 * InkPodアプリケーションのObjectRendererとして扱うための ラッパーになります。
 */
public class ObjectShapeRendererWrapper implements ObjectRenderer {
    /**
     * Assigned only in the constructor. Every method calls through it, so a null renderer fails on
     * the first call, not when the wrapper is built.
     */
    private ShapeRenderer shapeRenderer;

    /**
     * コンストラクタ
     *
     * @param shapeRenderer オブジェクトシェイプレンダラ
     */
    public ObjectShapeRendererWrapper(ShapeRenderer shapeRenderer) {
        this.shapeRenderer = shapeRenderer;
    }

    /* (non-Javadoc)
     * @see jp.drarelor.inkpod.renderer.ObjectRenderer#drawObject(java.awt.Graphics, jp.drarelor.inkpod.renderer.RenderingContext)
     */
    public void drawObject(Graphics g, RenderingContext context) {
        // The Graphics is passed as is; only the context is converted.
        this.shapeRenderer.paint(g, context.getShapeRenderingContext());
    }

    /* (non-Javadoc)
     * @see jp.drarelor.inkpod.renderer.ObjectRenderer#reshape(java.awt.Graphics, jp.drarelor.inkpod.renderer.RenderingContext)
     */
    public void reshape(Graphics g, RenderingContext context) {
        // reshape maps onto the renderer's autoReshape. The names differ but the arguments are
        // forwarded unchanged.
        this.shapeRenderer.autoReshape(g, context.getShapeRenderingContext());
    }

    /* (non-Javadoc)
     * @see jp.drarelor.inkpod.renderer.ObjectRenderer#getRenderingBounds(java.awt.Graphics, jp.drarelor.inkpod.renderer.RenderingContext)
     */
    public Rectangle getRenderingBounds(Graphics g, RenderingContext context) {
        // The rectangle comes straight from the renderer and is not copied or adjusted.
        return this.shapeRenderer.getRenderingBounds(g,
                context.getShapeRenderingContext());
    }

    /* (non-Javadoc)
     * @see jp.drarelor.inkpod.renderer.ObjectRenderer#getRenderingBounds(java.awt.Rectangle, java.awt.Graphics, jp.drarelor.inkpod.renderer.RenderingContext)
     */
    public Rectangle getRenderingBounds(Rectangle includeBounds, Graphics g,
            RenderingContext context) {
        // includeBounds is forwarded untouched; how it is combined with the result is up to the
        // renderer.
        return this.shapeRenderer.getRenderingBounds(includeBounds, g,
                context.getShapeRenderingContext());
    }

    /* (non-Javadoc)
     * @see jp.drarelor.inkpod.renderer.ObjectRenderer#notifyBackground()
     */
    public void notifyBackground() {
        // Takes no context, so it is forwarded with no conversion.
        this.shapeRenderer.notifyBackground();
    }

    /* (non-Javadoc)
     * @see jp.drarelor.inkpod.renderer.ObjectRenderer#flush()
     */
    public void flush() {
        // Forwarded directly, like notifyBackground.
        this.shapeRenderer.flush();
    }

}
