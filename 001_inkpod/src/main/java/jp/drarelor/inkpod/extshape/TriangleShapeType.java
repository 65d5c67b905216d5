/*
 * Registers the triangle as a shape type. It names the type, builds a TriangleShape for a node
 * object, reports the interface and implementation classes, draws a small outline sample, and
 * supplies the persistence object used for saving.
 */
package jp.drarelor.inkpod.extshape;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import jp.drarelor.inkpod.extshape.triangle.TriangleShapePersistenceObject;
import jp.drarelor.inkpod.extshape.triangle.TriangleShapeRenderer;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShapeType;
import jp.drarelor.inkpod.pi.shape.IObjectShape;
import jp.drarelor.inkpod.pi.shape.LineStroke;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceObject;

public class TriangleShapeType extends AbstractRectangleShapeType {

	public static final String NAME = "ext.triagnle";
	
	public String getLabelText() {return "三角";}

	public String getName() {
		return NAME;
	}

	public IObjectShape newObjectShape(PMapObject object) {
		// Only node objects are accepted; any other PMapObject fails the cast with a
		// ClassCastException.
		return new TriangleShape((PNodeObject)object);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	public Class<? extends IObjectShape> getShapeInterfaceClass() {
		// Casting through the raw Class type bypasses generic checking, which is why the unchecked
		// warning is suppressed above.
		return (Class<? extends IObjectShape>)(Class)ITriangleShape.class;
	}

	public Class<? extends IObjectShape> getShapeImplementationClass() {
		return TriangleShape.class;
	}

	public void paintSampleShape(Graphics g, Rectangle bounds) {
		// Drawing on a copy keeps the stroke change off the caller's Graphics, and the copy is
		// released at the end.
		Graphics2D cg = (Graphics2D)g.create();
		cg.setStroke(LineStroke.NORMAL.getStroke(1.0f, 1.0));
		cg.draw(TriangleShapeRenderer.createTriangleShape(bounds, TriangleDirection.NORTH, 0.5));
		cg.dispose();
	}
	
	@Override
	public PersistenceObject getPersistenceObject(IObjectShape shape,
			PersistenceContext context) {
		return new TriangleShapePersistenceObject((TriangleShape)shape, context);
	}

}
