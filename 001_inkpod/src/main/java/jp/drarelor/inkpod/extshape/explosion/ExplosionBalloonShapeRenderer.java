/*
 * Draws the outline of an explosion balloon by joining the explosion star path from
 * ExplosionShapeRenderer with an arrow toward the shape's arrow point. On top of what the star
 * renderer base already invalidates, the cached frame shape is dropped when the arrow point or the
 * arrow width ratio changes.
 */
package jp.drarelor.inkpod.extshape.explosion;

import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;

import jp.drarelor.inkpod.extshape.ExplosionBalloonShape;
import jp.drarelor.inkpod.extshape.star.AbstractStarShapeRenderer;
import jp.drarelor.inkpod.extshape.star.CurveStarBalloonRendererUtils;

/**
 * 爆発形状の吹き出し
 */
public class ExplosionBalloonShapeRenderer extends AbstractStarShapeRenderer<ExplosionBalloonShape> {

	public ExplosionBalloonShapeRenderer(ExplosionBalloonShape shape){
		super(shape);
	}

	@Override
	protected void shapePropertyChanged(PropertyChangeEvent e){
		super.shapePropertyChanged(e);

		String propertyName = e.getPropertyName();

		// Both properties feed createFrameShape, so without this the cached outline would keep
		// drawing the old arrow.
		if (propertyName.equals("arrowPoint") || propertyName.equals("arrowWidthRatio")){
			invalidateFrameShapeCache();
		}
	}

	@Override
	protected Path2D createFrameShape(Rectangle2D rect, int pointCount, double pointSizeRatio) {
		ExplosionBalloonShape shape = getShape();
		Shape base = ExplosionShapeRenderer.createExplosionShape(rect, pointCount, pointSizeRatio);
		Point2D arrowPoint = shape.getArrowPoint();

		// The connection points come from five inputs: the explosion outline, the shape's own
		// rectangle, the arrow point, the inner oval that ExplosionShapeRenderer derives from the
		// same rect and ratio, and the arrow width ratio. createBalloonShape then joins the arrow
		// to base at those points.
		return CurveStarBalloonRendererUtils.createBalloonShape(base, arrowPoint,
				CurveStarBalloonRendererUtils.getBalloonArrowConnectionPoints(base, shape.getRect(), arrowPoint, ExplosionShapeRenderer.createInnerOval(rect, pointSizeRatio), shape.getArrowWidthRatio()));
	}

}
