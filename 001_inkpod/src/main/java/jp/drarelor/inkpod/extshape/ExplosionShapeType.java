/*
 * Describes the plain explosion shape kind to the shape framework. It gives the registry name and
 * label, the model class and interface, instance creation, prototype copying, the palette sample
 * and persistence. It mirrors ExplosionBalloonShapeType, without the arrow.
 */
package jp.drarelor.inkpod.extshape;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Path2D;

import jp.drarelor.inkpod.extshape.explosion.ExplosionShapePersistenceObject;
import jp.drarelor.inkpod.extshape.explosion.ExplosionShapeRenderer;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShapeType;
import jp.drarelor.inkpod.pi.shape.IObjectShape;
import jp.drarelor.inkpod.pi.shape.LineStroke;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceObject;

/**
 * 爆発の図形の種類です。
 */
public class ExplosionShapeType extends AbstractRectangleShapeType {

    /** 図形名。  */
    public static final String NAME = "ext.explosion";

    /**
     * コンストラクタ。
     */
    public ExplosionShapeType() {
        super();
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getLabelText() {
        return "爆発";
    }

    @Override
    public Class<? extends IObjectShape> getShapeImplementationClass() {
        return ExplosionShape.class;
    }

    @Override
    public Class<? extends IObjectShape> getShapeInterfaceClass() {
        return IExplosionShape.class;
    }

    @Override
    public IObjectShape newObjectShape(PMapObject parent) {
        // The parent must be a PNodeObject, or the cast throws ClassCastException.
        return new ExplosionShape((PNodeObject)parent);
    }

    @Override
    public void copyPrototypeProperties(IObjectShape src, IObjectShape dst) {
        // Only point count and point size ratio are copied, and only when both shapes are
        // ExplosionShape; for any other pair the call does nothing.
        if ( (src instanceof ExplosionShape) &&
             (dst instanceof ExplosionShape) ) {
            ((ExplosionShape)dst).setPointCount(
            ((ExplosionShape)src).getPointCount());

            ((ExplosionShape)dst).setPointSizeRatio(
            ((ExplosionShape)src).getPointSizeRatio());
        }
    }

    /**
     * The sample outline fills the whole bounding rectangle with 10 points and ratio 0.8. The
     * balloon sample instead uses 0.7 and a shortened frame.
     */
    @Override
    public void paintSampleShape(Graphics g, Rectangle boundingRectangle) {

        // Create explosion shape
        final Path2D starShape =
            ExplosionShapeRenderer.createExplosionShape(
                boundingRectangle, 10, 0.8);

        // Draw explosion shape
        Graphics2D g2 = (Graphics2D)g.create();
        // The stroke is changed on a copy of the context that is disposed after drawing, so the
        // caller's stroke is untouched.
        g2.setStroke(
            LineStroke.NORMAL.getStroke(
                1.0f, 1.0));
        g2.draw(starShape);
        g2.dispose();
    }

    @Override
    public PersistenceObject getPersistenceObject(IObjectShape shape, PersistenceContext context) {
        // Any shape other than ExplosionShape throws ClassCastException.
        return new ExplosionShapePersistenceObject((ExplosionShape)shape, context);
    }
}
