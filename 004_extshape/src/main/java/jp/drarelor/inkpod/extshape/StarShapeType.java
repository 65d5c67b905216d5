/*
 * Registers the star as a shape type named ext.star. It ties the interface and implementation
 * classes together, creates StarShape instances for node objects, hands out the persistence object
 * and paints a fixed sample star.
 */
package jp.drarelor.inkpod.extshape;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;

import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShapeType;
import jp.drarelor.inkpod.pi.shape.IObjectShape;
import jp.drarelor.inkpod.pi.shape.LineStroke;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceObject;

public class StarShapeType extends AbstractRectangleShapeType {

    public static final String NAME = "ext.star";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getLabelText() {
        return "星";
    }

    @Override
    public Class<? extends IObjectShape> getShapeImplementationClass() {
        return StarShape.class;
    }

    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public Class<? extends IObjectShape> getShapeInterfaceClass() {
        // The cast goes through the raw Class type because the compiler rejects a direct cast to
        // this return type, and the resulting warnings are suppressed.
        return (Class<? extends IObjectShape>) (Class) IStarShape.class;
    }

    @Override
    public IObjectShape newObjectShape(PMapObject object) {
        // Only node objects are accepted here, and any other PMapObject fails the cast with
        // ClassCastException.
        return new StarShape((PNodeObject) object);
    }

    @Override
    public void paintSampleShape(Graphics g, Rectangle bounds) {

        // This uses the static builder with five points and ratio 0.38, so no shape instance is
        // needed.
        final GeneralPath path = StarShapeRenderer.createStarShape(bounds, 5, 0.38);

        // Drawing works on a copy so the stroke change never reaches the caller's Graphics, and
        // the copy is disposed afterwards.
        final Graphics2D g2d = (Graphics2D) g.create();

        final LineStroke stroke = LineStroke.NORMAL;
        g2d.setStroke(stroke.getStroke(1, 1));

        g2d.draw(path);

        g2d.dispose();
    }

    @Override
    public PersistenceObject getPersistenceObject(IObjectShape shape, PersistenceContext context) {
        return new StarShapePersistenceObject((StarShape) shape, context);
    }
}
