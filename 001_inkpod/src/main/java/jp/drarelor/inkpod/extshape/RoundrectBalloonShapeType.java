/*
 * Shape-type entry for the rounded balloon. It gives the type's name and label, creates a
 * RoundrectBalloonShape for a node, draws a small preview, and wraps a shape in its persistence
 * object. newObjectShape and getPersistenceObject cast their arguments, so passing anything other
 * than a PNodeObject or a RoundrectBalloonShape throws ClassCastException.
 */
package jp.drarelor.inkpod.extshape;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Point2D;

import jp.drarelor.inkpod.extshape.roundrectballoon.RoundrectBalloonShapePersistenceObject;
import jp.drarelor.inkpod.extshape.roundrectballoon.RoundrectBalloonShapeRenderer;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShapeType;
import jp.drarelor.inkpod.pi.shape.IObjectShape;
import jp.drarelor.inkpod.pi.shape.LineStroke;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceObject;

/**
 * 角丸吹き出し形状種別の実装
 */
public class RoundrectBalloonShapeType extends AbstractRectangleShapeType {

	public static final String NAME = "ext.roundrectBalloon";

	@Override
	public String getLabelText() {
		return "吹き出し";
	}

	@Override
	public IObjectShape newObjectShape(PMapObject nodeObject) {
		return new RoundrectBalloonShape((PNodeObject)nodeObject);
	}

	/**
	 * The balloon body is the sample rectangle made 7 pixels shorter. The tip sits 5 pixels in
	 * from the left edge and 2 pixels above the bottom. For a sample of (0,0,40,30) the body is
	 * 40x23 and the tip is at (5,28).
	 */
	public void paintSampleShape(Graphics g, Rectangle sampleRect) {
		// Work on a clone so that shrinking the height leaves the caller's rectangle unchanged.
		Rectangle s = (Rectangle) sampleRect.clone();
		s.height -= 7;
		Point2D.Double tippt = new Point2D.Double();
		tippt.x = sampleRect.x + (5.0);
		tippt.y = sampleRect.y + sampleRect.height - 2;
		Shape shape = RoundrectBalloonShapeRenderer.createRoundrectBalloonShape(s, 5.0, tippt, 0.25, null);
		// Draw on a copy of the Graphics and dispose it, so the 1-pixel stroke is not left set on
		// the caller's Graphics.
		Graphics2D cg = (Graphics2D)g.create();
		cg.setStroke(LineStroke.NORMAL.getStroke(1f, 1f));
		cg.draw(shape);
		cg.dispose();
	}

	public Class<? extends IObjectShape> getShapeInterfaceClass() {
		return IRoundrectBalloonShape.class;
	}

	public Class<? extends IObjectShape> getShapeImplementationClass() {
		return RoundrectBalloonShape.class;
	}

	/**
	 * @see jp.drarelor.inkpod.pi.shape.IObjectShapeType#getPersistenceObject(jp.drarelor.inkpod.pi.shape.IObjectShape, jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext)
	 */
	public PersistenceObject getPersistenceObject(IObjectShape shape, PersistenceContext context) {
		return new RoundrectBalloonShapePersistenceObject((RoundrectBalloonShape)shape, context);
	}

	public String getName() {
		return NAME;
	}

}
