/*
 * Registers the diamond node shape type. It inherits its actions and menu from the rectangle base,
 * names the type "diamond", creates DiamondShape instances, paints an outline preview, and wraps
 * shapes for persistence.
 */
package jp.drarelor.inkpod.pi.shape;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;

import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.persistence.DiamondShapePersistenceObject;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceObject;

public class DiamondShapeType extends AbstractRectangleShapeType {
    public static final String NAME = "diamond";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getLabelText() {
        return "菱形";
    }

    @Override
    public Class<? extends IObjectShape> getShapeInterfaceClass() {
        return IDiamondShape.class;
    }

    @Override
    public Class<? extends IObjectShape> getShapeImplementationClass() {
        return DiamondShape.class;
    }

    /**
     * The cast throws ClassCastException if the object is not a PNodeObject.
     */
    @Override
    public IObjectShape newObjectShape(PMapObject object) {
        return new DiamondShape((PNodeObject) object);
    }

    @Override
    public void paintSampleShape(Graphics g, Rectangle sampleBounds) {
        Graphics2D g2d = (Graphics2D)g.create();
        g2d.setStroke(LineStroke.NORMAL.getStroke(1, 1));
        // These are the centre coordinates. Integer division happens before the widening to
        // double, so bounds (0,0,21,11) give x 10 and y 5.
        double x = sampleBounds.x + sampleBounds.width / 2;
        double y = sampleBounds.y + sampleBounds.height / 2;
        GeneralPath path = new GeneralPath();
        // The outline runs clockwise from the top centre: right middle, bottom centre, left
        // middle, then back to the top. For bounds (0,0,21,11), that is (10,0), (20,5), (10,10),
        // (0,5). The first append starts the path and later ones use true to connect into one
        // outline.
        path.append(new Line2D.Double(x, sampleBounds.y, sampleBounds.x + sampleBounds.width - 1, y), false);
        path.append(new Line2D.Double(sampleBounds.x + sampleBounds.width - 1, y, x, sampleBounds.y + sampleBounds.height - 1), true);
        path.append(new Line2D.Double(x, sampleBounds.y + sampleBounds.height - 1, sampleBounds.x, y), true);
        path.append(new Line2D.Double(sampleBounds.x, y, x, sampleBounds.y), true);
        g2d.draw(path);
        g2d.dispose();
    }

    @Override
    public PersistenceObject getPersistenceObject(IObjectShape shape, PersistenceContext context) {
        // The cast requires the shape to be a DiamondShape; any other shape throws
        // ClassCastException.
        return new DiamondShapePersistenceObject((DiamondShape)shape, context);
    }
}
