/*
 * Turns the text of XML attributes and elements into booleans, numbers, colours and dates. Every
 * parse failure, null included, becomes a SAXException that names the bad text, so the SAX parse
 * stops with a clear message.
 */
package jp.drarelor.common.xml;

import java.awt.Color;
import java.text.ParseException;
import java.util.Date;

import org.xml.sax.SAXException;

/**
 * Parses attribute and text values read from XML; a malformed value becomes a SAXException.
 */
public class DeserializeUtil {
    private DeserializeUtil() {
    }

    public static boolean parseBoolean(String value) throws SAXException {
        // Case does not matter, so "TRUE" and "False" are accepted; anything else, including null
        // and "1", falls through to the exception.
        if ("true".equalsIgnoreCase(value)) {
            return true;
        } else if ("false".equalsIgnoreCase(value)) {
            return false;
        }
        throw new SAXException("invalid boolean value: " + value);
    }

    public static int parseInt(String value) throws SAXException {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new SAXException("invalid int value: " + value, e);
        }
    }

    public static long parseLong(String value) throws SAXException {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new SAXException("invalid long value: " + value, e);
        }
    }

    public static float parseFloat(String value) throws SAXException {
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException | NullPointerException e) {
            throw new SAXException("invalid float value: " + value, e);
        }
    }

    public static double parseDouble(String value) throws SAXException {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException | NullPointerException e) {
            throw new SAXException("invalid double value: " + value, e);
        }
    }

    /**
     * Reads a colour written as the hex of its ARGB int (e.g. "ffff0000"); six digits are opaque.
     */
    public static Color parseColor(String value) throws SAXException {
        try {
            if (value.startsWith("#")) {
                value = value.substring(1);
            }
            // Up to six digits are read as RGB: new Color(int) drops any alpha bits and makes the
            // colour opaque, so "ff0000" is opaque red.
            if (value.length() <= 6) {
                return new Color(Integer.parseInt(value, 16));
            }
            // Longer text is parsed as a long because "ffff0000" is above Integer.MAX_VALUE; the
            // cast keeps the low 32 bits, giving alpha ff and red ff.
            return new Color((int) Long.parseLong(value, 16), true);
        } catch (NumberFormatException | NullPointerException e) {
            throw new SAXException("invalid color value: " + value, e);
        }
    }

    /**
     * Reads a date written by {@link DateFormatUtil#format}, with or without milliseconds.
     */
    public static Date parseDateTime(String value) throws SAXException {
        try {
            return DateFormatUtil.parse(XMLWriter.DATE_TIME_MSEC_FORMAT_STRING, value);
        } catch (ParseException e) {
            try {
                // Fallback for text written without milliseconds.
                return DateFormatUtil.parse("yyyy/MM/dd HH:mm:ss Z", value);
            } catch (ParseException e2) {
                throw new SAXException("invalid date value: " + value, e2);
            }
        } catch (NullPointerException e) {
            // A null value makes SimpleDateFormat.parse throw NullPointerException.
            throw new SAXException("invalid date value: null", e);
        }
    }
}
