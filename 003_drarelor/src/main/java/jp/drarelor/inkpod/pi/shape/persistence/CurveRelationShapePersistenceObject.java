/*
 * Adds curve-specific properties to the relation-shape mapping: the text box location ratio, the
 * curve line type and a center point location. These are registered in the constructor after the
 * superclass constructor returns, rather than in initProperties as the other shape classes do.
 */
package jp.drarelor.inkpod.pi.shape.persistence;

import java.awt.geom.Point2D;

import jp.drarelor.inkpod.pi.shape.CurveLineType;
import jp.drarelor.inkpod.pi.shape.CurveRelationShape;

public class CurveRelationShapePersistenceObject 
        extends AbstractRelationShapePersistenceObject<CurveRelationShape> {

    public CurveRelationShapePersistenceObject(CurveRelationShape shape, PersistenceContext context) {
        super(shape, context);
        // text box location ratio
        this.addProperty(new BasicProperty(shape, "textBoxLocationRatio",     Double.class));
        this.addProperty(new BasicProperty(shape, "curveLineType",            CurveLineType.class));
        // The point is read and written reflectively through the shape's centerPointLocation
        // property rather than through an explicit read-writer.
        this.addProperty(new BasicProperty("centerPointLocation", 
            new Point2DPersistenceValue(new ReflectionReadWriter<Point2D>(shape, "centerPointLocation", Point2D.class))));
    }

}
