/*
 * Describes the cloud balloon type to the framework under the name "ext.cloudBalloon". It creates
 * CloudBalloonShape instances, copies prototype point settings between them and returns their
 * persistence object. It also paints a fixed preview: a ten-point cloud with a tail pointing
 * down-left.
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
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceObject;

/**
 * 雲の吹き出しオブジェクトの形状種別定義。
 * <P>
 */
public class CloudBalloonShapeType extends AbstractRectangleShapeType {

    /** 形状種別名 */
    public static final String NAME = "ext.cloudBalloon";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getLabelText() {
        return "雲の吹き出し";
    }

    @Override
    public Class<? extends IObjectShape> getShapeImplementationClass() {
        return CloudBalloonShape.class;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Class<? extends IObjectShape> getShapeInterfaceClass() {
        // The double cast through the raw Class type returns the interface literal as the bounded
        // wildcard type; the unchecked warning is suppressed.
        return (Class<? extends IObjectShape>) (Class) ICloudBalloonShape.class;
    }

    @Override
    public IObjectShape newObjectShape(PMapObject object) {
        // Assumes the object is a PNodeObject; any other PMapObject fails the cast.
        return new CloudBalloonShape((PNodeObject) object);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void copyPrototypeProperties(IObjectShape src, IObjectShape dest) {
        // Copies only when both shapes are cloud balloons; otherwise it does nothing. The arrow
        // point and arrow width ratio are never copied.
        if (src instanceof CloudBalloonShape
                && dest instanceof CloudBalloonShape) {
            ((CloudBalloonShape) dest)
                    .setPointCount(((CloudBalloonShape) src).getPointCount());
            ((CloudBalloonShape) dest)
                    .setPointSizeRatio(((CloudBalloonShape) src)
                            .getPointSizeRatio());
        }
    }

    @Override
    public void paintSampleShape(Graphics g, Rectangle bounds) {
        // Works on a copy so the caller's bounds are left unchanged.
        Rectangle rect = (Rectangle) bounds.clone();
        // Keeps the bottom 7 pixels free for the tail. For example, bounds (0,0,40,30) give a
        // cloud 23 high and a tip at (5,28).
        rect.height -= 7;
        Point2D.Double p = new Point2D.Double();
        p.x = bounds.x + 5;
        p.y = bounds.y + bounds.height - 2;
        Shape frameShape = CloudShapeRenderer.createCloudShape(rect, 10, 0.9);
        // Uses a tail width ratio of 0.25 here, not the shape's default of 0.3.
        Shape shape = CurveStarBalloonRendererUtils.createBalloonShape(
                frameShape,
                p,
                CurveStarBalloonRendererUtils.getBalloonArrowConnectionPoints(
                        frameShape,
                        rect,
                        p,
                        CloudShapeRenderer.createInnerOval(rect, 0.9),
                        0.25));
        // A copy of the graphics context keeps the stroke change from reaching the caller; it is
        // disposed after drawing.
        Graphics2D g2d = (Graphics2D) g.create();
        g2d.setStroke(LineStroke.NORMAL.getStroke(1f, 1.0));
        g2d.draw(shape);
        g2d.dispose();
    }

    @Override
    public PersistenceObject getPersistenceObject(IObjectShape shape,
                                                  PersistenceContext context) {
        return new CloudBalloonShapePersistenceObject((CloudBalloonShape) shape,
                context);
    }
}
