/*
 * Converts a single property value between its object form and a string, reading and writing the
 * object through a ValueReadWriter. The read-writer is either supplied directly or built by
 * reflection from a target object and a property name. getValue reads the object and formats it
 * with toString, and setValue parses the string according to the declared type and writes the
 * result. multiline is only reported to callers, while nullable also changes what isEmpty returns.
 */
package jp.drarelor.inkpod.pi.shape.persistence;

import java.awt.Color;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

import jp.drarelor.common.xml.DateFormatUtil;

/**
 * Primitive type(int, float...) values and Wrapper(Integer, Float...) are 
 * decoded as this class.
 *
 * @param <V> Value type
 */
public class BasicPropertyValue<V> extends AbstractPersistenceValue {

    /**
     * Declared value type; it selects the parse branch and decides whether a null value may be
     * formatted.
     */
    private Class<?> type;
    private ValueReadWriter<V> readWriter;
    private boolean multiline = false;
    private boolean nullable = false;
    
    public BasicPropertyValue(ValueReadWriter<V> readWriter, Class<V> type) {
        this(readWriter, type, false, false);
    }

    public BasicPropertyValue(ValueReadWriter<V> readWriter, Class<V> type, boolean multiline) {
        this(readWriter, type, multiline, false);
    }

    public BasicPropertyValue(ValueReadWriter<V> readWriter, Class<V> type, boolean multiline, boolean nullable) {
        this.type = type;
        this.readWriter = readWriter;
        this.multiline = multiline;
        this.nullable = nullable;
    }
    
    public BasicPropertyValue(Object object, String name, Class<V> type) {
        this(object, name, type, false, false);
    }

    public BasicPropertyValue(Object object, String name, Class<V> type, boolean multiline) {
        this(object, name, type, multiline, false);
    }

    /**
     * Reflective form: the named property on object is read and written through a
     * ReflectionReadWriter of the same type.
     */
    public BasicPropertyValue(Object object, String name, Class<V> type, boolean multiline, boolean nullable) {
        this.type = type;
        this.readWriter = new ReflectionReadWriter<V>(object, name, type);
        this.multiline = multiline;
        this.nullable = nullable;
    }

    @Override
    public boolean isMultiline() {
        return multiline;
    }

    @Override
    public boolean isNullable() {
        return nullable;
    }

    @Override
    public boolean isEmpty() {
        // A nullable value is never empty; otherwise it is empty exactly when the read value is
        // null.
        return !isNullable() ? readWriter.read() == null : false;
    }

    @Override
    public String getValue() {
        // Reads on every call, so the string always reflects the current state of the target.
        return toString(readWriter.read());
    }

    @Override
    public void setValue(String stringPresentationValue) {
        // Unchecked cast: parseValue must return a type matching V; char types yield a Character.
        this.readWriter.write((V) parseValue(stringPresentationValue));
    }
    
    
    protected Object parseValue(String stringPresentationValue) {
        // Null text yields null before any type check.
        if (stringPresentationValue == null) {
            return null;
        }
        
        // Each branch matches the exact declared class, primitive and wrapper alike, and returns a
        // boxed value. The number parsers throw NumberFormatException on text they cannot read,
        // such as "1.5" for an int type.
        if (String.class.isAssignableFrom(type)) {
            return stringPresentationValue;
        } else if (char.class.isAssignableFrom(type)) {
            // Empty input gives null and longer input is cut to its first character, e.g. "abc"
            // becomes 'a'.
            if (stringPresentationValue.isEmpty()) {
                return null;
            } else {
                return stringPresentationValue.charAt(0);
            }
        } else if (Character.class.isAssignableFrom(type)) {
            if (stringPresentationValue.isEmpty()) {
                return null;
            } else {
                return stringPresentationValue.charAt(0);
            }
        } else if (int.class.isAssignableFrom(type)) {
            return Integer.parseInt(stringPresentationValue);
        } else if (Integer.class.isAssignableFrom(type)) {
            return Integer.parseInt(stringPresentationValue);
        } else if (long.class.isAssignableFrom(type)) {
            return Long.parseLong(stringPresentationValue);
        } else if (Long.class.isAssignableFrom(type)) {
            return Long.parseLong(stringPresentationValue);
        } else if (short.class.isAssignableFrom(type)) {
            return Short.parseShort(stringPresentationValue);
        } else if (Short.class.isAssignableFrom(type)) {
            return Short.parseShort(stringPresentationValue);
        } else if (byte.class.isAssignableFrom(type)) {
            return Byte.parseByte(stringPresentationValue);
        } else if (Byte.class.isAssignableFrom(type)) {
            return Byte.parseByte(stringPresentationValue);
        } else if (boolean.class.isAssignableFrom(type)) {
            // Any text other than "true", in any letter case, parses as false, so this branch
            // never fails on bad input.
            return Boolean.parseBoolean(stringPresentationValue);
        } else if (Boolean.class.isAssignableFrom(type)) {
            return Boolean.parseBoolean(stringPresentationValue);
        } else if (double.class.isAssignableFrom(type)) {
            return Double.parseDouble(stringPresentationValue);
        } else if (Double.class.isAssignableFrom(type)) {
            return Double.parseDouble(stringPresentationValue);
        } else if (float.class.isAssignableFrom(type)) {
            return Float.parseFloat(stringPresentationValue);
        } else if (Float.class.isAssignableFrom(type)) {
            return Float.parseFloat(stringPresentationValue);
        } else if (Color.class.isAssignableFrom(type)) {
            return ValueParseUtils.parseColor(stringPresentationValue);
        } else if (Date.class.isAssignableFrom(type)) {
            return ValueParseUtils.parseDateTime(stringPresentationValue);
        } else if (Enum.class.isAssignableFrom(type)) {
            // Matches a constant by its exact name; an unknown name throws
            // IllegalArgumentException.
            return Enum.valueOf((Class<Enum>) type, stringPresentationValue);
        } else {
            // Types without a branch, such as arrays or Point2D, are rejected at parse time.
            throw new PersistenceRuntimeException("Unknown property type: " + type);
        }
    }
    
    protected String toString(Object value) {
        if (value == null) {
            // Null on a primitive type is an error, while other types write null as the empty
            // string.
            if (type.isPrimitive()) {
                throw new PersistenceRuntimeException("primitive type can not be null");
            } else {
                return "";
            }
        } else if (value instanceof Enum) {
            Enum e = (Enum) value;
            return e.name();
        } else if (value instanceof Color) {
            // getRGB packs alpha as well, so opaque red becomes "ffff0000". Leading zeros are not
            // padded, so fully transparent black becomes "0".
            return Integer.toHexString(((Color) value).getRGB());
        } else if (value instanceof Date) {
            return DateFormatUtil.format((Date) value);
        } else if (value instanceof Double||
                   value instanceof Float) {
            // A fixed locale keeps the output independent of the default locale. With no grouping
            // and 0 to 16 fraction digits, 3.0 becomes "3" and 1234.5 becomes "1234.5".
            NumberFormat format = NumberFormat.getNumberInstance(Locale.JAPAN);
            format.setMinimumFractionDigits(0);
            format.setMaximumFractionDigits(16);
            format.setGroupingUsed(false);
            return format.format(value);
        } else {
            // All other values, including integers, booleans and strings, use their own toString.
            return value.toString();
        }
    }

}
