/*
 * Registers the oval balloon as a rectangle shape type: it names it, creates OvalBalloonShape
 * instances, draws a preview with OvalBalloonShapeRenderer and supplies its persistence object.
 */
package jp.drarelor.inkpod.extshape;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Point2D;

import jp.drarelor.inkpod.extshape.ovalballoon.OvalBalloonShapePersistenceObject;
import jp.drarelor.inkpod.extshape.ovalballoon.OvalBalloonShapeRenderer;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShapeType;
import jp.drarelor.inkpod.pi.shape.IObjectShape;
import jp.drarelor.inkpod.pi.shape.LineStroke;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceObject;

public class OvalBalloonShapeType extends AbstractRectangleShapeType {
    /**
     * Identifier returned by getName and used through OvalBalloonShape.TYPE.
     */
    public static final String NAME = "ext.ovalBalloon";

    public OvalBalloonShapeType() {}

    public String getName() {
        return NAME;
    }

    public String getLabelText() {
        return "楕円の吹き出し";
    }

    public Class<? extends IObjectShape> getShapeImplementationClass() {
        return OvalBalloonShape.class;
    }

    @SuppressWarnings("unchecked")
    public Class<? extends IObjectShape> getShapeInterfaceClass() {
        // The cast through raw Class lets the interface class be returned under the bounded type
        // without a compile-time subtype check.
        return (Class<? extends IObjectShape>) (Class) IOvalBalloonShape.class;
    }

    public IObjectShape newObjectShape(PMapObject self) {
        // Only node objects can be accepted; any other PMapObject fails at this cast.
        return new OvalBalloonShape((PNodeObject) self);
    }

    public void paintSampleShape(Graphics g, Rectangle r) {
        // Working on a copy keeps the caller's rectangle unchanged.
        r = (Rectangle) r.clone();
        // Leaves room below the oval for the arrow: for r = (0, 0, 40, 30) the oval gets height 23
        // and the arrow tip lands at (5, 28), inside the original area.
        r.height = r.height - 7;

        Point2D.Double arrowPoint = new Point2D.Double();
        arrowPoint.x = r.x + 5;
        arrowPoint.y = r.y + r.height + 5;

        // The three-argument overload is used because a preview has no coordinates to record.
        Shape s = OvalBalloonShapeRenderer.createOvalBalloonShape(r, arrowPoint, 0.35);
        // A separate Graphics copy keeps the stroke change from leaking to the caller, and it is
        // disposed after drawing.
        Graphics2D g2d = (Graphics2D) g.create();

        g2d.setStroke(LineStroke.NORMAL.getStroke(1, 1));
        g2d.draw(s);
        g2d.dispose();
    }

    public PersistenceObject getPersistenceObject(
            IObjectShape shape, PersistenceContext pcon) {

        return new OvalBalloonShapePersistenceObject((OvalBalloonShape) shape, pcon);
    }
}
