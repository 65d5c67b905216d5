/*
 * Shape-type entry for trapezoids. It gives the type's name and label, creates TrapezoidShape
 * instances for nodes, and copies direction and ratio from a prototype. It also draws a
 * north-facing preview with ratio 0.5 and wraps a TrapezoidShape in its persistence object.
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
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceObject;

public class TrapezoidShapeType extends AbstractRectangleShapeType {

	public static final String NAME = "ext.trapezoid";

	public String getName() {
		return NAME;
	}

	public String getLabelText() {
		return "台形";
	}

	public Class<? extends IObjectShape> getShapeImplementationClass() {
		return TrapezoidShape.class;
	}

	public Class<? extends IObjectShape> getShapeInterfaceClass() {
		return ITrapezoidShape.class;
	}

	public IObjectShape newObjectShape(PMapObject nodeObject) {
		return new TrapezoidShape((PNodeObject) nodeObject);
	}

	/**
	 * Acts only when both shapes are TrapezoidShape instances; otherwise it does nothing. The
	 * ratio passes through setUpperLowerSideRatio, so it is clamped again to at least 0.01. Each
	 * setter fires its own change event on the destination.
	 */
	public void copyPrototypeProperties(IObjectShape sourceShape, IObjectShape destShape) {
		if (sourceShape instanceof TrapezoidShape && destShape instanceof TrapezoidShape) {
			((TrapezoidShape)destShape).setDirection(((TrapezoidShape)sourceShape).getDirection());
			((TrapezoidShape)destShape).setUpperLowerSideRatio(((TrapezoidShape)sourceShape).getUpperLowerSideRatio());
		}
	}

	public void paintSampleShape(Graphics g, Rectangle sampleRect) {
		// The preview fills the whole sample rectangle and is drawn on a disposable Graphics copy,
		// so the 1-pixel stroke is not left on the caller's Graphics.
		Path2D shape = TrapezoidShapeRenderer.createTrapezoidShape(sampleRect, 0.5, TrapezoidDirection.NORTH);
		Graphics2D cg = (Graphics2D)g.create();
		cg.setStroke(LineStroke.NORMAL.getStroke(1f, 1f));
		cg.draw(shape);
		cg.dispose();
	}

	/**
	 * @see jp.drarelor.inkpod.pi.shape.IObjectShapeType#getPersistenceObject(jp.drarelor.inkpod.pi.shape.IObjectShape, jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext)
	 */
	public PersistenceObject getPersistenceObject(IObjectShape shape, PersistenceContext context) {
		// Throws ClassCastException for shapes that are not TrapezoidShape.
		return new TrapezoidShapePersistenceObject((TrapezoidShape)shape, context);
	}

}
