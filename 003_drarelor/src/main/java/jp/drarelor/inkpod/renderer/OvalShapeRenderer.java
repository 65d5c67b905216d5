/*
 * Renders an oval node. The frame and its shadow are ellipses that fill the given screen
 * rectangle, and the preferred size enlarges the content size so the content box fits inside the
 * ellipse.
 */
package jp.drarelor.inkpod.renderer;

import java.awt.Graphics;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.editor.EditorScreenConfiguration;
import jp.drarelor.inkpod.shape.AbstractRectangleShape;
import jp.drarelor.inkpod.shape.OvalShape;

public class OvalShapeRenderer extends AbstractRectangleShapeRenderer {
	private OvalShape shape;

	public OvalShapeRenderer(OvalShape shape) {
		super();
		this.shape = shape;
	}

	@Override
	public AbstractRectangleShape getShape() {
		return shape;
	}

	@Override
	protected Shape getFrameShape(Rectangle2D rect,
			EditorScreenConfiguration screenConfiguration) {
		return new Ellipse2D.Double(rect.getX(), rect.getY(), rect.getWidth(),
				rect.getHeight());
	}

	@Override
	protected Shape getShadowFrameShape(Rectangle2D rect,
			EditorScreenConfiguration screenConfiguration) {
		// The offset is in model units, so it is multiplied by the zoom scale. The shadow keeps
		// the frame's size and is only shifted right and down.
		double shadowSize = shape.getShadowOffset() * screenConfiguration.getScale();
		return new Ellipse2D.Double(rect.getX() + shadowSize, rect.getY()
				+ shadowSize, rect.getWidth(), rect.getHeight());
	}

	// The content box is inscribed in the ellipse at 45 degrees
	private static final double COS = Math.cos(Math.PI / 4);
	private static final double SIN = Math.sin(Math.PI / 4);

	@Override
	public long getPreferredWidth(Graphics g) {
		long width = getPreferredContentWidth(g);
		// Dividing by cos 45° widens the content by about 1.414. A content width of 100 gives 100
		// / 0.7071 = 141.42, which is rounded up to 142.
		return (long)Math.ceil(width / COS);
	}

	@Override
	public long getPreferredHeight(Graphics g) {
		long height = getPreferredContentHeight(g);
		return (long)Math.ceil(height / SIN);	}

}
