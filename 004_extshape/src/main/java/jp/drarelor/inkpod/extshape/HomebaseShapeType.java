/*
 * Registers the home-base shape kind, tying the NAME identifier to HomebaseShape and
 * IHomebaseShape. It builds shapes and persistence objects for that kind and paints a preview icon
 * with the renderer's geometry.
 */
package jp.drarelor.inkpod.extshape;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;

import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShapeType;
import jp.drarelor.inkpod.pi.shape.IObjectShape;
import jp.drarelor.inkpod.pi.shape.LineStroke;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceObject;

/**
 * ホームベース型
 */
public class HomebaseShapeType extends AbstractRectangleShapeType {
	public static final String NAME = "ext.homebase";

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public String getLabelText() {
		return "ホームベース";
	}

	@Override
	public Class<? extends IObjectShape> getShapeImplementationClass() {
		return HomebaseShape.class;
	}

	@Override
	public Class<? extends IObjectShape> getShapeInterfaceClass() {
		return IHomebaseShape.class;
	}

	@Override
	public IObjectShape newObjectShape(PMapObject object) {
		return new HomebaseShape((PNodeObject)object);
	}
	
	@Override
	public void paintSampleShape(Graphics g, Rectangle bounds) {
		// The preview points east, uses a quarter of the width as the triangle size and puts the
		// apex at mid-height.
		GeneralPath path =
			HomebaseShapeRenderer.createHomebaseShape(
				bounds, HomebaseDirection.EAST,
				(double)bounds.width * 0.25, 0.5);
		// Drawing on a copy keeps the stroke change out of the caller's Graphics; the copy is
		// disposed after use.
		Graphics2D g2d = (Graphics2D)g.create();
		g2d.setStroke(LineStroke.NORMAL.getStroke(1.0f, 1.0));
		g2d.draw(path);
		g2d.dispose();
	}

	@Override
	public PersistenceObject getPersistenceObject(IObjectShape shape, PersistenceContext context) {
		return new HomebaseShapePersistenceObject((HomebaseShape)shape, context);
	}
}
