/*
 * Converts between a Point2D array and a list of Point2DDoublePersistenceValue elements, one per
 * point. Each point is copied into a Point2D.Double owned by its element's read-writer.
 * createNativeArray then gathers the elements' current values, in list order, into a new
 * Point2D.Double array.
 */
package jp.drarelor.inkpod.pi.shape.persistence;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Point2D.Double配列(座標リスト)の永続化値
 * 
 */
public class Point2DDoubleArrayPersistenceValue extends AbstractPersistenceArray<Point2D[]> {

    public Point2DDoubleArrayPersistenceValue(Object object, String name) {
        this(new ReflectionReadWriter<Point2D[]>(object, name, Point2D[].class));
    }

    public Point2DDoubleArrayPersistenceValue(ValueReadWriter<Point2D[]> readWriter) {
        super(readWriter);
    }

    @Override
    protected Point2D.Double[] createNativeArray(List<Persistentable> array) {
        List<Point2D> list = new ArrayList<Point2D>();
        for (Persistentable elem : array) {
            // Each element must be a Point2DDoublePersistenceValue, as created by
            // createPersistentableArray or newElement, or the cast throws ClassCastException.
            Point2DDoublePersistenceValue v = (Point2DDoublePersistenceValue) elem;
            Point2D p = v.getPropertyValue();
            list.add(p);
        }
        // Each collected value must be a Point2D.Double, since toArray fills a Point2D.Double
        // array and any other Point2D kind throws ArrayStoreException.
        return list.toArray(new Point2D.Double[list.size()]);
    }

    @Override
    protected List<Persistentable> createPersistentableArray(Point2D[] value) {
        List<Persistentable> array = new ArrayList<Persistentable>();
        // A null array yields an empty element list.
        if (value != null) {
            for (Point2D p : value) {
                array.add(new Point2DDoublePersistenceValue(new Point2DDoubleReadWriter(p)));
            }
        }
        return array;
    }

    @Override
    public Persistentable newElement() {
        return  new Point2DDoublePersistenceValue(new Point2DDoubleReadWriter());
    }

    private static class Point2DDoubleReadWriter implements ValueReadWriter<Point2D> {

        private Point2D.Double point;

        public Point2DDoubleReadWriter() {
            point = new Point2D.Double();
        }

        public Point2DDoubleReadWriter(Point2D point) {
            this.point = new Point2D.Double();
            this.point.setLocation(point);
        }

        public Point2D read() {
            return point;
        }

        public void write(Point2D value) {
            point.setLocation(value);
        }
    }
}
