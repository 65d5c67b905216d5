/*
 * Renders a plain rectangular node. The frame is the given screen rectangle, and the shadow is the
 * same rectangle shifted.
 */
package jp.drarelor.inkpod.renderer;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.editor.EditorScreenConfiguration;
import jp.drarelor.inkpod.shape.AbstractRectangleShape;
import jp.drarelor.inkpod.shape.RectangleShape;

public class RectangleShapeRenderer extends AbstractRectangleShapeRenderer {
	private RectangleShape shape;

	public RectangleShapeRenderer(RectangleShape shape) {
		this.shape = shape;
	}

	@Override
	public AbstractRectangleShape getShape() {
		return shape;
	}

	@Override
	protected Shape getFrameShape(Rectangle2D rect,
			EditorScreenConfiguration screenConfiguration) {
		// A new Rectangle2D is returned instead of rect itself, so the caller's shape is a
		// separate object from the rect passed in.
		return new Rectangle2D.Double(rect.getX(), rect.getY(), rect.getWidth(),
				rect.getHeight());
	}

	@Override
	protected Shape getShadowFrameShape(Rectangle2D rect,
			EditorScreenConfiguration screenConfiguration) {
		// Shadow offset in model units times the zoom scale. An offset of 4 at scale 1.5 shifts
		// the shadow 6 pixels right and down.
		double shadowSize = shape.getShadowOffset() * screenConfiguration.getScale();
		return new Rectangle2D.Double(rect.getX() + shadowSize, rect.getY() + shadowSize,
				rect.getWidth(), rect.getHeight());
	}

}
