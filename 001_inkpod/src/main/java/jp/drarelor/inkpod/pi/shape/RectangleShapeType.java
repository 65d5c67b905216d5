/*
 * Describes the rectangle node shape type. It gives its name and label, creates a RectangleShape
 * for a PNodeObject, paints an outlined rectangle as its sample, and wraps a RectangleShape in its
 * persistence object.
 */
package jp.drarelor.inkpod.pi.shape;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceObject;
import jp.drarelor.inkpod.pi.shape.persistence.RectangleShapePersistenceObject;

public class RectangleShapeType extends AbstractRectangleShapeType {

	public static final String NAME = "rectangle";

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public String getLabelText() {
		return "矩形";
	}

	@Override
	public Class<? extends IObjectShape> getShapeInterfaceClass() {
		return IRectangleShape.class;
	}

	@Override
	public Class<? extends IObjectShape> getShapeImplementationClass() {
		return RectangleShape.class;
	}

	@Override
	public IObjectShape newObjectShape(PMapObject object) {
		// Throws ClassCastException unless the object is a PNodeObject.
		return new RectangleShape((PNodeObject)object);
	}

	@Override
	public void paintSampleShape(Graphics g, Rectangle bounds) {
		drawSampleShape(g, bounds, 1);
	}

	protected void drawSampleShape(Graphics g, Rectangle sampleBounds, int lineWidth) {
		// Draws on a copy of the Graphics so the stroke change does not reach the caller, then
		// disposes it.
		Graphics2D g2d = (Graphics2D)g.create();

		g2d.setStroke(LineStroke.NORMAL.getStroke(lineWidth, 1d));
		// AWT's drawRect outlines from x to x+width, so bounds of width 40 span 41 pixels across.
		g2d.drawRect(sampleBounds.x, sampleBounds.y,
				sampleBounds.width, sampleBounds.height);
		g2d.dispose();
	}

	@Override
	public PersistenceObject getPersistenceObject(IObjectShape shape, PersistenceContext context) {
		return new RectangleShapePersistenceObject((RectangleShape)shape, context);
	}
}
