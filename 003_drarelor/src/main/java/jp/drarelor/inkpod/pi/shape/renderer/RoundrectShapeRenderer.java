/*
 * Renders rounded-rectangle shapes, rebuilding the cached frame when the arc size changes and
 * sizing the frame so the content clears the rounded corners.
 */
package jp.drarelor.inkpod.pi.shape.renderer;

import java.awt.Shape;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.beans.PropertyChangeEvent;

import jp.drarelor.inkpod.model.MapDimension;
import jp.drarelor.inkpod.pi.shape.RoundrectShape;

public class RoundrectShapeRenderer<S extends RoundrectShape> 
	extends AbstractRectangleShapeRenderer<S> {

	public RoundrectShapeRenderer(S shape) {
		super(shape);
	}

	@Override
	protected void shapePropertyChanged(PropertyChangeEvent event) {
		super.shapePropertyChanged(event);

		if ("arcSize".equals(event.getPropertyName())) {
			invalidateFrameShapeCache();
		}
	}

	private static final double COS45 = Math.cos(Math.PI / 4);

	@Override
	public Dimension2D getAutoReshapeSize(Dimension2D contentSize) {
		RoundrectShape shape = (RoundrectShape) getShape();

		double h = contentSize.getHeight() / 2;
		// r is half the content height divided by cos 45. Below the arc size, only the height is
		// set, to 2r, and the width stays -1, e.g. height 40 gives r 28.28 and, with arc size 30,
		// a height of 57.
		double r = h / COS45;
		int arcSize = shape.getArcSize();

		if (r < arcSize) {
			MapDimension size = new MapDimension(-1L, -1L);
			if (contentSize.getHeight() >= 0) {
				size.height = Math.ceil(r * 2);
			}
			return size;
		}
		return super.getAutoReshapeSize(contentSize);
	}

	protected Shape createFrameShape(Rectangle2D rect) {
		return createRoundrectShape(rect, ((RoundrectShape) getShape()).getArcSize());
	}

	/**
	 * {@link Rectangle2D}の形状の外郭を角丸{@link RoundRectangle2D}の形状にします。
	 * 
	 * @param rect 角丸の形状の囲む{@link Rectangle2D}
	 * @param arcSize 角丸の大きさ
	 * @return　角丸の{@link Shape}
	 */
	public static Shape createRoundrectShape(Rectangle2D rect, double arcSize) {
		// The arc size is doubled into the arc width and height, limited to the rectangle's width
		// and height, and truncated, e.g. 10 on a 15 by 40 rectangle gives 15.
		arcSize *= 2;
		arcSize = (int) Math.min(arcSize, rect.getWidth());
		arcSize = (int) Math.min(arcSize, rect.getHeight());
		return new RoundRectangle2D.Double(rect.getX(), rect.getY(),
				rect.getWidth(),
				rect.getHeight(), arcSize, arcSize);

	}
}
