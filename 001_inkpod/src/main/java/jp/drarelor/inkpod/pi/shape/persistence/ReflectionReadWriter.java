/*
 * Reads and writes one named property of a target object through PropertyUtils. At construction it
 * checks that the property's type fits the expected type. Every checked reflection failure,
 * whether in the constructor, read or write, is rethrown wrapped in
 * PropertyEditorRuntimeException, so callers deal with a single unchecked exception type.
 */
package jp.drarelor.inkpod.pi.shape.persistence;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import jp.drarelor.inkpod.editor.PropertyEditorRuntimeException;
import jp.drarelor.inkpod.util.PropertyUtils;

/**
 * リフレクションで対象プロパティの読み書きを行う
 */
public class ReflectionReadWriter<V> implements ValueReadWriter<V> {

    /**
     * Maps each wrapper class to its primitive type, so that an expected wrapper such as Long also
     * accepts a property declared as long.
     */
    private static final Map<Class, Class> primitiveWrapperTypeMap;
    static {
        primitiveWrapperTypeMap = new HashMap<Class, Class>();
        primitiveWrapperTypeMap.put(Boolean.class, boolean.class);
        primitiveWrapperTypeMap.put(Character.class, char.class);
        primitiveWrapperTypeMap.put(Byte.class, byte.class);
        primitiveWrapperTypeMap.put(Short.class, short.class);
        primitiveWrapperTypeMap.put(Integer.class, int.class);
        primitiveWrapperTypeMap.put(Long.class, long.class);
        primitiveWrapperTypeMap.put(Float.class, float.class);
        primitiveWrapperTypeMap.put(Double.class, double.class);
    }

    private Object object;

    private String name;

    public ReflectionReadWriter(Object object, String name, Class<V> type) {
        this.object = object;
        this.name = name;

        try {
            Class<?> c = PropertyUtils.getPropertyType(object.getClass(), name);
            // Take Double.class expected for a property of type double. Double is not assignable
            // from double, but the map gives double.class, which is assignable from itself, so the
            // check passes. A property of type int fails both checks and throws.
            if (! type.isAssignableFrom(c)) {
                Class<?> wrapper = primitiveWrapperTypeMap.get(type);
                if (wrapper == null || !(wrapper.isAssignableFrom(c))) {
                    throw new PropertyEditorRuntimeException("invalid property type: " + c + "(expect: " + type + ")");
                }
            }
        } catch (SecurityException e) {
            throw new PropertyEditorRuntimeException(e);
        } catch (NoSuchMethodException e) {
            throw new PropertyEditorRuntimeException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public V read() {
        try {
            return (V) PropertyUtils.getPropertyValue(object, name);
        } catch (SecurityException e) {
            throw new PropertyEditorRuntimeException(e);
        } catch (IllegalArgumentException e) {
            throw new PropertyEditorRuntimeException(e);
        } catch (NoSuchMethodException e) {
            throw new PropertyEditorRuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new PropertyEditorRuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new PropertyEditorRuntimeException(e);
        }
    }

    public void write(V value) {
        try {
            PropertyUtils.setPropertyValue(object, name, value);
        } catch (SecurityException e) {
            throw new PropertyEditorRuntimeException(e);
        } catch (IllegalArgumentException e) {
            throw new PropertyEditorRuntimeException(e);
        } catch (NoSuchMethodException e) {
            throw new PropertyEditorRuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new PropertyEditorRuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new PropertyEditorRuntimeException(e);
        }
    }
}
