/*
 * Base for open arrow heads drawn as two strokes: the path runs from one barb through the tip at
 * the origin to the other barb. It reports no fill, no fill color and no fill shape.
 */
package jp.drarelor.inkpod.pi.shape.arrow;

import java.awt.Color;
import java.awt.geom.Path2D;

public abstract class AbstractSimpleArrowShapeType extends AbstractArrowShapeType {

/** Shape */
	private Path2D shape;

	/**
	 * オブジェクトを生成する
	 * @param width 矢印の半分の幅
	 * @param length 矢印の長さ
	 */
	public AbstractSimpleArrowShapeType(int width, int length) {
		super(width, length);

		Path2D shape = new Path2D.Float();

		// Left unclosed, unlike the triangle bases, so no third edge joins the barbs.
		shape.moveTo(length, -width);
		shape.lineTo(0.0, 0.0);
		shape.lineTo(length, width);

		this.shape = shape;
	}

	@Override
	public boolean isFillShape() {
		return false;
	}

	@Override
	public Color getFillShapeColor() {
		return null;
	}

	@Override
	public Path2D createFillShape(double lineWidth) {
		return null;
	}

	@Override
	public Path2D getShape() {
		return (Path2D) this.shape.clone();
	}
}
