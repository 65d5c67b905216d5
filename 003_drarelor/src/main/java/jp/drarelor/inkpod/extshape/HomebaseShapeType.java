/*
 * Registers the homebase shape kind with the shape framework. It supplies the name key, the label,
 * the implementation, public and plugin interface classes, and the factory that wraps a node map
 * object in a HomebaseShape. It also provides a persistence object for an existing shape and an
 * east-facing outline drawn as a sample icon. newObjectShape and getPersistenceObject both cast
 * their argument, so the caller must pass a node object or a HomebaseShape respectively.
 */
package jp.drarelor.inkpod.extshape;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Path2D;

import jp.drarelor.inkpod.extshape.homebase.HomebaseShapePersistenceObject;
import jp.drarelor.inkpod.extshape.homebase.HomebaseShapeRenderer;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShapeType;
import jp.drarelor.inkpod.pi.shape.IObjectShape;
import jp.drarelor.inkpod.pi.shape.LineStroke;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceObject;

public class HomebaseShapeType extends AbstractRectangleShapeType {

	/**
	 * Key returned by getName.
	 */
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
	public Class<? extends PObjectShape> getShapePluginInterfaceClass() {
		return PHomebaseShape.class;
	}

	@Override
	public IObjectShape newObjectShape(final PMapObject mapObject) {
		// Only PNodeObject instances are accepted; any other PMapObject fails with
		// ClassCastException.
		return new HomebaseShape((PNodeObject)mapObject);
	}

	@Override
	public void paintSampleShape(final Graphics g, final Rectangle bounds) {
		// The triangle part is a quarter of the width, so bounds 40 wide give a triangle size of
		// 10.0.
		Path2D path = HomebaseShapeRenderer.createHomebaseShape(bounds, HomebaseDirection.EAST, bounds.width * 0.25, 0.5);
		// Drawing on a copy keeps the stroke change out of the caller's Graphics; dispose releases
		// the copy.
		Graphics2D g2d = (Graphics2D)g.create();
		g2d.setStroke(LineStroke.NORMAL.getStroke(1, 1));
		g2d.draw(path);
		g2d.dispose();
	}

	@Override
	public PersistenceObject getPersistenceObject(
			final IObjectShape objectShape,
			final PersistenceContext persistenceContext) {
		// The shape must be a HomebaseShape, or the cast throws.
		return new HomebaseShapePersistenceObject((HomebaseShape)objectShape, persistenceContext);
	}
}
