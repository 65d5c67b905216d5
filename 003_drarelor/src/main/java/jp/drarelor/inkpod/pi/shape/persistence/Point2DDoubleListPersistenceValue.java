/*
 * Persists a List<Point2D> property in the same way as the array version, as a sequence of
 * composite x/y elements. The element conversion and the private read-writer are the same. The
 * only difference is that loaded points are returned as a new ArrayList rather than an array, so
 * any Point2D subtype is accepted.
 */
package jp.drarelor.inkpod.pi.shape.persistence;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

public class Point2DDoubleListPersistenceValue extends AbstractPersistenceArray<List<Point2D>>{


    public Point2DDoubleListPersistenceValue(ValueReadWriter<List<Point2D>> readWriter) {
        super(readWriter);
    }


    @Override
    protected List<Point2D> createNativeArray(List<Persistentable> array) {
        List<Point2D> list = new ArrayList<>();
        for (Persistentable elem : array) {
            Point2DPersistenceValue v = (Point2DPersistenceValue)elem;
            Point2D p = v.getPropertyValue();
            list.add(p);
        }
        return list;
    }

    @Override
    protected List<Persistentable> createPersistentableArray(List<Point2D> value) {
        List<Persistentable> array = new ArrayList<>();
        // A null list is saved as an empty sequence.
        if (value != null) {
            for (Point2D p : value) {
                // Each point is copied into a fresh Point2D.Double, so later changes to the source
                // list's points do not affect the saved elements.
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
     * write copies the coordinates into the owned point rather than keeping the argument.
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
