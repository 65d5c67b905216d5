/*
 * Aggregation arrow head: a diamond with half width 6 and length 24 whose interior is filled
 * white.
 */
package jp.drarelor.inkpod.pi.shape.arrow;

import java.awt.Color;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

import jp.drarelor.inkpod.pi.shape.line.Line;

public class AggregationArrowShapeType extends AbstractDiamondArrowShapeType {

	/**
	 * オブジェクトを生成する
	 */
	public AggregationArrowShapeType() {
		super(6, 24);
	}

	@Override
	public String getName() {
		return "aggregation";
	}

	@Override
	public Color getFillShapeColor() {
		return Color.WHITE;
	}

	@Override
	public Path2D createFillShape(double lineWidth) {
		// The two upper edges are offset by lineWidth through Line.translate; the axis gives the
		// left and right vertices where it meets them, the offset edges meet at the top vertex,
		// and the bottom vertex mirrors the top across y = 0.
		Path2D shape = new Path2D.Float(Path2D.WIND_NON_ZERO);

		Line bottom = new Line(0.0, 0.0, this.length, 0.0);
		// The upper vertex sits at (length / 2, width), which is (12, 6) for this type.
		Line left = new Line(0.0, 0.0, this.length / 2, this.width);
		left = left.translate(lineWidth);
		Line right = new Line(this.length / 2, this.width, this.length, 0.0);
		right = right.translate(lineWidth);

		Point2D start = bottom.intersectionPoint(left);
		Point2D top = left.intersectionPoint(right);
		Point2D end = bottom.intersectionPoint(right);

		shape.moveTo(start.getX(), start.getY());
		shape.lineTo(top.getX(), top.getY());
		shape.lineTo(end.getX(), end.getY());
		shape.lineTo(top.getX(), -top.getY());
		shape.lineTo(start.getX(), start.getY());

		shape.closePath();

		return shape;
	}
}
