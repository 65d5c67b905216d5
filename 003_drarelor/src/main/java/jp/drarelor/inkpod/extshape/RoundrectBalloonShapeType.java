/*
 * Type descriptor for RoundrectBalloonShape. It supplies the registry name and label; the
 * implementation, interface and plugin-interface classes; a factory that builds the shape for a
 * node; a painter for a small sample; and the persistence object used to save a shape.
 */
package jp.drarelor.inkpod.extshape;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Point2D;

import jp.drarelor.inkpod.extshape.roundrectballoon.RoundrectBalloonShapePersistenceObject;
import jp.drarelor.inkpod.extshape.roundrectballoon.RoundrectBalloonShapeRenderer;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShapeType;
import jp.drarelor.inkpod.pi.shape.IObjectShape;
import jp.drarelor.inkpod.pi.shape.LineStroke;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceObject;

/**
 * カスタム図形 {@link RoundrectBalloonShape} のタイプクラスです。<br />
 *
 */
public class RoundrectBalloonShapeType extends AbstractRectangleShapeType {

    /**
     * RoundrectBalloonShape.getShapeTypeName returns this same constant, so the two always match.
     */
    public static final String NAME = "ext.roundrectBalloon";

    /** {@inheritDoc} */
    public String getLabelText() {
        return "吹き出し";
    }

    /** {@inheritDoc} */
    public String getName() {
        return NAME;
    }

    /** {@inheritDoc} */
    public Class<? extends IObjectShape> getShapeImplementationClass() {
        return RoundrectBalloonShape.class;
    }

    /** {@inheritDoc} */
    public Class<? extends IObjectShape> getShapeInterfaceClass() {
        return IRoundrectBalloonShape.class;
    }

    /** {@inheritDoc} */
    public Class<? extends PObjectShape> getShapePluginInterfaceClass() {
        return PRoundrectBalloonShape.class;
    }

    /** {@inheritDoc} */
    public IObjectShape newObjectShape(PMapObject node) {
        // The node must be a PNodeObject; any other PMapObject makes the cast throw
        // ClassCastException.
        return new RoundrectBalloonShape((PNodeObject) node);
    }

    /** {@inheritDoc} */
    @SuppressWarnings("deprecation")
    public void paintSampleShape(Graphics g, Rectangle bounds) {
        // Clones bounds so the caller's rectangle is not changed. Removing 7 from the height
        // leaves a strip below the body for the arrow.
        Rectangle rect = (Rectangle) bounds.clone();
        rect.height -= 7;
        Point2D.Double p = new Point2D.Double();
        // The tip is 5 in from the left and 2 above the original bottom. For example, bounds
        // (0,0,40,30) give a 40x23 body and a tip at (5,28).
        p.x = bounds.x + 5;
        p.y = bounds.y + bounds.height - 2;
        // Uses arc size 5 and ratio 0.25, the same as a new shape's default. Passing null means no
        // coordinate holder is filled.
        Shape shape = RoundrectBalloonShapeRenderer.createRoundrectBalloonShape(
            rect,
            5.0d,
            p,
            0.25d, null);
        // Draws on a copy of the Graphics and disposes it, so the stroke change does not reach the
        // caller's context.
        Graphics2D cg = (Graphics2D) g.create();
        cg.setStroke(LineStroke.NORMAL.getStroke(1, 1.0));
        cg.draw(shape);
        cg.dispose();
    }


    @Override
    public PersistenceObject getPersistenceObject(IObjectShape shape,
        PersistenceContext context) {
        return new RoundrectBalloonShapePersistenceObject(
            (RoundrectBalloonShape) shape,
            context);
    }
}
