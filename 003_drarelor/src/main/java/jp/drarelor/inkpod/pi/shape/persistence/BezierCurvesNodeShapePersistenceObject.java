/*
 * Registers a Bezier-curve node shape's control data for persistence: first the node properties
 * shared with other node shapes, then the point coordinates and the per-point and per-segment
 * option codes as numeric arrays, then the closed flag. The arrays pass straight between the
 * shape's getters and setters and the array value types with no staging. Each array reaches the
 * shape as soon as its property is written, unlike the bounds, which are held until flush.
 */
package jp.drarelor.inkpod.pi.shape.persistence;

import jp.drarelor.inkpod.pi.shape.BezierCurvesNodeShape;

public class BezierCurvesNodeShapePersistenceObject 
        extends AbstractNodeShapePersistenceObject<BezierCurvesNodeShape> {

    public BezierCurvesNodeShapePersistenceObject(BezierCurvesNodeShape shape, PersistenceContext context) {
        super(shape, context);
    }
    
    @Override
    protected void initProperties(final BezierCurvesNodeShape shape, PersistenceContext context) {
        initNodeShapeProperties(shape, context);
        // The array is handed over exactly as read or decoded; nothing here copies it or checks
        // its length against the option arrays.
        addProperty(new BasicProperty("points", 
            new DoubleArrayPersistenceValue(new ValueReadWriter<double[]>() {
            @Override
            public double[] read() {
                return shape.getPoints();
            }
            @Override
            public void write(double[] value) {
                shape.setPoints(value);
            }
        })));
        addProperty(new BasicProperty("pointOptions", 
            new IntArrayPersistenceValue(new ValueReadWriter<int[]>() {
            @Override
            public int[] read() {
                return shape.getPointOptions();
            }
            @Override
            public void write(int[] value) {
                shape.setPointOptions(value);
            }
        })));
        addProperty(new BasicProperty("segmentOptions", 
            new IntArrayPersistenceValue(new ValueReadWriter<int[]>() {
            @Override
            public int[] read() {
                return shape.getSegmentOptions();
            }
            @Override
            public void write(int[] value) {
                shape.setSegmentOptions(value);
            }
        })));
        addProperty(new BasicProperty(shape, "closed", Boolean.class));
        // Inherited object properties are registered after the curve data.
        super.initProperties(shape, context);
    }

}
