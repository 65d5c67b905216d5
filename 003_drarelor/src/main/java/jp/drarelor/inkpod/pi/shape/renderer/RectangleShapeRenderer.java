/*
 * Renders rectangle shapes whose frame is the shape's own rectangle, mirrored about its centre.
 */
package jp.drarelor.inkpod.pi.shape.renderer;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.pi.shape.RectangleShape;

public class RectangleShapeRenderer extends AbstractRectangleShapeRenderer<RectangleShape> {


	public RectangleShapeRenderer(RectangleShape shape) {
		super(shape);
	}

	protected Shape createFrameShape(Rectangle2D rect) {
		return createRectangleShape(rect);
	}

	/**
	 * {@link Rectangle2D}を生成します。生成した矩形は
	 * 左右に反転させます。
	 * 
	 * @param rect 元になる{@link Rectangle2D}
	 * @return 矩形の{@link Shape}
	 */
	public static Shape createRectangleShape(Rectangle2D rect) {
		// Mirroring by translate, scale x by -1 and translate back keeps the same area but
		// reverses the direction the outline is traced in; the result is a float-precision path.
		Shape shape = new Rectangle2D.Double(rect.getX(), rect.getY(),
				rect.getWidth(),
				rect.getHeight());
		// flip
		double cx = rect.getCenterX();
		double cy = rect.getCenterY();
		AffineTransform at = AffineTransform.getTranslateInstance(cx, cy);
		at.concatenate(AffineTransform.getScaleInstance(-1, 1));
		at.concatenate(AffineTransform.getTranslateInstance(-cx, -cy));
		return new Path2D.Float(shape, at);
	}
}
