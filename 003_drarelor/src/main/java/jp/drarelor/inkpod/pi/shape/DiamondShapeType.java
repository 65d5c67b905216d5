/*
 * Describes the diamond node type: its name, label and classes, DiamondShape creation for node
 * objects, their persistence objects and a preview outline; the remaining behavior comes from
 * AbstractRectangleShapeType.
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
    public Class<? extends PObjectShape> getShapePluginInterfaceClass() {
        return PDiamondShape.class;
    }

    @Override
    public Class<? extends IObjectShape> getShapeImplementationClass() {
        return DiamondShape.class;
    }

    @Override
    public IObjectShape newObjectShape(PMapObject object) {
        // Unchecked cast: an object that is not a PNodeObject raises ClassCastException.
        return new DiamondShape((PNodeObject)object);
    }

    @Override
    public void paintSampleShape(Graphics g, Rectangle sampleBounds) {
        // Uses a copy of the context so the stroke change stays local; unlike the curve samples,
        // no antialiasing hint is set.
        Graphics2D g2d = (Graphics2D)g.create();
        
        g2d.setStroke(LineStroke.NORMAL.getStroke(1.0f, 1.0));
        
        // Center of the bounds. The width / 2 division is integer division done before widening to
        // double, so bounds (0,0,21,11) give x 10 and y 5.
        double
            x = sampleBounds.x + (sampleBounds.width / 2),
            y = sampleBounds.y + (sampleBounds.height / 2);
        GeneralPath path = new GeneralPath();
        // Four lines run from top-center to right-middle, bottom-center, left-middle and back. The
        // first append has connect false to start the path and the rest join on, giving vertices
        // (10,0), (20,5), (10,10), (0,5) for those bounds. The path ends at its start point
        // without an explicit close.
        path.append(new Line2D.Double(x, sampleBounds.y,
                sampleBounds.x + sampleBounds.width - 1, y), false);
        path.append(new Line2D.Double(sampleBounds.x + sampleBounds.width - 1, y,
                x, sampleBounds.y + sampleBounds.height - 1), true);
        path.append(new Line2D.Double(x, sampleBounds.y + sampleBounds.height - 1,
                sampleBounds.x, y), true);
        path.append(new Line2D.Double(sampleBounds.x, y,
                x, sampleBounds.y), true);
        g2d.draw(path);
        
        g2d.dispose();
    }

    @Override
    public PersistenceObject getPersistenceObject(IObjectShape shape, PersistenceContext context) {
        // Unchecked cast: a shape that is not a DiamondShape raises ClassCastException.
        return new DiamondShapePersistenceObject<>((DiamondShape)shape, context);
    }
}
