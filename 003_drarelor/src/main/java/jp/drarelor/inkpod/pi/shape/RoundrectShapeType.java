/*
 * A rectangle-family type for rounded rectangles: it reports its name, label and classes, creates
 * RoundrectShape for node objects, copies the arc size along with the parent's prototype
 * properties, paints a sample and supplies the persistence object.
 */
package jp.drarelor.inkpod.pi.shape;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceObject;
import jp.drarelor.inkpod.pi.shape.persistence.RoundrectShapePersistenceObject;

/**
 * 角丸矩形シェイプタイプ。
 *
 * 角丸矩形シェイプの生成、取得を行います。
 */
public class RoundrectShapeType extends AbstractRectangleShapeType {

	public static final String NAME = "roundrect";

	public String getName() {
		return NAME;
	}

	public String getLabelText() {
		return "角丸";
	}

	public Class<? extends IObjectShape> getShapeInterfaceClass() {
		return IRoundrectShape.class;
	}

	public Class<? extends PObjectShape> getShapePluginInterfaceClass() {
		return PRoundrectShape.class;
	}

	public Class<? extends IObjectShape> getShapeImplementationClass() {
		return RoundrectShape.class;
	}

	/**
	 * Throws ClassCastException unless the object is a PNodeObject.
	 */
	public IObjectShape newObjectShape(PMapObject object) {
		return new RoundrectShape((PNodeObject) object);
	}

	@Override
	public void copyPrototypeProperties(IObjectShape src, IObjectShape dest) {
		super.copyPrototypeProperties(src, dest);

		// The arc size is copied only when both shapes are rounded rectangles; otherwise only the
		// parent's properties carry over. For a RoundrectShape destination, setArcSize clamps the
		// value to the destination's own size.
		if ((src instanceof IRoundrectShape) &&
			(dest instanceof IRoundrectShape)) {
			IRoundrectShape ssrc = (IRoundrectShape) src;
			IRoundrectShape sdest = (IRoundrectShape) dest;

			sdest.setArcSize(ssrc.getArcSize());
		}
	}

	// -------------------------------------------- //

	public void paintSampleShape(Graphics g, Rectangle bounds) {
		// The sample uses a line width of 1 and an arc size of 10.
		drawSampleShape(g, bounds, 1, 10);
	}

	/**
	 * 角丸矩形のサンプルを描画します。
	 * @param g Graphics
	 * @param sampleArea サンプル表示領域
	 * @param lineWidth	線幅
	 * @param arcSize	角丸サイズ
	 */
	protected void drawSampleShape(Graphics g, Rectangle sampleArea, int lineWidth, int arcSize) {

		Graphics2D g2d = (Graphics2D) g.create();

		g2d.setStroke(LineStroke.NORMAL.getStroke(lineWidth, 1.0));
		// drawRoundRect takes the arc arguments as diameters of the corner arcs, so 10 gives a
		// corner radius of 5 pixels.
		g2d.drawRoundRect(sampleArea.x,  sampleArea.y, sampleArea.width, sampleArea.height, arcSize, arcSize);

		g2d.dispose();
	}

	// -------------------------------------------- //

	@SuppressWarnings("unchecked")
	public PersistenceObject getPersistenceObject(IObjectShape shape, PersistenceContext context) {
		return new RoundrectShapePersistenceObject<RoundrectShape>((RoundrectShape) shape, context);
	}
}
