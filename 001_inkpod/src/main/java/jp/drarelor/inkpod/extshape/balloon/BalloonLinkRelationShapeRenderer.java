/*
 * Renderer for the balloon link relation that paints nothing, does no auto reshaping, flushes
 * nothing and reports no rendering bounds, so the link stays invisible on the map.
 */
package jp.drarelor.inkpod.extshape.balloon;

import java.awt.Graphics;
import java.awt.Rectangle;

import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderer;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;

public class BalloonLinkRelationShapeRenderer implements ShapeRenderer {

	public void paint(Graphics g, ShapeRenderingContext context) {
	}
	
	public void autoReshape(Graphics g, ShapeRenderingContext context) {
	}

	public Rectangle getRenderingBounds(Graphics g,
			ShapeRenderingContext context) {
		// Both bounds methods return null rather than an empty rectangle.
		return null;
	}

	public Rectangle getRenderingBounds(Rectangle bounds, Graphics g,
			ShapeRenderingContext context) {
		return null;
	}

	public void notifyBackground() {
	}

	public void flush() {
	}

}
