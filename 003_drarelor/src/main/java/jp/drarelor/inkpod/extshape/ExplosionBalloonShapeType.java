/*
 * Registers the explosion balloon shape kind with the framework. It names the kind, points to its
 * implementation and interface classes, creates ExplosionBalloonShape instances and their
 * persistence objects, and copies prototype settings between instances. Its sample painter
 * rebuilds the balloon outline from fixed values with the same renderer utilities the shape uses.
 */
package jp.drarelor.inkpod.extshape;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Point2D;

import jp.drarelor.inkpod.extshape.explosion.ExplosionBalloonShapePersistenceObject;
import jp.drarelor.inkpod.extshape.explosion.ExplosionShapeRenderer;
import jp.drarelor.inkpod.extshape.star.CurveStarBalloonRendererUtils;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShapeType;
import jp.drarelor.inkpod.pi.shape.IObjectShape;
import jp.drarelor.inkpod.pi.shape.LineStroke;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceObject;

public class ExplosionBalloonShapeType
	extends	AbstractRectangleShapeType {

	public static final String NAME = "ext.explosionBalloon";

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
		return	"爆発の吹き出し";
	}

	/** (非 Javadoc)
	 * @see jp.drarelor.inkpod.shape.IObjectShapeType#getShapeImplementationClass()
	 */
	public	Class<? extends IObjectShape>	getShapeImplementationClass() {
		return	ExplosionBalloonShape.class;
	}

	/** (非 Javadoc)
	 * @see jp.drarelor.inkpod.tool.ApplicationFunctionManager#getShapeInterfaceClass()
	 */
	public	Class<? extends IObjectShape>	getShapeInterfaceClass() {
		return	IExplosionBalloonShape.class;
	}

	/**
	 * 外部向け図形インターフェースを返す.
	 */
	public	Class<? extends PObjectShape>	getShapePluginInterfaceClass() {
		return	PExplosionBalloonShape.class;
	}

	/** (非 Javadoc)
	 * @see jp.drarelor.inkpod.shape.IObjectShapeType#newObjectShape()
	 */
	public IObjectShape newObjectShape(PMapObject mapObject) {
		// The map object must be a PNodeObject; any other kind fails the cast.
		return	new ExplosionBalloonShape((PNodeObject)mapObject);
	}

	/**
	 * 値を複写する
	 * @param src	複写元
	 * @param dst	複写先
	 */
	public void copyPrototypeProperties(IObjectShape src, IObjectShape dst) {

		// Point count and point size ratio are copied only when both shapes are
		// ExplosionBalloonShape. The arrow point and arrow width ratio are never copied, and
		// mismatched types copy nothing.
		if ((src instanceof ExplosionBalloonShape) &&
			(dst instanceof ExplosionBalloonShape)){
			((ExplosionBalloonShape)dst).setPointCount(((ExplosionBalloonShape)src).getPointCount());
			((ExplosionBalloonShape)dst).setPointSizeRatio(((ExplosionBalloonShape)src).getPointSizeRatio());
		}
	}

	/** (非 Javadoc)
	 * @see jp.drarelor.inkpod.shape.IObjectShapeType#getShapeImage()
	 */
	@Override
	public void paintSampleShape(Graphics g, Rectangle bounds) {

		// The sample works on a copy of bounds, so the caller's rectangle is untouched. The
		// explosion loses 7 pixels of height, which leaves the pointer tip below it.
		Rectangle rect = (Rectangle)bounds.clone();
		rect.height -= 7;
		Point2D.Double p = new Point2D.Double();
		// For example, bounds at (0,0) sized 32 by 32 give an explosion rectangle 32 by 25 and a
		// tip at (5,30).
		p.x = bounds.x + 5;
		p.y = bounds.y + bounds.height - 2;

		// Ten points and a 0.7 ratio match the defaults set by the shape's constructor.
		Shape frameShape = ExplosionShapeRenderer.createExplosionShape(rect, 10 /* マジックナンバー */, 0.7 /* マジックナンバー */);
		// The sample uses an arrow width ratio of 0.25, while new shapes start at 0.35. No
		// coordinates object is passed, so no base points are recorded.
		Shape shape =
			CurveStarBalloonRendererUtils.createBalloonShape(
				frameShape, p,
				CurveStarBalloonRendererUtils.getBalloonArrowConnectionPoints(
					frameShape,
					rect,
					p,
					ExplosionShapeRenderer.createInnerOval(rect, 0.7),
					0.25));
		// Drawing uses a copied graphics context with a 1.0-wide normal stroke, and that context
		// is disposed afterwards.
		Graphics2D g2d = (Graphics2D)g.create();
		g2d.setStroke(LineStroke.NORMAL.getStroke(1.0f, 1.0d));
		g2d.draw(shape);
		g2d.dispose();
	}

	/**
	 * 永続化用オブジェクトを取得する.
	 */
	public	PersistenceObject	getPersistenceObject(IObjectShape shape,PersistenceContext context) {

		// Only an ExplosionBalloonShape is accepted here; any other shape fails the cast.
		return	new ExplosionBalloonShapePersistenceObject((ExplosionBalloonShape)shape, context);
	}
}
