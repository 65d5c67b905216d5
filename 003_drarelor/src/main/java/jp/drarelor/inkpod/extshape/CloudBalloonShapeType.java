/*
 * Registers the "ext.cloudBalloon" shape kind. It gives the name and label, the CloudBalloonShape
 * implementation and interface classes, a factory, copying of prototype cloud settings, a preview
 * drawing and the persistence wrapper. The preview builds the cloud and arrow with the same
 * helpers CloudBalloonShape.createFrameShape calls, but with fixed parameters.
 */
package jp.drarelor.inkpod.extshape;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Point2D;

import jp.drarelor.inkpod.extshape.cloud.CloudBalloonShapePersistenceObject;
import jp.drarelor.inkpod.extshape.cloud.CloudShapeRenderer;
import jp.drarelor.inkpod.extshape.star.CurveStarBalloonRendererUtils;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShapeType;
import jp.drarelor.inkpod.pi.shape.IObjectShape;
import jp.drarelor.inkpod.pi.shape.LineStroke;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceObject;

/**
 * 雲の吹き出しタイプ。
 */
public class CloudBalloonShapeType extends AbstractRectangleShapeType {

	public static final String NAME = "ext.cloudBalloon";
	
	/* (非 Javadoc)
	 * @see jp.drarelor.inkpod.pi.shape.AbstractRectangleShapeType#getName()
	 */
	public String getName() { return NAME; }
	
	@Override
	public String getLabelText() { return "雲の吹き出し"; }

	@Override
	public Class<? extends IObjectShape> getShapeImplementationClass() {
		
		return CloudBalloonShape.class;
		
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public Class<? extends IObjectShape> getShapeInterfaceClass() {
		
		// The raw Class cast returns the interface literal as the bounded wildcard type, which the
		// compiler would not accept directly.
		return (Class<? extends IObjectShape>)(Class)ICloudBalloonShape.class;
		
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public Class<? extends PObjectShape> getShapePluginInterfaceClass() {
		
		return (Class<? extends PObjectShape>)(Class)PCloudBallonShape.class;
		
	}

	@Override
	public IObjectShape newObjectShape(PMapObject parentObject) {

		// The parent must be a PNodeObject; other map objects fail with ClassCastException.
		return new CloudBalloonShape((PNodeObject)parentObject);
		
	}


	@Override
	public void copyPrototypeProperties(IObjectShape src, IObjectShape dst) {
		
		// Only point count and size ratio are copied, and only when both shapes are cloud
		// balloons. Any other pairing returns without change, and arrow settings are never copied.
		if (!(src instanceof CloudBalloonShape)
				|| !(dst instanceof CloudBalloonShape))
			return;
		
		((CloudBalloonShape)dst).setPointCount(((CloudBalloonShape)src).getPointCount());
		((CloudBalloonShape)dst).setPointSizeRatio(((CloudBalloonShape)src).getPointSizeRatio());
		
	}

	@Override
	public void paintSampleShape(Graphics g, Rectangle bounds) {
		
		// The bounds are cloned so that shrinking the height leaves the caller's rectangle
		// untouched. With bounds (0, 0, 40, 30), the cloud gets height 23 and the arrow tip sits
		// at (5, 28), below the cloud and 2 pixels above the preview's bottom edge.
		Rectangle rect = (Rectangle)bounds.clone();
		// 吹き出しの矢印を収めるため、雲の高さを減らす。
		rect.height -= 7;
		
		Point2D.Double p = new Point2D.Double();
		p.x = bounds.x + 5;
		p.y = bounds.y + bounds.height - 2;
		
		// 10 points and a 0.9 ratio match the shape's constructor defaults, while the preview
		// arrow uses a width ratio of 0.25 rather than the shape's 0.3.
		Shape frameShape 
			= CloudShapeRenderer.createCloudShape(rect, 10, 0.9);
		Shape shape
			= CurveStarBalloonRendererUtils.createBalloonShape(
					frameShape,
					p,
					CurveStarBalloonRendererUtils.getBalloonArrowConnectionPoints(
							frameShape,
							rect, 
							p,
							CloudShapeRenderer.createInnerOval(rect, 0.9),
							0.25));
		
		// The stroke is set on a copy so the caller's Graphics keeps its own stroke; dispose frees
		// the copy.
		Graphics2D g2d = (Graphics2D)g.create();
		
		g2d.setStroke(LineStroke.NORMAL.getStroke(1, 1));
		g2d.draw(shape);
		
		g2d.dispose();
		
	}

	@Override
	public PersistenceObject getPersistenceObject(IObjectShape shape,
			PersistenceContext context) {
		
		return new CloudBalloonShapePersistenceObject((CloudBalloonShape)shape, context);
		
	}

}
