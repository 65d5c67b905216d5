/*
 * Does the same conversion as the Point2D array value, but for a List<Point2D>. Each point becomes
 * a Point2DDoublePersistenceValue whose private read-writer holds its own Point2D.Double copy.
 * createNativeArray collects the elements' current values into a new ArrayList, in the same order.
 */
package jp.drarelor.inkpod.pi.shape.persistence;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Point2Dリスト(座標リスト)の永続化値
 * 
 */
public class Point2DDoubleListPersistenceValue extends AbstractPersistenceArray<List<Point2D>> {

    public Point2DDoubleListPersistenceValue(
            ValueReadWriter<List<Point2D>> readWriter) {
        super(readWriter);
    }

    @Override
    protected List<Point2D> createNativeArray(List<Persistentable> array) {
        List<Point2D> list = new ArrayList<Point2D>();
        for (Persistentable elem : array) {
            // Elements must be Point2DDoublePersistenceValue instances, as built here or by
            // newElement; any others throw ClassCastException.
            Point2DDoublePersistenceValue v = (Point2DDoublePersistenceValue) elem;
            Point2D p = v.getPropertyValue();
            list.add(p);
        }
        return list;
    }

    @Override
    protected List<Persistentable> createPersistentableArray(List<Point2D> value) {
        List<Persistentable> array = new ArrayList<Persistentable>();
        // A null list yields no elements rather than failing.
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

        /**
         * Copies the coordinates into the held point, so the instance returned by read stays the
         * same object across writes.
         */
        public void write(Point2D value) {
            point.setLocation(value);
        }
    }
}
