/*
 * Persists a Point2D[] property as an array of composite points, each with x and y. Saving copies
 * each point into its own element. Loading creates empty point elements through newElement, and
 * createNativeArray then collects their values into an array.
 */
package jp.drarelor.inkpod.pi.shape.persistence;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

public class Point2DDoubleArrayPersistenceValue extends AbstractPersistenceArray<Point2D[]>{


    public Point2DDoubleArrayPersistenceValue(Object object, String propertyName) {
        this(new ReflectionReadWriter<>(object, propertyName, Point2D[].class));
    }

    public Point2DDoubleArrayPersistenceValue(ValueReadWriter<Point2D[]> readWriter) {
        super(readWriter);
    }


    /**
     * The array's runtime type is Point2D.Double[], so every value returned by getPropertyValue
     * must be a Point2D.Double or toArray throws ArrayStoreException.
     */
    @Override
    protected Point2D.Double[] createNativeArray(List<Persistentable> array) {
        List<Point2D> list = new ArrayList<>();
        for (Persistentable elem : array) {
            Point2DPersistenceValue v = (Point2DPersistenceValue)elem;
            Point2D p = v.getPropertyValue();
            list.add(p);
        }
        return list.toArray(new Point2D.Double[list.size()]);
    }

    @Override
    protected List<Persistentable> createPersistentableArray(Point2D[] value) {
        List<Persistentable> array = new ArrayList<>();
        // A null array is saved as zero elements.
        if (value != null) {
            for (Point2D p : value) {
                // The coordinates are copied into the read-writer's own Point2D.Double, so the
                // element does not share the caller's point.
                array.add(new Point2DPersistenceValue(new Point2DDoubleReadWriter(p)));
            }
        }
        return array;
    }


    @Override
    public Persistentable newElement() {
        return new Point2DPersistenceValue(new Point2DDoubleReadWriter());
    }


    /**
     * The read-writer owns a single Point2D.Double. read returns that instance itself, while write
     * copies the coordinates into it and keeps it.
     */
    private static class Point2DDoubleReadWriter implements ValueReadWriter<Point2D> {
        private Point2D.Double point = new Point2D.Double();

        public Point2DDoubleReadWriter() {
        }

        public Point2DDoubleReadWriter(Point2D point) {
            this.point.setLocation(point);
        }

        @Override
        public Point2D read() {
            return point;
        }

        @Override
        public void write(Point2D value) {
            point.setLocation(value);
        }
    }

}
