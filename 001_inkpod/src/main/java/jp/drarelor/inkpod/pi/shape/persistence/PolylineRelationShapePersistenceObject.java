/*
 * Persistence object for a PolylineRelationShape, adding its point list, fixPoint flag and
 * textBoxLocationRatio to the properties the relation-shape base sets up.
 */
package jp.drarelor.inkpod.pi.shape.persistence;

import java.awt.geom.Point2D;
import java.util.List;

import jp.drarelor.inkpod.pi.shape.PolylineRelationShape;

/**
 * 複数の座標点の永続オブジェクト
 * 
 */
public class PolylineRelationShapePersistenceObject extends AbstractRelationShapePersistenceObject<PolylineRelationShape> {

    public PolylineRelationShapePersistenceObject(PolylineRelationShape shape,
    		PersistenceContext context) {
        super(shape, context);
        // The point list is read and written through getRawPointList and setRawPointList on the
        // shape itself, and each point is handled as an element of a
        // Point2DDoubleListPersistenceValue.
        addProperty(new BasicProperty("pointList",
                new Point2DDoubleListPersistenceValue(new ValueReadWriter<List<Point2D>>() {
                    public List<Point2D> read() {
                        return shape.getRawPointList();
                    }
                    public void write(List<Point2D> value) {
                        shape.setRawPointList(value);
                    }
                })));
        addProperty(new BasicProperty(shape, "fixPoint", Boolean.class));
        addProperty(new BasicProperty(shape, "textBoxLocationRatio", Double.class));
    }

}
