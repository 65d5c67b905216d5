/*
 * Registers the homebase shape with the shape framework: it names the type, ties it to
 * HomebaseShape as implementation and IHomebaseShape as interface, builds instances for a parent
 * node, copies prototype settings, draws a palette sample and supplies persistence objects.
 * Callers go through these methods instead of constructing HomebaseShape directly.
 */
package jp.drarelor.inkpod.extshape;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Path2D;

import jp.drarelor.inkpod.extshape.homebase.HomebaseShapePersistenceObject;
import jp.drarelor.inkpod.extshape.homebase.HomebaseShapeRenderer;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShapeType;
import jp.drarelor.inkpod.pi.shape.IObjectShape;
import jp.drarelor.inkpod.pi.shape.LineStroke;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceObject;

/**
 * ホームベース
 */
public class HomebaseShapeType extends AbstractRectangleShapeType {
    /** Name of this object type */
    public static final String NAME = "ext.homebase";

    /**
     * Creates new shape type object.
     */
    public HomebaseShapeType() {
    }

    public String getName() {
        return HomebaseShapeType.NAME;
    }

    public String getLabelText() {
        return "ホームベース";
    }

    public Class<? extends IObjectShape> getShapeImplementationClass() {
        return HomebaseShape.class;
    }

    @SuppressWarnings("unchecked")
    public Class<? extends IObjectShape> getShapeInterfaceClass() {
        // The detour through raw Class lets the interface literal be returned under the wildcard
        // type; the suppression covers the resulting unchecked warning.
        return (Class<? extends IObjectShape>) (Class) IHomebaseShape.class;
    }

    public IObjectShape newObjectShape(final PMapObject parent) {
        // The parent must be a PNodeObject, or the cast throws ClassCastException.
        return new HomebaseShape((PNodeObject) parent);
    }

    public void copyPrototypeProperties(
            final IObjectShape src, final IObjectShape dst) {
        // Only direction is copied; the destination keeps its own triangle size and ratio, and
        // mixed shape pairs are left untouched.
        if (src instanceof HomebaseShape &&
                dst instanceof HomebaseShape) {
            ((HomebaseShape) dst).setDirection(((HomebaseShape) src).getDirection());
        }
    }

    public void paintSampleShape(final Graphics g, final Rectangle bounds) {
        // The sample always points east with the apex centred, and its triangle is a quarter of
        // the width, so bounds 40 wide give a triangle 10 long.
        Path2D path = HomebaseShapeRenderer.createHomebaseShape(
                bounds, HomebaseDirection.EAST, (double) bounds.width * 0.25, 0.5);
        // Stroking on a copy that is disposed afterwards keeps the stroke change out of the
        // caller's Graphics.
        final Graphics2D g2d = (Graphics2D) g.create();
        g2d.setStroke(LineStroke.NORMAL.getStroke(1.0f, 1.0));
        g2d.draw(path);
        g2d.dispose();
    }

    public PersistenceObject getPersistenceObject(
            final IObjectShape shape, final PersistenceContext context) {
        return new HomebaseShapePersistenceObject((HomebaseShape) shape, context);
    }

}
