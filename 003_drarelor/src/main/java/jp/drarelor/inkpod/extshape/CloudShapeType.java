/*
 * Registers the "ext.cloud" shape kind with the framework. It gives the name and label, the
 * CloudShape implementation and interface classes, a factory, copying of prototype settings, a
 * preview drawing and a persistence wrapper. Each method stands alone, and the class holds no
 * state.
 */
package jp.drarelor.inkpod.extshape;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Path2D;

import jp.drarelor.inkpod.extshape.cloud.CloudShapePersistenceObject;
import jp.drarelor.inkpod.extshape.cloud.CloudShapeRenderer;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShapeType;
import jp.drarelor.inkpod.pi.shape.IObjectShape;
import jp.drarelor.inkpod.pi.shape.LineStroke;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceObject;

/**
 * 雲図形の種類。
 */
public class CloudShapeType extends AbstractRectangleShapeType {

	public static final String NAME = "ext.cloud";
	
	/* (非 Javadoc)
	 * @see jp.drarelor.inkpod.pi.shape.AbstractRectangleShapeType#getName()
	 */
	public String getName() { return NAME; }
	
	@Override
	public String getLabelText() { return "雲"; }

	@Override
	public Class<? extends IObjectShape> getShapeImplementationClass() {
		
		return CloudShape.class;
		
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public Class<? extends IObjectShape> getShapeInterfaceClass() {
		
		// The raw Class cast returns the interface literal as the bounded wildcard type, which the
		// compiler would not accept directly.
		return (Class<? extends IObjectShape>)(Class)ICloudShape.class;
		
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public Class<? extends PObjectShape> getShapePluginInterfaceClass() {
		
		return (Class<? extends PObjectShape>)(Class)PCloudShape.class;
		
	}

	@Override
	public IObjectShape newObjectShape(PMapObject parentObject) {

		// The parent must be a PNodeObject; any other map object fails with ClassCastException.
		return new CloudShape((PNodeObject)parentObject);
		
	}

	@Override
	public void copyPrototypeProperties(IObjectShape src, IObjectShape dst) {
		
		// Point count and size ratio are copied only when both shapes are clouds; any other
		// pairing returns without change.
		if (!(src instanceof CloudShape)
				|| !(dst instanceof CloudShape))
			return;
		
		((CloudShape)dst).setPointCount(((CloudShape)src).getPointCount());
		((CloudShape)dst).setPointSizeRatio(((CloudShape)src).getPointSizeRatio());
		
	}

	@Override
	public void paintSampleShape(Graphics g, Rectangle bounds) {
		
		// The preview cloud fills the whole bounds, since no room is needed for an arrow, and uses
		// the same 10 points and 0.9 ratio a new CloudShape starts with.
		Path2D path = CloudShapeRenderer.createCloudShape(bounds, 10, 0.9);
		
		// Drawing on a copy keeps the stroke change away from the caller's Graphics, and dispose
		// frees that copy.
		Graphics2D g2d = (Graphics2D)g.create();
		
		g2d.setStroke(LineStroke.NORMAL.getStroke(1, 1));
		g2d.draw(path);
		
		g2d.dispose();
		
	}

	@Override
	public PersistenceObject getPersistenceObject(IObjectShape shape,
			PersistenceContext context) {
		
		return new CloudShapePersistenceObject((CloudShape)shape, context);
		
	}

}
