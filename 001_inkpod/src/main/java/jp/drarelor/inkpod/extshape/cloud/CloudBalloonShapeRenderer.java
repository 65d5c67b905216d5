/*
 * Builds the outline of a cloud balloon from the plain cloud outline and the arrow that points
 * from it. The result is cached by the superclass until a relevant property changes.
 */
package jp.drarelor.inkpod.extshape.cloud;

import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;

import jp.drarelor.inkpod.extshape.CloudBalloonShape;
import jp.drarelor.inkpod.extshape.star.AbstractStarShapeRenderer;
import jp.drarelor.inkpod.extshape.star.CurveStarBalloonRendererUtils;

/**
 * A renderer implementation for cloud balloon shapes.
 */
public class CloudBalloonShapeRenderer extends AbstractStarShapeRenderer<CloudBalloonShape> {
    public CloudBalloonShapeRenderer(CloudBalloonShape shape) {
        super(shape);
    }

    @Override
    protected void shapePropertyChanged(PropertyChangeEvent evt) {
        super.shapePropertyChanged(evt);
        
        final String propName = evt.getPropertyName();
        // The arrow tip and width change the outline, so the cached frame is dropped and
        // createFrameShape runs again on next use; the superclass handles every other property.
        if (propName.equals("arrowPoint") || propName.equals("arrowWidthRatio")) {
            invalidateFrameShapeCache();
        }
    }

    @Override
    protected Path2D createFrameShape(Rectangle2D rect, int pointCount, double pointSizeRatio) {
        final CloudBalloonShape shape = getShape();
        
        final Shape frameShape = 
                CloudShapeRenderer.createCloudShape(
                        shape.getRect(), pointCount, pointSizeRatio);

        final Point2D arrowPoint = shape.getArrowPoint();
        
        // The cloud outline is joined to the arrow tip at connection points found against an inner
        // oval scaled by pointSizeRatio, with the opening widened or narrowed by the arrow width
        // ratio.
        return CurveStarBalloonRendererUtils.createBalloonShape(
                frameShape, arrowPoint,
                CurveStarBalloonRendererUtils.getBalloonArrowConnectionPoints(
                        frameShape, rect, arrowPoint, 
                        CloudShapeRenderer.createInnerOval(rect, pointSizeRatio),
                        shape.getArrowWidthRatio()));
    }
}
