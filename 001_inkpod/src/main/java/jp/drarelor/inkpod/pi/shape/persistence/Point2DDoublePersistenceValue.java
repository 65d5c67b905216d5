/*
 * Persists a Point2D as two double properties, x and y. The read callbacks take getX and getY from
 * the current point. The write callbacks store into the fields here, and toPropertyValue returns a
 * new Point2D.Double built from them, so an unwritten coordinate comes back as 0.0. Point array
 * and point list values use this class as their element type.
 */
package jp.drarelor.inkpod.pi.shape.persistence;

import java.awt.geom.Point2D;

/**
 * 座標情報の永続化値
 * 
 */
public class Point2DDoublePersistenceValue extends AbstractCompositionPersistenceValue<Point2D> {

    private double x;

    private double y;

    public Point2DDoublePersistenceValue(Object object, String name) {
        this(new ReflectionReadWriter<Point2D>(object, name, Point2D.class));
    }

    public Point2DDoublePersistenceValue(ValueReadWriter<Point2D> readWriter) {
        super(readWriter);
        addProperty("x", new BasicPropertyValue<Double>(Double.class, new ValueReadWriter<Double>() {

            public void write(Double value) {
                x = value;
            }

            public Double read() {
                return getPropertyValue().getX();
            }
        }));
        addProperty("y", new BasicPropertyValue<Double>(Double.class, new ValueReadWriter<Double>() {

            public void write(Double value) {
                y = value;
            }

            public Double read() {
                return getPropertyValue().getY();
            }
        }));
    }

    @Override
    protected Point2D.Double toPropertyValue() {
        return new Point2D.Double(x, y);
    }

}
