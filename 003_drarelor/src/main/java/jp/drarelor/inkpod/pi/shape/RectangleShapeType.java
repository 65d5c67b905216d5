/*
 * Defines the rectangle shape type for node objects. It maps the type name to the rectangle
 * interface, plugin interface and implementation classes, creates a RectangleShape for a node,
 * builds its persistence object and draws an outline preview; the remaining behaviour comes from
 * AbstractRectangleShapeType.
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

/**
 * ノードオブジェクト用矩形形状実装タイプクラス。
 */
public class RectangleShapeType extends AbstractRectangleShapeType {

	public static final String NAME = "rectangle";

	public String getName() {
		return NAME;
	}

	public String getLabelText() {
		return "\u77e9\u5f62";
	}

	public Class<? extends IObjectShape> getShapeInterfaceClass() {
		return IRectangleShape.class;
	}
	public Class<? extends PObjectShape> getShapePluginInterfaceClass() {
		return PRectangleShape.class;
	}
	public Class<? extends IObjectShape> getShapeImplementationClass() {
		return RectangleShape.class;					// 形状実装クラス
	}

	public IObjectShape newObjectShape(PMapObject object) {
		// The object must be a PNodeObject; any other map object causes a ClassCastException.
		return new RectangleShape((PNodeObject)object);
	}

	public void paintSampleShape(Graphics g, Rectangle bounds) {
		drawSampleShape(g, bounds, 1);
	}

	protected void drawSampleShape(Graphics g, Rectangle sampleBounds, int lineWidth) {
		// Draws on a copy of the Graphics so the caller's stroke stays as it was; the copy is
		// disposed after drawing.
		Graphics2D g2d = (Graphics2D)g.create();
		g2d.setStroke(LineStroke.NORMAL.getStroke(lineWidth, 1.0d));
		// drawRect outlines width+1 by height+1 pixels, so for bounds (0,0,20,10) the right edge
		// falls on x=20.
		g2d.drawRect(sampleBounds.x, sampleBounds.y, sampleBounds.width, sampleBounds.height);
		g2d.dispose();
	}

	public PersistenceObject getPersistenceObject(IObjectShape shape, PersistenceContext context) {
		// The shape must be a RectangleShape, as produced by newObjectShape.
		return new RectangleShapePersistenceObject<RectangleShape>((RectangleShape)shape, context);
	}
}
