/*
 * Persists a MapPoint as two long properties, x and y. Reading takes the public x and y fields of
 * the current MapPoint. Writing stores into the x and y fields here, and toPropertyValue builds a
 * new MapPoint from them. A coordinate that was never written therefore comes back as 0, and each
 * call returns a fresh point.
 */
package jp.drarelor.inkpod.pi.shape.persistence;

import jp.drarelor.inkpod.model.MapPoint;

/**
 * 座標情報の永続化値
 * 
 */
public class MapPointPersistenceValue extends AbstractCompositionPersistenceValue<MapPoint> {

    private long x;

    private long y;

    public MapPointPersistenceValue(Object object, String name) {
        this(new ReflectionReadWriter<MapPoint>(object, name, MapPoint.class));
    }

    public MapPointPersistenceValue(ValueReadWriter<MapPoint> readWriter) {
        super(readWriter);
        addProperty("x", new BasicPropertyValue<Long>(Long.class, new ValueReadWriter<Long>() {

            public void write(Long value) {
                x = value;
            }

            public Long read() {
                return getPropertyValue().x;
            }
        }));
        addProperty("y", new BasicPropertyValue<Long>(Long.class, new ValueReadWriter<Long>() {

            public void write(Long value) {
                y = value;
            }

            public Long read() {
                return getPropertyValue().y;
            }
        }));
    }

    @Override
    protected MapPoint toPropertyValue() {
        return new MapPoint(x, y);
    }

}
