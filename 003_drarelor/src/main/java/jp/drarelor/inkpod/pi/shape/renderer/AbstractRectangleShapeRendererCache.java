/*
 * Holds the derived geometry a rectangle renderer reuses between paints: the frame outline and its
 * stroked form, the shape rectangle, the view transform and two rendering-bounds rectangles. A
 * null field means the value has not been built yet or was discarded. Getters return the stored
 * value as is, so callers build the value and store it through the setters. The two invalidate
 * methods are the only place where several fields are cleared together.
 */
package jp.drarelor.inkpod.pi.shape.renderer;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

class AbstractRectangleShapeRendererCache {

    /**
     * フレーム図形のキャッシュ。
     */
    private Shape cachedFrameShape = null;

    /**
     * フレーム線を含めたフレーム図形のキャッシュ。
     */
    private Shape cachedStrokedFrameLineShape = null;

    /**
     * 図形矩形のキャッシュ。
     */
    private Rectangle2D cachedShapeRect = null;

    /**
     * 描画時の変換行列のキャッシュ。
     */
    private AffineTransform cachedViewTransform = null;

    /**
     * 描画領域のキャッシュ。
     */
    private Rectangle2D cachedRenderingBounds = null;

    /**
     * Kept apart from cachedRenderingBounds; neither invalidate method clears it, so it changes
     * only through its setter.
     */
    private Rectangle2D cachedRenderingBoundsRect = null;

    /**
     * キャッシュしているフレーム図形と描画領域を無効状態にします。
     */
    public synchronized void invalidateFrameShapeCache() {
        // Dropping the frame also drops the rendering bounds and the stroked outline, so neither
        // outlives the frame it was stored with; the shape rect and view transform keep their
        // values.
        cachedFrameShape = null;
        cachedRenderingBounds = null;
        cachedStrokedFrameLineShape = null;
    }

    /**
     * キャッシュしている線種付きフレーム図形を無効状態にします。
     */
    public synchronized void invalidateStrokedFrameShapeCache() {
        // Leaves the plain frame and the bounds in place, so only the stroked outline has to be
        // rebuilt next time.
        cachedStrokedFrameLineShape = null;
    }

    public Shape getCachedFrameShape() {
        return cachedFrameShape;
    }

    public void setCachedFrameShape(Shape cachedFrameShape) {
        this.cachedFrameShape = cachedFrameShape;
    }

    public Shape getCachedStrokedFrameLineShape() {
        return cachedStrokedFrameLineShape;
    }

    public void setCachedStrokedFrameLineShape(Shape cachedStrokedFrameLineShape) {
        this.cachedStrokedFrameLineShape = cachedStrokedFrameLineShape;
    }

    public Rectangle2D getCachedShapeRect() {
        return cachedShapeRect;
    }

    public void setCachedShapeRect(Rectangle2D cachedShapeRect) {
        this.cachedShapeRect = cachedShapeRect;
    }

    public AffineTransform getCachedViewTransform() {
        return cachedViewTransform;
    }

    public void setCachedViewTransform(AffineTransform cachedViewTransform) {
        this.cachedViewTransform = cachedViewTransform;
    }

    public Rectangle2D getCachedRenderingBounds() {
        return cachedRenderingBounds;
    }

    public void setCachedRenderingBounds(Rectangle2D cachedRenderingBounds) {
        this.cachedRenderingBounds = cachedRenderingBounds;
    }

    public Rectangle2D getCachedRenderingBoundsRect() {
        return cachedRenderingBoundsRect;
    }

    public void setCachedRenderingBoundsRect(Rectangle2D cachedRenderingBoundsRect) {
        this.cachedRenderingBoundsRect = cachedRenderingBoundsRect;
    }

}
