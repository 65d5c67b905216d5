/*
 * Persists a LineStroke as a composite value with four sub-properties: cap, join, miterLimit and
 * dash. When saving, each sub-property reads straight from the current LineStroke. When loading,
 * each write goes only into a private buffer field, and toPropertyValue then builds a new
 * LineStroke from those buffered values. The buffered fields are the only state shared between the
 * sub-property writers and toPropertyValue.
 */
package jp.drarelor.inkpod.pi.shape.persistence;

import jp.drarelor.inkpod.pi.shape.LineStroke;

/**
 * LineStrokeを保存/読込するPropertyValue実装.
 * LineStrokeのプロパティと一致したプロパティ構成を持つので, LineStrokeクラスに変更が入った場合は追随して下さい
 * 
 */
public class LineStrokePersistenceValue extends AbstractCompositionPersistenceValue<LineStroke> {

    /**
     * These fields are write buffers only, and reads never consult them. Any sub-property not
     * loaded keeps its default: null, 0, or null for dash.
     */
    private LineStroke.Cap cap;
    private LineStroke.Join join;
    private float miterLimit;
    private float[] dash = null;

    public LineStrokePersistenceValue(Object object, String propertyName) {
        this(new ReflectionReadWriter<>(object, propertyName, LineStroke.class));
    }

    public LineStrokePersistenceValue(ValueReadWriter<LineStroke> readWriter) {
        super(readWriter);
        addProperty("cap", new BasicPropertyValue<>(new ValueReadWriter<LineStroke.Cap>() {
            @Override
            public void write(LineStroke.Cap value) {
                LineStrokePersistenceValue.this.cap = value;
            }

            @Override
            public LineStroke.Cap read() {
                return getPropertyValue().getCap();
            }
        }, LineStroke.Cap.class));
        addProperty("join", new BasicPropertyValue<>(new ValueReadWriter<LineStroke.Join>() {
            @Override
            public void write(LineStroke.Join value) {
                LineStrokePersistenceValue.this.join = value;
            }

            @Override
            public LineStroke.Join read() {
                return getPropertyValue().getJoin();
            }
        }, LineStroke.Join.class));
        addProperty("miterLimit", new BasicPropertyValue<>(new ValueReadWriter<Float>() {
            @Override
            public void write(Float value) {
                // The value must be non-null, because unboxing a null Float throws
                // NullPointerException.
                LineStrokePersistenceValue.this.miterLimit = value.floatValue();
            }

            @Override
            public Float read() {
                return getPropertyValue().getMiterLimit();
            }
        }, Float.class));
        addProperty("dash", new FloatArrayPersistenceValue(new ValueReadWriter<float[]>() {
            @Override
            public void write(float[] value) {
                // A dash array that is null or has length 0 is stored as null. For example, an
                // empty array and a missing one produce the same LineStroke.
                if (value != null && value.length > 0) {
                    LineStrokePersistenceValue.this.dash = value;
                } else {
                    LineStrokePersistenceValue.this.dash = null;
                }
            }

            @Override
            public float[] read() {
                return getPropertyValue().getDash();
            }
        }));
    }

    @Override
    protected LineStroke toPropertyValue() {
        // A new LineStroke is created on every call from the values buffered so far.
        return new LineStroke(cap, join, miterLimit, dash);
    }
}
