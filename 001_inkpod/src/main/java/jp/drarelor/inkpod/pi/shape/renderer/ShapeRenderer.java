package jp.drarelor.inkpod.pi.shape.renderer;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Shape renderer interface.
 */
public interface ShapeRenderer {

    /**
     * Draw shape.
     *
     * @param g Graphics context to draw on
     * @param context Rendering context
     */
     void paint(Graphics g, ShapeRenderingContext context);

    /**
     * Resize shape to fits content area.
     *
     * @param g Graphics context
     * @param context Rendering context
     */
    public void autoReshape(Graphics g, ShapeRenderingContext context);

    /**
     * Returns the rendering area of this shape.
     *
     * @param g Graphics to rendered on
     * @param context ShapeRenderingContext
     * @return Rendering area.
     *
     * @see #getRenderingBounds(Rectangle, Graphics, ShapeRenderingContext)
     */
    public Rectangle getRenderingBounds(Graphics g, ShapeRenderingContext context);

    /**
     * Returns the rendering area of this shape, using the specified
     * rectangle if not <code>null</code>.
     *
     * @param bounds Rectangle to store the result in (screen coordinate system), or
     * <code>null</code>.
     * @param g Graphics to rendered on
     * @param context ShapeRenderingContext
     * @return Rectangle of the rendering area at the screen coordinate system.
     *
     * @see #getRenderingBounds(Graphics, ShapeRenderingContext)
     */
    public Rectangle getRenderingBounds(Rectangle bounds,
            Graphics g, ShapeRenderingContext context);

    /**
     * Notifies a renderer that it becomes background.
     */
    public void notifyBackground();

    /**
     * Flush cashed objects.
     */
    public void flush() ;
}
