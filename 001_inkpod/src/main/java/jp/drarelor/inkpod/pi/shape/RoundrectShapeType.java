/*
 * Shape type for rounded rectangles, bound to node objects. It copies the arc size between
 * prototypes and draws a fixed sample in the shape picker.
 */
package jp.drarelor.inkpod.pi.shape;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;

import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceObject;
import jp.drarelor.inkpod.pi.shape.persistence.RoundrectShapePersistenceObject;

public class RoundrectShapeType extends AbstractRectangleShapeType {
	public static final String NAME = "roundrect";

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public String getLabelText() {
		return "角丸";
	}

	@Override
	public Class<? extends IObjectShape> getShapeInterfaceClass() {
		return IRoundrectShape.class;
	}

	@Override
	public Class<? extends IObjectShape> getShapeImplementationClass() {
		return RoundrectShape.class;
	}
	
	@Override
	public IObjectShape newObjectShape(PMapObject object) {
		return new RoundrectShape((PNodeObject) object);
	}
	
	@Override
	public void copyPrototypeProperties(IObjectShape src, IObjectShape dst) {
		super.copyPrototypeProperties(src, dst);
		// The arc size is copied only when both shapes are rounded rectangles, and it is applied
		// after the base properties. On a RoundrectShape, setArcSize clamps it to the target
		// shape's own rectangle.
		if (src instanceof IRoundrectShape && dst instanceof IRoundrectShape) {
			((IRoundrectShape) dst).setArcSize(((IRoundrectShape) src).getArcSize());
		}
	}

	@Override
	public void paintSampleShape(Graphics g, Rectangle bounds) {
		// The sample uses a line width of 1 and an arc of 10.
		drawSampleShape(g, bounds, 1, 10);
	}
	
	protected void drawSampleShape(Graphics g, Rectangle sampleArea,
			int lineWidth, int arcSize) {
		// Draws on a copy of the Graphics so that the stroke change stays local. The shape fills
		// the given area exactly, with no inset.
		Graphics2D g2d = (Graphics2D) g.create();
		
		Stroke stroke = LineStroke.NORMAL.getStroke(lineWidth, 1.0);
		g2d.setStroke(stroke);
		g2d.drawRoundRect(sampleArea.x, sampleArea.y, sampleArea.width, sampleArea.height, arcSize, arcSize);
		
		g2d.dispose();
	}

	@Override
	public PersistenceObject getPersistenceObject(IObjectShape shape, PersistenceContext context) {
		return new RoundrectShapePersistenceObject((RoundrectShape) shape, context);
	}
}
