/*
 * Declares the serializable contract for drawing an object with a Graphics and a RenderingContext,
 * reshaping it, and reporting its rendering bounds either as a new rectangle or from a given one.
 */
package jp.drarelor.inkpod.renderer;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.Serializable;

public interface ObjectRenderer extends Serializable {

    /**
     * 実際の描画を行う。
     * 
     * @param g Graphics object
     */
    public void drawObject( Graphics g, RenderingContext context );

    public void reshape( Graphics g, RenderingContext context );

    public Rectangle getRenderingBounds( Graphics g, RenderingContext context );

    public Rectangle getRenderingBounds( Rectangle bounds, Graphics g, RenderingContext context );

    public void notifyBackground();

    public void flush();
}
