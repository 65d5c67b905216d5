/*
 * Registers the cylinder shape kind with the framework. It names the kind, points to its
 * implementation and interface classes, creates CylinderShape instances and their persistence
 * objects, and paints a small outline sample.
 */
package jp.drarelor.inkpod.extshape;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import jp.drarelor.inkpod.extshape.cylinder.CylinderShapePersistenceObject;
import jp.drarelor.inkpod.extshape.cylinder.CylinderShapeRenderer;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShapeType;
import jp.drarelor.inkpod.pi.shape.IObjectShape;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceObject;

public class CylinderShapeType
	extends	AbstractRectangleShapeType {

	public static final String NAME = "ext.cylinder";

	/** (非 Javadoc)
	 * @see jp.drarelor.inkpod.shape.IObjectShapeType#getId()
	 */
	public String	getName() {
		return	NAME;
	}

	/** (非 Javadoc)
	 * @see jp.drarelor.inkpod.shape.IObjectShapeType#getLabelText()
	 */
	public	String	getLabelText() {
		return	"円柱";
	}

	/** (非 Javadoc)
	 * @see jp.drarelor.inkpod.shape.IObjectShapeType#getShapeImplementationClass()
	 */
	public	Class<? extends IObjectShape>	getShapeImplementationClass() {
		return	CylinderShape.class;
	}

	/** (非 Javadoc)
	 * @see jp.drarelor.inkpod.tool.ApplicationFunctionManager#getShapeInterfaceClass()
	 */
	@Override
	public	Class<? extends IObjectShape>	getShapeInterfaceClass() {
		return	ICylinderShape.class;
	}

	/**
	 * 外部向け図形インターフェースを返す.
	 */
	public	Class<? extends PObjectShape>	getShapePluginInterfaceClass() {
		return	PCylinderShape.class;
	}

	/** (非 Javadoc)
	 * @see jp.drarelor.inkpod.shape.IObjectShapeType#newObjectShape()
	 */
	public IObjectShape newObjectShape(PMapObject mapObject) {
		// The map object must be a PNodeObject; any other kind fails the cast with
		// ClassCastException.
		return	new CylinderShape((PNodeObject)mapObject);
	}

	/** (非 Javadoc)
	 * @see jp.drarelor.inkpod.shape.IObjectShapeType#getShapeImage()
	 */
	@Override
	public void paintSampleShape(Graphics g, Rectangle bounds) {

		// Painting happens on a copy of the graphics context that is disposed afterwards, so the
		// caller's context keeps its state. The sample oval is 0.4 of the bounds height, for
		// example 12 for a bounds height of 30.
		Graphics2D	cg = (Graphics2D)g.create();
		cg.draw(CylinderShapeRenderer.createCylinderLineShape(bounds, bounds.getHeight() * 0.4));
		cg.dispose();
	}

	/**
	 * 永続化用オブジェクトを取得する.
	 */
	public	PersistenceObject	getPersistenceObject(IObjectShape shape,PersistenceContext context) {

		// Only a CylinderShape is accepted here; any other shape fails the cast.
		return	new CylinderShapePersistenceObject((CylinderShape)shape, context);
	}
}
