/*
 * Registers the oval speech-balloon shape kind with the shape framework. It supplies the name key,
 * the label, the implementation, public and plugin interface classes, and a factory that wraps a
 * node map object in an OvalBalloonShape. It also creates persistence objects. paintSampleShape
 * draws a small balloon: it shrinks the oval upward to leave a strip at the bottom and puts the
 * arrow tip inside that strip near the left edge. Both the factory and the persistence method cast
 * their argument, so a wrong type fails with ClassCastException.
 */
package jp.drarelor.inkpod.extshape;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Point2D;

import jp.drarelor.inkpod.extshape.ovalballoon.OvalBalloonShapePersistenceObject;
import jp.drarelor.inkpod.extshape.ovalballoon.OvalBalloonShapeRenderer;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShapeType;
import jp.drarelor.inkpod.pi.shape.IObjectShape;
import jp.drarelor.inkpod.pi.shape.LineStroke;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceObject;

/**
 * 楕円形の吹き出しのシェイプ型実装クラス。
 */
public class OvalBalloonShapeType extends AbstractRectangleShapeType {

	/**
	 * Key returned by getName.
	 */
	public static final String NAME = "ext.ovalBalloon";

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public String getLabelText() {
		return "楕円の吹き出し";
	}

	@Override
	public Class<? extends IObjectShape> getShapeImplementationClass() {
		return OvalBalloonShape.class;
	}

	@Override
	public Class<? extends IObjectShape> getShapeInterfaceClass() {
		return IOvalBalloonShape.class;
	}

	@Override
	public Class<? extends PObjectShape> getShapePluginInterfaceClass() {
		return POvalBalloonShape.class;
	}

	@Override
	public IObjectShape newObjectShape(final PMapObject mapObject) {
		// Only PNodeObject instances are accepted; other map objects fail the cast.
		return new OvalBalloonShape((PNodeObject)mapObject);
	}

	@Override
	public void paintSampleShape(final Graphics g, final Rectangle bounds) {
		// Works on a copy so the caller's bounds are left unchanged.
		Rectangle rect = (Rectangle) bounds.clone();
		// Leaves a 7-pixel strip under the oval for the arrow.
		rect.height -= 7;
		Point2D.Double p = new Point2D.Double();
		p.x = bounds.x + 5;
		// For bounds (0,0,32,32), the oval ends at y=25 and the tip sits at (5,30), inside the
		// freed strip.
		p.y = bounds.y + bounds.height - 2;
		// Arrow width ratio 0.35; this overload takes no coordinate holder, so no base points are
		// collected.
		Shape shape = OvalBalloonShapeRenderer.createOvalBalloonShape(
				rect, p, 0.35);
		// A copy keeps the stroke change out of the caller's Graphics; dispose releases it.
		Graphics2D g2d = (Graphics2D)g.create();
		g2d.setStroke(LineStroke.NORMAL.getStroke(1, 1));
		g2d.draw(shape);
		g2d.dispose();
	}

	@Override
	public PersistenceObject getPersistenceObject(
			final IObjectShape objectShape,
			final PersistenceContext persistenceContext) {
		// The shape must be an OvalBalloonShape, or the cast throws.
		return new OvalBalloonShapePersistenceObject((OvalBalloonShape)objectShape, persistenceContext);
	}
}
