/*
 * Renders a node with rounded corners. Its frame and shadow are round rectangles laid over the
 * given screen rectangle.
 */
package jp.drarelor.inkpod.renderer;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import jp.drarelor.inkpod.editor.EditorScreenConfiguration;
import jp.drarelor.inkpod.shape.AbstractRectangleShape;
import jp.drarelor.inkpod.shape.RoundrectShape;

public class RoundrectShapeRenderer extends AbstractRectangleShapeRenderer {
	private RoundrectShape shape;

	public RoundrectShapeRenderer(RoundrectShape shape) {
		this.shape = shape;
	}

	@Override
	public AbstractRectangleShape getShape() {
		return shape;
	}

	@Override
	protected Shape getFrameShape(Rectangle2D rect,
			EditorScreenConfiguration screenConfiguration) {
		// The arc is scaled with the zoom so the corners keep their proportions. An arc of 10 at
		// scale 2 becomes 20 pixels, used as both the arc width and the arc height.
		double arcSize = shape.getArcSize() * screenConfiguration.getScale();
		return new RoundRectangle2D.Double(rect.getX(), rect.getY(), rect
				.getWidth(), rect.getHeight(), arcSize, arcSize);
	}

	@Override
	protected Shape getShadowFrameShape(Rectangle2D rect,
			EditorScreenConfiguration screenConfiguration) {
		double arcSize = shape.getArcSize() * screenConfiguration.getScale();
		// The shadow reuses the frame's scaled arc and is moved right and down by the scaled
		// shadow offset.
		double shadowSize = shape.getShadowOffset() * screenConfiguration.getScale();
		return new RoundRectangle2D.Double(rect.getX() + shadowSize, rect.getY()
				+ shadowSize, rect.getWidth(), rect.getHeight(), arcSize, arcSize);
	}

}
