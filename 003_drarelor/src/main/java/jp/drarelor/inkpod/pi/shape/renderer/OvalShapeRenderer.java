/*
 * Renders oval shapes whose frame is an ellipse inscribed in the shape's rectangle, and sizes that
 * ellipse so a content rectangle fits inside it.
 */
package jp.drarelor.inkpod.pi.shape.renderer;

import java.awt.Graphics;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.model.MapDimension;
import jp.drarelor.inkpod.pi.shape.OvalShape;

public class OvalShapeRenderer<S extends OvalShape> extends
		AbstractRectangleShapeRenderer<S> {

	public OvalShapeRenderer(S shape) {
		super(shape);
	}

	protected Shape createFrameShape(Rectangle2D rect) {
		return createOvalShape(rect);
	}

	/**
	 * {@link Rectangle2D}に内接する{@link Ellipse2D}を生成します。生成した楕円は 左右に反転させます。
	 * 
	 * @param rect
	 *            楕円を囲む{@link Rectangle2D}
	 * @return 楕円の{@link Shape}
	 */
	public static Shape createOvalShape(Rectangle2D rect) {
		// The ellipse is mirrored about its vertical centre line by moving the centre to the
		// origin, scaling x by -1 and moving it back; it covers the same area and is returned as a
		// float-precision path.
		Shape shape = new Ellipse2D.Double(rect.getX(), rect.getY(),
				rect.getWidth(), rect.getHeight());
		// flip
		double cx = rect.getCenterX();
		double cy = rect.getCenterY();
		AffineTransform at = AffineTransform.getTranslateInstance(cx, cy);
		at.concatenate(AffineTransform.getScaleInstance(-1, 1));
		at.concatenate(AffineTransform.getTranslateInstance(-cx, -cy));
		return new Path2D.Float(shape, at);
	}

	@Override
	public Dimension2D getAutoReshapeSize(Dimension2D contentSize) {
		MapDimension autoSize = new MapDimension(-1L, -1L);
		if (contentSize.getWidth() >= 0) {
			// A rectangle whose corners touch the ellipse at 45 degrees spans cos 45 of each axis,
			// so each side is divided by it, e.g. content width 100 gives ceil(141.42) = 142; a
			// negative side stays -1.
			autoSize.width = Math.ceil(contentSize.getWidth() / COS);
		}
		if (contentSize.getHeight() >= 0) {
			autoSize.height = Math.ceil(contentSize.getHeight() / SIN);
		}

		return autoSize;
	}

	private static final double COS = Math.cos(Math.PI / 4);
	private static final double SIN = Math.sin(Math.PI / 4);

	@Override
	public long getPreferredWidth(Graphics g) {
		long width = getPreferredContentWidth(g);

		return (long) Math.ceil(width / COS);
	}

	@Override
	public long getPreferredHeight(Graphics g) {
		long height = getPreferredContentHeight(g);

		return (long) Math.ceil(height / SIN);
	}
}
