/*
 * Describes the explosion balloon shape kind to the shape framework. It gives the registry name
 * and label, the model class and interface, and how new instances are made. It also defines how
 * prototype settings carry over, how the palette sample is drawn and which persistence object
 * saves a shape. The sample reuses the explosion outline from ExplosionShapeRenderer and attaches
 * a pointer arrow with CurveStarBalloonRendererUtils.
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
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceObject;

/**
 * 爆発の吹き出し図形の種類です。
 */
public class ExplosionBalloonShapeType extends AbstractRectangleShapeType {

    /** 図形名。  */
    public static final String NAME = "ext.explosionBalloon";

    /**
     * コンストラクタ。
     */
    public ExplosionBalloonShapeType() {
        super();
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getLabelText() {
        return "爆発の吹き出し";
    }

    @Override
    public Class<? extends IObjectShape> getShapeImplementationClass() {
        return ExplosionBalloonShape.class;
    }

    @Override
    public Class<? extends IObjectShape> getShapeInterfaceClass() {
        return IExplosionBalloonShape.class;
    }

    @Override
    public IObjectShape newObjectShape(PMapObject parent) {
        // The parent is cast to PNodeObject, so any other PMapObject throws ClassCastException.
        return new ExplosionBalloonShape((PNodeObject)parent);
    }

    @Override
    public void copyPrototypeProperties(IObjectShape src, IObjectShape dst) {
        // Only point count and point size ratio carry over, and only when both shapes are
        // ExplosionBalloonShape; otherwise the call does nothing.
        if ( (src instanceof ExplosionBalloonShape) &&
             (dst instanceof ExplosionBalloonShape) ) {
            ((ExplosionBalloonShape)dst).setPointCount(
            ((ExplosionBalloonShape)src).getPointCount());

            ((ExplosionBalloonShape)dst).setPointSizeRatio(
            ((ExplosionBalloonShape)src).getPointSizeRatio());
        }
    }

    @Override
    public void paintSampleShape(Graphics g, Rectangle boundingRectangle) {

        // A clone keeps the caller's rectangle unchanged. The frame is 7 pixels shorter, which
        // leaves room below it for the arrow tip.
        Rectangle frameRectangle = (Rectangle)boundingRectangle.clone();
        frameRectangle.height -= 7;
        Point2D.Double arrowPoint = new Point2D.Double();
        // For bounds (0,0,40,40) the frame is 40x33 and the tip is at (5,38), below the frame.
        arrowPoint.x = boundingRectangle.x + 5;
        arrowPoint.y = boundingRectangle.y + boundingRectangle.height - 2;

        Shape frameShape = ExplosionShapeRenderer.createExplosionShape(
                frameRectangle, 10, 0.7);
        // Connection points are found on the frame outline against an inner oval built with the
        // same 0.7 ratio as the outline, and the arrow is then joined to the frame as one outline.
        Shape balloonShape = CurveStarBalloonRendererUtils.createBalloonShape(frameShape, arrowPoint,
                CurveStarBalloonRendererUtils.getBalloonArrowConnectionPoints(frameShape,
                        frameRectangle, arrowPoint,
                        ExplosionShapeRenderer.createInnerOval(
                                frameRectangle, 0.7),
                        0.25));

        // The stroke is set on a copied context, which is disposed after drawing, so the caller's
        // context keeps its stroke.
        Graphics2D g2 = (Graphics2D)g.create();
        g2.setStroke(LineStroke.NORMAL.getStroke(
                1.0f, 1.0));
        g2.draw(balloonShape);
        g2.dispose();
    }

    @Override
    public PersistenceObject getPersistenceObject(IObjectShape shape, PersistenceContext context) {
        // Any shape other than ExplosionBalloonShape throws ClassCastException.
        return new ExplosionBalloonShapePersistenceObject((ExplosionBalloonShape)shape, context);
    }
}
