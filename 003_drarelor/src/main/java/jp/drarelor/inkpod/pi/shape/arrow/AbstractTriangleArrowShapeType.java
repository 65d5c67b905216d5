/*
 * Base for solid triangular arrow heads: a closed triangle with its tip at the origin and its base
 * at x = length, copied on each getShape call. No separate fill color or fill shape is supplied,
 * and isFillShape is left to the parent.
 */
package jp.drarelor.inkpod.pi.shape.arrow;

import java.awt.Color;
import java.awt.geom.Path2D;

public abstract class AbstractTriangleArrowShapeType extends AbstractArrowShapeType {

/** Shape */
	private Path2D shape;

	/**
	 * オブジェクトを生成する
	 * @param width 矢印の半分の幅
	 * @param length 矢印の長さ
	 */
	public AbstractTriangleArrowShapeType(int width, int length) {
		super(width, length);

		Path2D shape = new Path2D.Float();

		shape.moveTo(length, -width);
		shape.lineTo(0.0, 0.0);
		shape.lineTo(length, width);

		// Closing adds the base edge from (length, width) back to (length, -width).
		shape.closePath();

		this.shape = shape;
	}

	@Override
	public Path2D getShape() {
		return (Path2D) this.shape.clone();
	}

	@Override
	public Color getFillShapeColor() {
		return null;
	}

	@Override
	public Path2D createFillShape(double lineWidth) {
		return null;
	}
}
