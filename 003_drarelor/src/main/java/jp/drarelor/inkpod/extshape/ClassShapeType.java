/*
 * Describes the "ext.class" shape kind to the shape framework. It supplies the kind's name and
 * label, the concrete and interface classes, a factory that builds a ClassShape under a node, a
 * small preview drawing and the persistence wrapper used when saving. Each method answers on its
 * own, and the class keeps no state.
 */
package jp.drarelor.inkpod.extshape;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

import jp.drarelor.inkpod.extshape.classshape.ClassShapePersistenceObject;
import jp.drarelor.inkpod.extshape.classshape.ClassShapeRenderer;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShapeType;
import jp.drarelor.inkpod.pi.shape.IObjectShape;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceObject;

public class ClassShapeType extends AbstractRectangleShapeType {

	public static final String NAME = "ext.class";
	
	/* (非 Javadoc)
	 * @see jp.drarelor.inkpod.pi.shape.AbstractRectangleShapeType#getName()
	 */
	public String getName() { return NAME; }
	
	@Override
	public String getLabelText() { return "クラス"; }

	@Override
	public Class<? extends IObjectShape> getShapeImplementationClass() {
		
		return ClassShape.class;
		
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public Class<? extends IObjectShape> getShapeInterfaceClass() {
		
		// The raw Class cast lets the IClassShape literal be returned as the bounded wildcard
		// type, which the compiler would not accept directly; the plugin interface getter below
		// uses the same double cast.
		return (Class<? extends IObjectShape>)(Class)IClassShape.class;
		
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public Class<? extends PObjectShape> getShapePluginInterfaceClass() {
		
		return (Class<? extends PObjectShape>)(Class)PClassShape.class;
		
	}

	@Override
	public IObjectShape newObjectShape(PMapObject parentObject) {

		// The parent must be a PNodeObject; any other map object fails here with
		// ClassCastException.
		return new ClassShape((PNodeObject)parentObject);
		
	}

	@Override
	public void paintSampleShape(Graphics g, Rectangle bounds) {
		
		// Drawing goes to a copy of the Graphics so nothing set on it reaches the caller's
		// context, and dispose releases that copy.
		Graphics2D cg = (Graphics2D)g.create();
		
		// Both extra arguments are a third of the preview height, for example 10 and 10 for a
		// preview 30 pixels high.
		Shape shape = ClassShapeRenderer.createClassFrameLineShape(bounds,
				bounds.getHeight() / 3, bounds.getHeight() / 3);
		
		cg.draw(shape);
		
		cg.dispose();
		
	}

	@Override
	public PersistenceObject getPersistenceObject(IObjectShape shape,
			PersistenceContext context) {
		
		return new ClassShapePersistenceObject((ClassShape)shape, context);
		
	}

}
