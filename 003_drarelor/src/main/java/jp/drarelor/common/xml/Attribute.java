/*
 * Holds one name and value pair as immutable text; the int and long constructors store the
 * number's decimal text.
 */
package jp.drarelor.common.xml;

/**
 * One attribute of an element: a name and its (unescaped) value.
 */
public class Attribute {
    private final String name;
    private final String value;

    public Attribute(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public Attribute(String name, long value) {
        // String.valueOf gives plain decimal text, so 1234567890123L is stored as "1234567890123".
        this(name, String.valueOf(value));
    }

    public Attribute(String name, int value) {
        this(name, String.valueOf(value));
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
