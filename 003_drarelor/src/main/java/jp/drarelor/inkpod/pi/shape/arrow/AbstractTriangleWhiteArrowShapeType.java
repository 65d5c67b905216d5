/*
 * Base for hollow triangular arrow heads: the same closed triangle as the solid kind, plus a white
 * interior shape inset from the outline by the line width.
 */
package jp.drarelor.inkpod.pi.shape.arrow;

import java.awt.Color;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

import jp.drarelor.inkpod.pi.shape.line.Line;

public abstract class AbstractTriangleWhiteArrowShapeType extends AbstractArrowShapeType {

/** Shape */
	private Path2D shape;

	/**
	 * オブジェクトを生成する
	 * @param width 矢印の半分の幅
	 * @param length 矢印の長さ
	 */
	public AbstractTriangleWhiteArrowShapeType(int width, int length) {
		super(width, length);

		Path2D shape = new Path2D.Float();
		shape.moveTo(length, -width);
		shape.lineTo(0.0, 0.0);
		shape.lineTo(length, width);
		shape.closePath();

		this.shape = shape;
	}

	@Override
	public Path2D getShape() {
		return (Path2D) this.shape.clone();
	}

	@Override
	public Color getFillShapeColor() {
		return Color.WHITE;
	}

	/**
	 * Builds the inner triangle from three lines: the upper side offset by lineWidth through
	 * Line.translate, the axis y = 0, and a vertical rear edge lineWidth inside the base. The top
	 * vertex is where the side meets the rear, the tip is where the side meets the axis, and the
	 * third vertex mirrors the top across the axis, which relies on the outline being symmetric
	 * about y = 0.
	 */
	@Override
	public Path2D createFillShape(double lineWidth) {
		Line side = new Line(0.0, 0.0, this.length, this.width);
		side = side.translate(lineWidth);

		Line bottom = new Line(0.0, 0.0, this.length, 0.0);

		Line rear = new Line(this.length - lineWidth, this.width, this.length - lineWidth, -this.width);

		Point2D top = side.intersectionPoint(rear);
		Point2D leftPoint = bottom.intersectionPoint(side);
		// Mirrors the top vertex in y rather than intersecting the lower side.
		Point2D bottomPoint = new Point2D.Float((float) top.getX(), (float) -top.getY());

		Path2D shape = new Path2D.Float();
		shape.moveTo(top.getX(), top.getY());
		shape.lineTo(leftPoint.getX(), leftPoint.getY());
		shape.lineTo(bottomPoint.getX(), bottomPoint.getY());
		shape.closePath();

		return shape;
	}
}
