/*
 * Describes the triangle to the shape framework. It gives the type name, the label, and the
 * implementation, interface and plugin-interface classes. It also creates TriangleShape instances,
 * paints a fixed preview and wraps shapes in a TriangleShapePersistenceObject.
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
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceObject;

public class TriangleShapeType extends AbstractRectangleShapeType {
	
	/**
	 * The exact string is returned both by getName and, through TYPE, by
	 * TriangleShape.getShapeTypeName, so the two stay in step only through this constant.
	 */
	public static final String NAME = "ext.triagnle";

	@Override
	public String getLabelText() {
		return "三角";
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public Class<? extends IObjectShape> getShapeImplementationClass() {
		return TriangleShape.class;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Class<? extends IObjectShape> getShapeInterfaceClass() {
		// The detour through raw Class lets the cast compile without the compiler checking the
		// ITriangleShape relationship; the warning is suppressed.
		return (Class<? extends IObjectShape>)(Class)ITriangleShape.class;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Class<? extends PObjectShape> getShapePluginInterfaceClass() {
		return (Class<? extends PObjectShape>)(Class)PTriangleShape.class;
	}

	@Override
	public IObjectShape newObjectShape(PMapObject document) {
		// The document must be a PNodeObject; anything else throws ClassCastException at the cast.
		return new TriangleShape((PNodeObject)document);
	}

	@Override
	public void paintSampleShape(Graphics g, Rectangle bounds) {
		// Drawing on a copy keeps the stroke setting out of the caller's Graphics; dispose
		// releases the copy afterwards.
		Graphics2D cg = (Graphics2D)g.create();
		cg.setStroke(LineStroke.NORMAL.getStroke(1.0f, 1.0));
		// The preview is always a NORTH-pointing triangle with the apex centred (ratio 0.5),
		// independent of any shape's settings.
		cg.draw(TriangleShapeRenderer.createTriangleShape(bounds, TriangleDirection.NORTH, 0.5));
		cg.dispose();
	}

	@Override
	public PersistenceObject getPersistenceObject(IObjectShape shape, PersistenceContext context) {
		// Only TriangleShape instances are accepted; any other shape fails the cast.
		return new TriangleShapePersistenceObject((TriangleShape)shape, context);
	}

}
