/*
 * Describes the trapezoid to the shape framework. It gives the type name "ext.trapezoid", the
 * label, and the implementation, interface and plugin-interface classes. It also creates
 * TrapezoidShape instances, paints a fixed preview and wraps shapes in a
 * TrapezoidShapePersistenceObject.
 */
package jp.drarelor.inkpod.extshape;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Path2D;

import jp.drarelor.inkpod.extshape.trapezoid.TrapezoidShapePersistenceObject;
import jp.drarelor.inkpod.extshape.trapezoid.TrapezoidShapeRenderer;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShapeType;
import jp.drarelor.inkpod.pi.shape.IObjectShape;
import jp.drarelor.inkpod.pi.shape.LineStroke;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceObject;

public class TrapezoidShapeType extends AbstractRectangleShapeType {

	public static final String NAME = "ext.trapezoid";
	
	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public String getLabelText() {
		return "台形";
	}

	@Override
	public Class<? extends IObjectShape> getShapeImplementationClass() {
		return TrapezoidShape.class;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Class<? extends IObjectShape> getShapeInterfaceClass() {
		// Going through the raw Class lets the compiler accept the cast without proving that
		// ITrapezoidShape is an IObjectShape subtype; the check is suppressed, not performed.
		return (Class<? extends IObjectShape>)(Class)ITrapezoidShape.class;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Class<? extends PObjectShape> getShapePluginInterfaceClass() {
		return (Class<? extends PObjectShape>)(Class)PTrapezoidShape.class;
	}

	@Override
	public IObjectShape newObjectShape(PMapObject document) {
		// The document is cast to PNodeObject, so passing a PMapObject that is not a PNodeObject
		// throws ClassCastException.
		return new TrapezoidShape((PNodeObject)document);
	}

	@Override
	public void paintSampleShape(Graphics g, Rectangle bounds) {
		// The preview always uses ratio 0.5 pointing NORTH, whatever any real shape's settings
		// are.
		Path2D shape = TrapezoidShapeRenderer.createTrapezoidShape(bounds, 0.5, TrapezoidDirection.NORTH);
		// Drawing on a copy keeps the stroke change from leaking into the caller's Graphics;
		// dispose releases the copy.
		Graphics2D cg = (Graphics2D)g.create();
		cg.setStroke(LineStroke.NORMAL.getStroke(1.0f, 1.0));
		cg.draw(shape);
		cg.dispose();
	}

	@Override
	public PersistenceObject getPersistenceObject(IObjectShape shape, PersistenceContext context) {
		// Only TrapezoidShape instances are accepted; any other IObjectShape fails the cast.
		return new TrapezoidShapePersistenceObject((TrapezoidShape)shape, context);
	}


}
