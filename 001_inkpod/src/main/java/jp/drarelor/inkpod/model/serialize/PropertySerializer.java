/*
 * Writes one property element with a name attribute and, by default, a value attribute holding the
 * value already turned into text at construction. Each public constructor fixes how one type
 * becomes text. Subclasses use the name-only constructor and override serializeValue to write
 * child elements or text instead. serialize writes the start tag, the name attribute, then
 * serializeValue, then the end tag.
 */
package jp.drarelor.inkpod.model.serialize;

import java.awt.Color;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

import jp.drarelor.common.xml.Attribute;
import jp.drarelor.common.xml.DateFormatUtil;
import jp.drarelor.common.xml.ElementSerializer;
import jp.drarelor.common.xml.XMLSerializerWriter;

public class PropertySerializer implements ElementSerializer {

    public static final String ELEMENT_NAME = "property";

    private String name;
    private String value;

    public PropertySerializer(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public PropertySerializer(String name, long value) {
        this.name = name;
        this.value = Long.toString(value);
    }

    public PropertySerializer(String name, int value) {
        this.name = name;
        this.value = Integer.toString(value);
    }

    public PropertySerializer(String name, short value) {
        this.name = name;
        this.value = Short.toString(value);
    }

    public PropertySerializer(String name, boolean value) {
        this.name = name;
        this.value = Boolean.toString(value);
    }

    public PropertySerializer(String name, double value) {
        this.name = name;
        // Locale.JAPAN fixes the decimal separator to a point whatever the default locale is. With
        // grouping off, 12345.5 is written as 12345.5, not 12,345.5. The number format's default
        // maximum of three fraction digits still applies: 1.23456 becomes 1.235, and 2.0 becomes
        // 2.
        NumberFormat f = NumberFormat.getNumberInstance(Locale.JAPAN);
        f.setMinimumFractionDigits(0);
        f.setGroupingUsed(false);
        this.value = f.format(value);
    }

    public PropertySerializer(String name, Color value) {
        this.name = name;
        // getRGB includes alpha in the top byte, so opaque red gives ffff0000. Leading zeros are
        // not padded, so fully transparent black is written as just 0.
        this.value = Integer.toHexString(value.getRGB());
    }

    public PropertySerializer(String name, Date value) {
        this.name = name;
        this.value = DateFormatUtil.format(value);
    }

    /**
     * コンストラクタ。
     * @param name プロパティ名。
     */
    protected PropertySerializer(String name) {
        this.name = name;
        // A null value means the default serializeValue writes no value attribute, leaving the
        // element with only its name.
        this.value = null;
    }

    public String getElementName() {
        return ELEMENT_NAME;
    }

    protected String getValue() {
        return this.value;
    }

    /**
     * 作成中の XML ストリーム要素内に値を出力する。
     * @param writer 出力先 XML ストリーム。
     * @throws IOException 入出力例外。
     */
    public void serialize(XMLSerializerWriter writer) throws IOException {
        writer.writeStartTag(ELEMENT_NAME);
        writer.writeAttribute(new Attribute("name", name));
        serializeValue(writer);
        writer.writeEndTag();
    }

    /**
     * XML ストリームに直接値を出力する。(オーバーライド対象)
     * @param writer 出力先 XML ストリーム。
     * @throws IOException 入出力例外。
     */
    protected void serializeValue(XMLSerializerWriter writer) throws IOException {
        // This null check lets name-only subclasses that do not override this method produce an
        // element with just a name attribute.
        if (this.value != null)
            writer.writeAttribute(new Attribute("value", this.value));
    }
}
