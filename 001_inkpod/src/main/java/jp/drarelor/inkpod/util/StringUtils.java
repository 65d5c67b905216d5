/*
 * Small string helpers: a joiner with a fixed separator, lower-case hex encoding of bytes and its
 * inverse, a log form that expands arrays, and a null-safe equality test.
 */
package jp.drarelor.inkpod.util;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Utils about strings.
 */
public class StringUtils {

    /**
     * Digit for each value from 0 to 15, indexed by a 4-bit value.
     */
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * Joins the elements of a collection with a separator.
     */
    public static class Joiner {
        private final String separator;

        Joiner(String separator) {
            this.separator = separator;
        }

        /**
         * The separator goes only between items: [a, b, c] with ", " gives "a, b, c". No items
         * gives "", and a null item appears as "null".
         */
        public String join(Iterable<?> parts) {
            StringBuilder sb = new StringBuilder();
            Iterator<?> it = parts.iterator();
            while (it.hasNext()) {
                sb.append(it.next());
                if (it.hasNext()) {
                    sb.append(separator);
                }
            }
            return sb.toString();
        }
    }

    public static Joiner joiner(String separator) {
        return new Joiner(separator);
    }

    /**
     * Two lower-case hex digits a byte.
     */
    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask undoes sign extension: byte -1 shifts to -1, and & 0x0f gives 15, so the
            // byte becomes "ff".
            sb.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * Reverse of toHexString.
     * @throws IllegalArgumentException if the text is not an even count of hex digits
     */
    public static byte[] fromHexString(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd length: " + hex);
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Character.digit also accepts upper-case digits, so "FF" decodes as well as "ff".
            int hi = Character.digit(hex.charAt(i * 2), 16);
            int lo = Character.digit(hex.charAt(i * 2 + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("not a hex string: " + hex);
            }
            // The cast wraps values above 127: "ff" gives 255, stored as -1.
            bytes[i] = (byte) ((hi << 4) | lo);
        }
        return bytes;
    }

    /**
     * String form of a value for logs; arrays show their elements.
     */
    public static String toString(Object value) {
        if (value instanceof Object[]) {
            return Arrays.deepToString((Object[]) value);
        }
        if (value != null && value.getClass().isArray()) {
            // Primitive arrays are wrapped in an Object array for deepToString, and the outer
            // brackets are then removed. An int array of 1, 2 gives "[[1, 2]]", which becomes "[1,
            // 2]".
            return Arrays.deepToString(new Object[] {value}).replaceAll("^\\[|\\]$", "");
        }
        return String.valueOf(value);
    }

    public static boolean equals(String a, String b) {
        // Two nulls are equal; null and any non-null string are not.
        return a == null ? b == null : a.equals(b);
    }
}
