/*
 * Describes one arrow type by a display name and an ArrowShape class, creating instances
 * reflectively through the no-argument constructor and caching one shared sample that draws the
 * preview.
 */
package jp.drarelor.inkpod.pi.shape.arrow;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class DefaultArrowShapeType implements ArrowShapeType {
	private String name;
	private Class<? extends ArrowShape> arrowShapeClass;
	private ArrowShape sampleShape = null;
	
	public DefaultArrowShapeType(String name, Class<? extends ArrowShape> arrowShapeClass) {
		this.name = name;
		this.arrowShapeClass = arrowShapeClass;
	}

	@Override
	public String getName() {
		return name;
	}
	
	@Override
	public void drawSample(Graphics g, Rectangle2D bounds) {
		ArrowShape sample = getSampleInstance();

		// The sample runs horizontally through the vertical middle of bounds, inset 1 pixel at
		// each end; e.g. x=0, width=40, height=20 gives (1,10) to (39,10).
		Point2D p1 = new Point2D.Double(bounds.getX() + 1d,
				bounds.getY() + bounds.getHeight() / 2d);
		Point2D p2 = new Point2D.Double(bounds.getX() + bounds.getWidth() - 1d,
				p1.getY());
		
		g.setColor(Color.BLACK);
		sample.draw(g, p1, p2, 1, 1d);
	}

	@Override
	public ArrowShape newInstance() {
		try {
			return arrowShapeClass.newInstance();
		} catch (InstantiationException e) {
			// Reflection failures become an Error, so a class without an accessible no-argument
			// constructor fails at first use.
			throw new Error(e);
		} catch (IllegalAccessException e) {
			throw new Error(e);
		}
	}

	@Override
	public ArrowShape getSampleInstance() {
		if (sampleShape == null) {
			sampleShape = newInstance();
		}
		
		return sampleShape;
	}

}
