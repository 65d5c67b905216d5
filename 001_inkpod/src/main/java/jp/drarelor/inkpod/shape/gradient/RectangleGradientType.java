/*
 * Gradient style whose two end points are given as fractions of the shape bounds, so the same
 * style scales to any rectangle. cyclic defaults to false.
 */
package jp.drarelor.inkpod.shape.gradient;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class RectangleGradientType implements GradientType {

	private String name;

	private Point2D point1;

	private Point2D point2;

	private boolean cyclic;

	public RectangleGradientType(String name, Point2D point1, Point2D point2) {
		this(name, point1, point2, false);
	}

	public RectangleGradientType(String name, Point2D point1, Point2D point2, boolean cyclic) {
		this.name = name;
		this.point1 = point1;
		this.point2 = point2;
		this.cyclic = cyclic;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public GradientPaint getGradientPaint(Rectangle2D shapeBounds, Color color1, Color color2) {

		double x = shapeBounds.getMinX();
		double y = shapeBounds.getMinY();
		double width = shapeBounds.getWidth();
		double height = shapeBounds.getHeight();

		// Fractions scale from the min corner: bounds (10, 20, 100, 50) with point1 (0.5, 1) and
		// point2 (0.5, 0) give p1 (60, 70) and p2 (60, 20), a bottom-to-top gradient.
		Point2D p1 = new Point2D.Double(x + (width * point1.getX()), y + (height * point1.getY()));
		Point2D p2 = new Point2D.Double(x + (width * point2.getX()), y + (height * point2.getY()));
		return new GradientPaint(p1, color1, p2, color2, cyclic);
	}

}
