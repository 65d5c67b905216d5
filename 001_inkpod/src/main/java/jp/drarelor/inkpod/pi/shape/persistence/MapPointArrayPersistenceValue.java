/*
 * Converts between a MapPoint array and a list of MapPointPersistenceValue elements, one element
 * per point. Going out, each point is wrapped in a read-writer that holds its own MapPoint. Coming
 * in, createNativeArray collects each element's current value, in list order, into a new array.
 */
package jp.drarelor.inkpod.pi.shape.persistence;

import java.util.ArrayList;
import java.util.List;

import jp.drarelor.inkpod.model.MapPoint;

public class MapPointArrayPersistenceValue extends AbstractPersistenceArray<MapPoint[]> {


    public MapPointArrayPersistenceValue(Object object, String name) {
        this(new ReflectionReadWriter<MapPoint[]>(object, name, MapPoint[].class));
    }

    public MapPointArrayPersistenceValue(ValueReadWriter<MapPoint[]> readWriter) {
        super(readWriter);
    }

    @Override
    protected MapPoint[] createNativeArray(List<Persistentable> array) {
        List<MapPoint> list = new ArrayList<MapPoint>();
        for (Persistentable elem : array) {
            // The cast needs each element to be a MapPointPersistenceValue, as made by
            // createPersistentableArray or newElement; any other kind throws ClassCastException.
            MapPointPersistenceValue v = (MapPointPersistenceValue) elem;
            MapPoint p = v.getPropertyValue();
            list.add(p);
        }
        return list.toArray(new MapPoint[list.size()]);
    }

    @Override
    protected List<Persistentable> createPersistentableArray(MapPoint[] value) {
        List<Persistentable> array = new ArrayList<Persistentable>();
        // A null array yields an empty element list rather than an error.
        if (value != null) {
            for (MapPoint p : value) {
                array.add(new MapPointPersistenceValue(new MapPointReadWriter(p)));
            }
        }
        return array;
    }

    @Override
    public Persistentable newElement() {
        return  new MapPointPersistenceValue(new MapPointReadWriter());
    }

    /**
     * Point holder for one element; it works on a MapPoint it owns, set through setLocation, and
     * never on the caller's instance.
     */
    private static class MapPointReadWriter implements ValueReadWriter<MapPoint> {

        private MapPoint point;

        public MapPointReadWriter() {
            point = new MapPoint();
        }

        public MapPointReadWriter(MapPoint point) {
            this.point = new MapPoint();
            this.point.setLocation(point);
        }

        public MapPoint read() {
            return point;
        }

        public void write(MapPoint value) {
            point.setLocation(value);
        }
    }
}
