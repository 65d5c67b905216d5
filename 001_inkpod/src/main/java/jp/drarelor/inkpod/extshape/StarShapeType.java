/*
 * Shape-type entry for the star. It gives the type's name and label, creates StarShape instances
 * for nodes, and copies star settings from a prototype. It also draws a five-point preview and
 * wraps a StarShape in its persistence object.
 */
package jp.drarelor.inkpod.extshape;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Path2D;

import jp.drarelor.inkpod.extshape.star.StarShapePersistenceObject;
import jp.drarelor.inkpod.extshape.star.StarShapeRenderer;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShapeType;
import jp.drarelor.inkpod.pi.shape.IObjectShape;
import jp.drarelor.inkpod.pi.shape.LineStroke;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceObject;

public class StarShapeType extends AbstractRectangleShapeType {

	public static final String NAME = "ext.star";

	public String getName() {
		return NAME;
	}

	public String getLabelText() {
		return "星";
	}

	public Class<? extends IObjectShape> getShapeImplementationClass() {
		return StarShape.class;
	}

	public Class<? extends IObjectShape> getShapeInterfaceClass() {
		return IStarShape.class;
	}

	public IObjectShape newObjectShape(PMapObject nodeObject) {
		return new StarShape((PNodeObject) nodeObject);
	}

	/**
	 * Copies the point count and point size ratio only when both shapes are StarShape instances.
	 * For any other pair it does nothing, so mixed types raise no exception.
	 */
	public void copyPrototypeProperties(IObjectShape sourceShape, IObjectShape destShape) {
		if (sourceShape instanceof StarShape && destShape instanceof StarShape) {
			((StarShape)destShape).setPointCount(((StarShape)sourceShape).getPointCount());
			((StarShape)destShape).setPointSizeRatio(((StarShape)sourceShape).getPointSizeRatio());
		}
	}

	public void paintSampleShape(Graphics g, Rectangle sampleRect) {
		// The preview is a 5-point star with point size ratio 0.38 that fills the whole sample
		// rectangle. It is drawn with a 1-pixel stroke on a Graphics copy that is disposed
		// afterwards.
		Path2D shape = StarShapeRenderer.createStarShape(sampleRect, 5, 0.38);
		Graphics2D cg = (Graphics2D)g.create();
		cg.setStroke(LineStroke.NORMAL.getStroke(1f, 1f));
		cg.draw(shape);
		cg.dispose();
	}

	/**
	 * @see jp.drarelor.inkpod.pi.shape.IObjectShapeType#getPersistenceObject(jp.drarelor.inkpod.pi.shape.IObjectShape, jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext)
	 */
	public PersistenceObject getPersistenceObject(IObjectShape shape, PersistenceContext context) {
		// Throws ClassCastException if the shape is not a StarShape.
		return new StarShapePersistenceObject((StarShape)shape, context);
	}

}
