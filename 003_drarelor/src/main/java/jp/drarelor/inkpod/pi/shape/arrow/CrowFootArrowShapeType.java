/*
 * Crow's-foot arrow head type: an open outline of two strokes with half width 6 and length 20,
 * spreading from (0, ±6) to a joined point at (20, 0), with no fill. Its instances are
 * CrowFootArrowShape objects.
 */
package jp.drarelor.inkpod.pi.shape.arrow;

import java.awt.Color;
import java.awt.geom.Path2D;

public class CrowFootArrowShapeType extends AbstractArrowShapeType {

/** 形状 */
	private Path2D shape;

	/**
	 * オブジェクトを生成する
	 */
	public CrowFootArrowShapeType() {
		super(6, 20);

		Path2D shape = new Path2D.Float();

		// Unlike the simple heads, the spread end sits at x = 0 and the joined point at x =
		// length.
		shape.moveTo(0.0, width);
		shape.lineTo(length, 0.0);
		shape.lineTo(0.0, -width);

		this.shape = shape;
	}

	@Override
	public Path2D getShape() {
		return (Path2D) this.shape.clone();
	}

	@Override
	public ArrowShape newInstance() {
		return new CrowFootArrowShape(this);
	}

	@Override
	public String getName() {
		return "crow foot";
	}

	/**
	 * The head starts right at the end point, so the location factor is 0.
	 */
	@Override
	protected double calcArrowPointLocation(int width, int length) {
		// 端点から矢印の本体までの距離を算出する
		return 0.0;
	}

	@Override
	public boolean isFillShape() {
		return false;
	}

	@Override
	public Path2D createFillShape(double lineWidth) {
		return null;
	}

	@Override
	public Color getFillShapeColor() {
		return null;
	}
}
