/*
 * Maps a LineStroke to four persisted properties: cap, join, miterLimit and dash. Each read
 * callback takes its value from the current LineStroke returned by getPropertyValue. Each write
 * callback only stores into a field of this object. toPropertyValue then builds a new LineStroke
 * from those four fields, so it sees only what was written before it runs. A property that was
 * never written defaults to null for cap, join and dash, and to zero for miterLimit.
 */
package jp.drarelor.inkpod.pi.shape.persistence;

import jp.drarelor.inkpod.pi.shape.LineStroke;

/**
 * 線種設定項目の永続層
 * 
 */
public class LineStrokePersistenceValue extends AbstractCompositionPersistenceValue<LineStroke> {

    /**
     * The fields from here down hold the values written during loading until toPropertyValue
     * combines them into a stroke.
     */
    private LineStroke.Cap cap;

    private LineStroke.Join join;

    private float miterLimit;

    private float[] dash = null;

    public LineStrokePersistenceValue(Object object, String name) {
        this(new ReflectionReadWriter<LineStroke>(object, name, LineStroke.class));
    }

    public LineStrokePersistenceValue(ValueReadWriter<LineStroke> readWriter) {
        super(readWriter);
        addProperty("cap", new BasicPropertyValue<LineStroke.Cap>(LineStroke.Cap.class,
                new ValueReadWriter<LineStroke.Cap>() {

                    public void write(LineStroke.Cap value) {
                        cap = value;
                    }

                    public LineStroke.Cap read() {
                        return getPropertyValue().getCap();
                    }
                }));
        addProperty("join", new BasicPropertyValue<LineStroke.Join>(LineStroke.Join.class,
                new ValueReadWriter<LineStroke.Join>() {

                    public void write(LineStroke.Join value) {
                        join = value;
                    }

                    public LineStroke.Join read() {
                        return getPropertyValue().getJoin();
                    }
                }));
        addProperty("miterLimit", new BasicPropertyValue<Float>(Float.class,
                new ValueReadWriter<Float>() {

                    public void write(Float value) {
                        miterLimit = value;
                    }

                    public Float read() {
                        return getPropertyValue().getMiterLimit();
                    }
                }));
        // An empty dash array is stored as null, the same as a missing one, so float[0] and null
        // both give a stroke built with a null dash.
        addProperty("dash", new FloatArrayPersistenceValue(new ValueReadWriter<float[]>(){
        	public void write(float[] value) {
                if (value != null && value.length > 0) {
                    dash = value;
                } else {
                    dash = null;
                }
        	}
            public float[] read() {
                return getPropertyValue().getDash();
            }
        }));
    }

    @Override
    protected LineStroke toPropertyValue() {
        return new LineStroke(cap, join, miterLimit, dash);
    }

}
