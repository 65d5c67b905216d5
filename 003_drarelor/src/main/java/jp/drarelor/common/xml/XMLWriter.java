/*
 * Writes XML text to a java.io.Writer one element at a time, with optional pretty printing. Every
 * opening, leaf and closing tag is preceded by writeIndent (two spaces per indent level) and
 * followed by writeNewLine, and both are skipped when pretty is false. Callers keep the nesting
 * themselves: writeBeginElement must be matched by writeEndElement with the same name, and
 * incrementIndent and decrementIndent bracket the children. Text and attribute values pass through
 * escapeString, and the typed overloads first turn colors, booleans, numbers and dates into
 * strings.
 */
package jp.drarelor.common.xml;

import java.awt.Color;
import java.io.IOException;
import java.util.Date;

public class XMLWriter {
    public static final String DATE_TIME_MSEC_FORMAT_STRING = "yyyy/MM/dd HH:mm:ss.S Z";
    private java.io.Writer writer;
    private int indentLevel = 0;
    private boolean pretty = true;
    /**
     * Static, so one formatter instance is shared by every XMLWriter.
     */
    private static java.text.SimpleDateFormat dateTimeFormat =
            new java.text.SimpleDateFormat(DATE_TIME_MSEC_FORMAT_STRING);

    public XMLWriter(java.io.Writer writer) {
        this.writer = writer;
    }

    public java.io.Writer getWriter() {
        return writer;
    }

    public void setPretty(boolean pretty) {
        this.pretty = pretty;
    }

    public boolean isPretty() {
        return pretty;
    }

    public void incrementIndent() {
        indentLevel += 1;
    }

    public void decrementIndent() {
        // Clamped at zero so extra decrements never produce a negative level.
        indentLevel -= 1;
        if (indentLevel < 0) {
            indentLevel = 0;
        }
    }

    public void writeBeginElement(String tagName) throws IOException {
        writeBeginElement(tagName, new Attribute[0]);
    }

    public void writeBeginElement(String tagName, Attribute[] attributes) throws IOException {
        writeElement(tagName, attributes, false, null);
    }

    public void writeLeafElement(String tagName, Attribute[] attributes) throws IOException {
        writeElement(tagName, attributes, true, null);
    }

    public void writeLeafElement(String tagName, Attribute[] attributes, String value) throws IOException {
        writeElement(tagName, attributes, true, value);
    }

    public void writeLeafElement(String tagName, Attribute[] attributes, Color color) throws IOException {
        writeElement(tagName, attributes, true, this.color2String(color));
    }

    public void writeLeafElement(String tagName, Attribute[] attributes, boolean value) throws IOException {
        writeElement(tagName, attributes, true, String.valueOf(value));
    }

    public void writeLeafElement(String tagName, Attribute[] attributes, long value) throws IOException {
        writeElement(tagName, attributes, true, String.valueOf(value));
    }

    public void writeLeafElement(String tagName, Attribute[] attributes, double value) throws IOException {
        writeElement(tagName, attributes, true, String.valueOf(value));
    }

    public void writeLeafElement(String tagName, Attribute[] attributes, Date value) throws IOException {
        writeElement(tagName, attributes, true, dateTimeFormat.format(value));
    }

    /**
     * Picks one of three forms: a leaf with a null or empty value gives "<t a=\"v\"/>", a leaf
     * with a value gives "<t>v</t>" on one line, and a non-leaf gives only the opening "<t>" for a
     * later writeEndElement.
     */
    private void writeElement(String tagName, Attribute[] attributes, boolean leaf, String value) throws IOException {
        writeIndent();
        writer.write("<");
        writer.write(tagName);
        if (attributes.length > 0) {
            for (int i = 0; i < attributes.length; i++) {
                writer.write(" ");
                writer.write(attributes[i].getName());
                writer.write("=\"");
                // Attribute values are escaped but attribute names are written as given.
                writer.write(this.escapeString(attributes[i].getValue()));
                writer.write("\"");
            }
        }
        if (leaf && (value == null || value.length() == 0)) {
            writer.write("/>");
            this.writeNewLine();
        } else if (leaf && value != null && value.length() > 0) {
            writer.write(">");
            writer.write(this.escapeString(value));
            writer.write("</");
            writer.write(tagName);
            writer.write(">");
            this.writeNewLine();
        } else {
            writer.write(">");
            this.writeNewLine();
        }
    }

    public void writeEndElement(String tagName) throws IOException {
        writeIndent();
        writer.write("</");
        writer.write(tagName);
        writer.write(">");
        this.writeNewLine();
    }

    public void writeLeafElement(String tagName, Color color) throws IOException {
        this.writeLeafElement(tagName, this.color2String(color));
    }

    public void writeLeafElement(String tagName, boolean value) throws IOException {
        this.writeLeafElement(tagName, String.valueOf(value));
    }

    public void writeLeafElement(String tagName, long value) throws IOException {
        this.writeLeafElement(tagName, String.valueOf(value));
    }

    public void writeLeafElement(String tagName, double value) throws IOException {
        this.writeLeafElement(tagName, String.valueOf(value));
    }

    public void writeLeafElement(String tagName, Date value) throws IOException {
        this.writeLeafElement(tagName, dateTimeFormat.format(value));
    }

    /**
     * Same output as writeElement for a leaf with no attributes; a null or empty value yields
     * "<t/>".
     */
    public void writeLeafElement(String tagName, String value) throws IOException {
        writeIndent();
        if (value == null || value.length() == 0) {
            writer.write("<");
            writer.write(tagName);
            writer.write("/>");
            this.writeNewLine();
        } else {
            writer.write("<");
            writer.write(tagName);
            writer.write(">");
            writer.write(this.escapeString(value));
            writer.write("</");
            writer.write(tagName);
            writer.write(">");
            this.writeNewLine();
        }
    }
    protected String color2String(Color color) {
        // getRGB packs alpha into the high byte, so opaque red 0xFFFF0000 becomes "ffff0000";
        // toHexString drops leading zero digits.
        return Integer.toHexString(color.getRGB());
    }

    /**
     * Indexed by character code from 0 to 0xff; a non-null entry is that character's replacement,
     * and five entries are set.
     */
    private static final String[] ESCAPE_TABLE = new String[0x100];

    static {
        ESCAPE_TABLE['&'] = "&amp;";
        ESCAPE_TABLE['<'] = "&lt;";
        ESCAPE_TABLE['>'] = "&gt;";
        ESCAPE_TABLE['"'] = "&quot;";
        ESCAPE_TABLE['\''] = "&apos;";
    }

    protected String escapeString(String text) {
        // The builder is created only at the first character that needs escaping, so text without
        // such characters is returned as the same object.
        StringBuilder builder = null;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // The c <= 0xff check keeps the table lookup in range; characters above it are copied
            // as they are.
            if (c <= 0xff && ESCAPE_TABLE[c] != null) {
                if (builder == null) {
                    // Adds 12 characters of room for the longer entity forms. For example, "a&b"
                    // becomes "a&amp;b", growing from 3 to 7 characters.
                    builder = new StringBuilder(text.length() + 12);
                    // Copies the unchanged prefix that comes before the first escaped character.
                    builder.append(text, 0, i);
                    builder.append(ESCAPE_TABLE[c]);
                } else {
                    builder.append(ESCAPE_TABLE[c]);
                }
            } else if (builder != null) {
                // Once the builder exists, every unescaped character must be copied too, or it
                // would be lost from the result.
                builder.append(c);
            }
        }
        if (builder == null) {
            return text;
        } else {
            return builder.toString();
        }
    }

    protected void writeNewLine() throws IOException {
        if (!this.pretty) {
            return;
        }
        writer.write("\n");
    }

    protected void writeIndent() throws IOException {
        if (!this.pretty) {
            return;
        }

        // スペースを直接出力する
        final int n = indentLevel * 2;
        // For example, indentLevel 3 writes 6 spaces.
        for (int i = 0; i < n; i++) {
            writer.write(" ");
        }
    }
}
