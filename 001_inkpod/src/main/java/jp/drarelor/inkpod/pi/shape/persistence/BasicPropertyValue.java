/*
 * Converts one typed value to and from its stored string, reading and writing it through a
 * ValueReadWriter that is either supplied or built by reflection from an object and a property
 * name. getValue reads the value and formats it with toString, while setValue parses with
 * parseValue and then writes. The type given to the constructor picks the parse branch and decides
 * whether a null read may become an empty string. Multiline and nullable are flags reported to the
 * caller, and nullable also changes isEmpty.
 */
package jp.drarelor.inkpod.pi.shape.persistence;

import java.awt.Color;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

import jp.drarelor.common.xml.DateFormatUtil;

public class BasicPropertyValue<V> extends AbstractPersistenceValue {
	
	/**
	 * Kept as Class<?> so primitive classes such as int.class can be matched in parseValue and
	 * checked with isPrimitive in toString.
	 */
	private Class<?> type;
	private ValueReadWriter<V> readWriter;
	private boolean multiline = false;
	private boolean nullable = false;

	public BasicPropertyValue(Class<V> type, ValueReadWriter<V> readWriter) {
		this(readWriter, type, false, false);
	}
	public BasicPropertyValue(Class<V> type, ValueReadWriter<V> readWriter, boolean multiline) {
		this(readWriter, type, multiline, false);
	}
	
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

	public BasicPropertyValue(Object object, String name, Class<V> type, boolean multiline, boolean nullable) {
		this.type = type;
		this.readWriter = new ReflectionReadWriter<V>(object, name, type);
		this.multiline = multiline;
		this.nullable = nullable;
	}
	
	@Override
	public boolean isMultiline() {
		return this.multiline;
	}
	@Override
	public boolean isNullable() {
		return this.nullable;
	}
	@Override
	public boolean isEmpty() {
		// A nullable value never reports empty; otherwise it is empty exactly when the read value
		// is null.
		return !isNullable() ? readWriter.read() == null : false;
	}
	@Override
	public String getValue() {
		return toString(readWriter.read());
	}
	@Override
	public void setValue(String stringPresentationValue) {
		// The unchecked cast relies on parseValue returning an instance that matches V for the
		// stored type.
		readWriter.write((V)parseValue(stringPresentationValue));
	}

	protected Object parseValue(String stringPresentationValue) {
		// A null string is passed on as null for any type, including a primitive one.
		if (stringPresentationValue == null) {
			return null;
		}
		if (String.class.isAssignableFrom(type)) {
			return stringPresentationValue;
		}else if (char.class.isAssignableFrom(type)) {
			// An empty string gives null; otherwise only the first character is kept, so "abc"
			// becomes 'a'.
			if (stringPresentationValue.isEmpty()) {
				return null;
			}else {
				return stringPresentationValue.charAt(0);
			}
		}else if (Character.class.isAssignableFrom(type)) {
			if (stringPresentationValue.isEmpty()) {
				return null;
			}else {
				return stringPresentationValue.charAt(0);
			}
		}else if (int.class.isAssignableFrom(type)) {
			// Malformed or out-of-range text in this and the numeric branches below throws
			// NumberFormatException from the parse call, for example "300" for a byte.
			return Integer.parseInt(stringPresentationValue);
		}else if (Integer.class.isAssignableFrom(type)) {
			return Integer.parseInt(stringPresentationValue);
		}else if (long.class.isAssignableFrom(type)) {
			return Long.parseLong(stringPresentationValue);
		}else if (Long.class.isAssignableFrom(type)) {
			return Long.parseLong(stringPresentationValue);
		}else if (short.class.isAssignableFrom(type)) {
			return Short.parseShort(stringPresentationValue);
		}else if (Short.class.isAssignableFrom(type)) {
			return Short.parseShort(stringPresentationValue);
		}else if (byte.class.isAssignableFrom(type)) {
			return Byte.parseByte(stringPresentationValue);
		}else if (Byte.class.isAssignableFrom(type)) {
			return Byte.parseByte(stringPresentationValue);
		}else if (boolean.class.isAssignableFrom(type)) {
			// Boolean.parseBoolean gives true only for "true" in any letter case, and every other
			// string, including "yes", gives false.
			return Boolean.parseBoolean(stringPresentationValue);
		}else if (Boolean.class.isAssignableFrom(type)) {
			return Boolean.parseBoolean(stringPresentationValue);
		}else if (double.class.isAssignableFrom(type)) {
			return Double.parseDouble(stringPresentationValue);
		}else if (Double.class.isAssignableFrom(type)) {
			return Double.parseDouble(stringPresentationValue);
		}else if (float.class.isAssignableFrom(type)) {
			return Float.parseFloat(stringPresentationValue);
		}else if (Float.class.isAssignableFrom(type)) {
			return Float.parseFloat(stringPresentationValue);
		}else if (Color.class.isAssignableFrom(type)) {
			return ValueParseUtils.parseColor(stringPresentationValue);
		}else if (Date.class.isAssignableFrom(type)) {
			return ValueParseUtils.parseDateTime(stringPresentationValue);
		}else if (Enum.class.isAssignableFrom(type)) {
			// The text must exactly match a constant name, as produced by name() in toString;
			// otherwise Enum.valueOf throws IllegalArgumentException.
			return Enum.valueOf((Class<Enum>)type, stringPresentationValue);
		}else {
			// Any type not handled above fails here instead of being stored as text.
			throw new PersistenceRuntimeException("Unknown property type: " + type);
		}
	}
	
	protected String toString(Object value) {
		if (value == null) {
			// Outside the primitive case, an empty string is returned, which parseValue reads back
			// as "" for String, as null for char or Character, and as a NumberFormatException for
			// numbers.
			if (type.isPrimitive()) {
				throw new PersistenceRuntimeException("primitive type can not be null");
			}else {
				return "";
			}
		}else if (value instanceof Enum) {
			Enum e = (Enum)value;
			return e.name();
		}else if (value instanceof Color) {
			// Writes the ARGB int in hex with alpha included, so opaque red gives "ffff0000".
			return Integer.toHexString(((Color)value).getRGB());
		}else if (value instanceof Date) {
			return DateFormatUtil.format((Date)value);
		}else if (value instanceof Double || value instanceof Float) {
			// A fixed Japanese locale keeps the output independent of the default locale. With
			// grouping off, 1234.5 gives "1234.5" and 2.0 gives "2". The format's default limit of
			// three fraction digits still applies, so 0.12345 gives "0.123".
			NumberFormat format = NumberFormat.getNumberInstance(Locale.JAPAN);
			format.setMinimumFractionDigits(0);
			format.setGroupingUsed(false);
			return format.format(value);
		}else {
			return value.toString();
		}
	}
	
}
