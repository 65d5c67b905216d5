/*
 * Type descriptor for StarShape. It supplies the registry name and label; the implementation,
 * interface and plugin-interface classes; a factory for a node; a painter for a small sample; and
 * the persistence object used to save a star.
 */
package jp.drarelor.inkpod.extshape;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Path2D;

import jp.drarelor.inkpod.extshape.star.StarShapePersistenceObject;
import jp.drarelor.inkpod.extshape.star.StarShapeRenderer;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShapeType;
import jp.drarelor.inkpod.pi.shape.IObjectShape;
import jp.drarelor.inkpod.pi.shape.LineStroke;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceObject;

/**
 * カスタム図形 {@link StarShape} のタイプクラスです。<br />
 * 
 */
public class StarShapeType extends AbstractRectangleShapeType {

    /**
     * StarShape.getShapeTypeName returns this constant.
     */
    public static final String NAME = "ext.star";

    /** {@inheritDoc} */
    public String getName() {
        return NAME;
    }

    /** {@inheritDoc} */
    public String getLabelText() {
        return "星";
    }

    /** {@inheritDoc} */
    public Class<? extends IObjectShape> getShapeImplementationClass() {
        return StarShape.class;
    }

    /** {@inheritDoc} */
    public Class<? extends IObjectShape> getShapeInterfaceClass() {
        return IStarShape.class;
    }

    /** {@inheritDoc} */
    public Class<? extends PObjectShape> getShapePluginInterfaceClass() {
        return PStarShape.class;
    }

    /** {@inheritDoc} */
    public IObjectShape newObjectShape(PMapObject node) {
        // The node must be a PNodeObject, or the cast throws ClassCastException.
        return new StarShape((PNodeObject) node);
    }

    /** {@inheritDoc} */
    @SuppressWarnings("deprecation")
    public void paintSampleShape(Graphics g, Rectangle bounds) {
        // The sample star has 5 points and ratio 0.38, and fills the whole bounds with no inset.
        Path2D path = StarShapeRenderer.createStarShape(
            bounds, 5, 0.38d);
        // Draws on a disposable copy so the stroke change stays local.
        Graphics2D g2d = (Graphics2D) g.create();
        g2d.setStroke(LineStroke.NORMAL.getStroke(1, 1.0));
        g2d.draw(path);
        g2d.dispose();
    }

    @Override
    public PersistenceObject getPersistenceObject(IObjectShape shape, PersistenceContext context) {
        // The shape must be a StarShape, or the cast throws ClassCastException.
        return new StarShapePersistenceObject((StarShape) shape, context);
    }
}
