/*
 * Base for diamond-shaped arrow heads: the outline is built once from the half width and length,
 * and each getShape call returns a copy that callers can transform freely.
 */
package jp.drarelor.inkpod.pi.shape.arrow;

import java.awt.geom.Path2D;

public abstract class AbstractDiamondArrowShapeType extends AbstractArrowShapeType {

/** Shape */
	private Path2D shape;

	/**
	 * オブジェクトを生成する
	 * @param width 矢印の半分の幅
	 * @param length 矢印の長さ
	 */
	public AbstractDiamondArrowShapeType(int width, int length) {
		super(width, length);

		Path2D shape = new Path2D.Float();
		shape.moveTo(0.0, 0.0);
		// length / 2 is integer division, so an odd length such as 25 puts the side vertices at x
		// = 12.
		shape.lineTo(length / 2, width);
		shape.lineTo(length, 0.0);
		shape.lineTo(length / 2, -width);
		shape.lineTo(0.0, 0.0);

		shape.closePath();

		this.shape = shape;
	}

	/**
	 * Equals (length / 2) / width / 2 for a positive width; the aggregation values 6 and 24 give
	 * 12 / 6 / 2 = 1.0.
	 */
	@Override
	protected double calcArrowPointLocation(int width, int length) {
		// 端点から矢印の本体までの距離を算出する
		return Math.tan(Math.atan2(length / 2, width)) / 2;
	}

	@Override
	public Path2D getShape() {
		return (Path2D) this.shape.clone();
	}
}
