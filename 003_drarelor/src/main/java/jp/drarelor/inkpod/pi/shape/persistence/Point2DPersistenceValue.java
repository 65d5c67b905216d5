/*
 * Persists a Point2D as a composite with x and y sub-properties. Reads go to the current point.
 * Writes only set the buffered x and y fields, and toPropertyValue combines them into a new
 * Point2D.Double.
 */
package jp.drarelor.inkpod.pi.shape.persistence;

import java.awt.geom.Point2D;

public class Point2DPersistenceValue extends AbstractCompositionPersistenceValue<Point2D> {

    /**
     * These buffers start at 0, so a coordinate that is never loaded becomes 0.0.
     */
    private double x;
    private double y;

    public Point2DPersistenceValue(Object object, String propertyName) {
        this(new ReflectionReadWriter<Point2D>(object, propertyName, Point2D.class));
    }

    public Point2DPersistenceValue(ValueReadWriter<Point2D> readWriter) {
        super(readWriter);
        addProperty("x", new BasicPropertyValue<>(new ValueReadWriter<Double>() {
            @Override
            public void write(Double value) {
                // A null Double cannot be unboxed and throws NullPointerException, so the loaded
                // value must be present.
                Point2DPersistenceValue.this.x = value;
            }

            @Override
            public Double read() {
                return getPropertyValue().getX();
            }
        }, Double.class));
        addProperty("y", new BasicPropertyValue<>(new ValueReadWriter<Double>() {
            @Override
            public void write(Double value) {
                Point2DPersistenceValue.this.y = value;
            }

            @Override
            public Double read() {
                return getPropertyValue().getY();
            }
        }, Double.class));
    }

    @Override
    protected Point2D toPropertyValue() {
        return new Point2D.Double(x, y);
    }
}
