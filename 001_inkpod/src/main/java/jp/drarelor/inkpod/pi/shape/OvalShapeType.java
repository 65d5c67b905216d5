package jp.drarelor.inkpod.pi.shape;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.persistence.OvalShapePersistenceObject;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceObject;

/**
 * Type class for OvalShape.
 * 
 */
public class OvalShapeType extends AbstractRectangleShapeType {
	
	/**
	 * This type name is "oval".
	 */
	public static final String NAME = "oval";
	
	/**
	 * Constructs an OvalShapeType.
	 */
	public OvalShapeType() {
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getName() {
		return NAME;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getLabelText() {
		return "楕円";
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @return OvalShape interface as OvalShape class for this type.
	 * 	This method returns IOvalShape.class.
	 */
	@Override
	public Class<? extends IObjectShape> getShapeInterfaceClass() {
		return IOvalShape.class;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @return OvalShape class for this type.
	 * 	This method returns OvalShape.class.
	 */
	@Override
	public Class<? extends IObjectShape> getShapeImplementationClass() {
		return OvalShape.class;
	}

	/**
	 * Returns a new OvalShape.
	 * 
	 * @param object The PMapObject for new OvalShape.
	 * @return Generated new OvalShape.
	 */
	@Override
	public IObjectShape newObjectShape(PMapObject object) {
		// The object is cast without a check, so passing a PMapObject that is not a PNodeObject
		// throws ClassCastException.
		return new OvalShape((PNodeObject)object);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void paintSampleShape(Graphics g, Rectangle bounds) {
		// Samples are always drawn with a line width of 1.
		this.drawSampleShape(g, bounds, 1);
	}
	
	/**
	 * Draws a sample oval in the specified area.
	 * 
	 * @param g The graphics to draw on.
	 * @param sampleArea The area of the sample.
	 * @param lineWidth The line width.
	 */
	protected void drawSampleShape(Graphics g, Rectangle sampleArea, int lineWidth) {
		// Drawing happens on a copy of the Graphics so the stroke change does not leak to the
		// caller; the copy is disposed after use.
		Graphics2D g2d = (Graphics2D)g.create();
		g2d.setStroke(
				LineStroke.NORMAL.getStroke(lineWidth, 1.0));
		g2d.drawOval(sampleArea.x, sampleArea.y,
						sampleArea.width, sampleArea.height);
		g2d.dispose();
	}

	/**
	 * Returns a persistence object for OvalShape.
	 * 
	 * @param shape The OvalShape for persisting.
	 * @param context The persistence context for OvalShape.
	 * @return The persistence object for specified OvalShape.
	 */
	@Override
	public PersistenceObject getPersistenceObject(IObjectShape shape,
			PersistenceContext context) {
		// The shape is cast to OvalShape, so only shapes of this type may be passed here.
		return new OvalShapePersistenceObject((OvalShape)shape, context);
	}
	
}
