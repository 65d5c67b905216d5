/*
 * Renders the balloon-link relation as nothing: painting, auto-reshaping, background notification
 * and flushing do no work, so the link is never drawn.
 */
package jp.drarelor.inkpod.extshape.balloon;

import java.awt.Graphics;
import java.awt.Rectangle;

import jp.drarelor.inkpod.extshape.BalloonLinkRelationShape;
import jp.drarelor.inkpod.pi.shape.renderer.AbstractRelationShapeRenderer;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;

public class BalloonLinkRelationShapeRenderer extends AbstractRelationShapeRenderer<BalloonLinkRelationShape> {

	public BalloonLinkRelationShapeRenderer(BalloonLinkRelationShape shape) {
		super(shape);
	}

	@Override
	public void paint(Graphics g, ShapeRenderingContext context) {
	}

	@Override
	public void autoReshape(Graphics g, ShapeRenderingContext context) {
	}

	/**
	 * Both bounds overloads return null rather than a rectangle, so callers get no bounds for this
	 * shape.
	 */
	@Override
	public Rectangle getRenderingBounds(Graphics g, ShapeRenderingContext context) {
		return null;
	}

	@Override
	public Rectangle getRenderingBounds(Rectangle bounds, Graphics g, ShapeRenderingContext context) {
		return null;
	}

	@Override
	public void notifyBackground() {
	}

	@Override
	public void flush() {
	}

}
