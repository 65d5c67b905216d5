/*
 * Writes one named value as a "property" element with name and value attributes. Each typed
 * constructor turns its value into a string up front, so serialize only deals with strings.
 * Subclasses keep the element and the name attribute but override serializeValue to write nested
 * content, as PointPropertySerializer does.
 */
package jp.drarelor.inkpod.serialize;

import java.awt.Color;
import java.io.IOException;
import java.util.Date;

import jp.drarelor.common.xml.Attribute;
import jp.drarelor.common.xml.DateFormatUtil;
import jp.drarelor.common.xml.ElementSerializer;
import jp.drarelor.common.xml.XMLSerializerWriter;

/**
 * マップ上のオブジェクト要素のプロパティをXML形式に直列化するためのクラス。
 *
 */
public class PropertySerializer implements ElementSerializer {

	/**
	 * プロパティ要素。
	 */
	public static final String ELEMENT_NAME = "property";

	private String name;
	private String value;

	public PropertySerializer(String name, String value){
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
		this.value = Double.toString(value);
	}

	public PropertySerializer(String name, Color value) {
		this.name = name;
		// getRGB packs alpha into the top byte, so opaque red becomes "ffff0000". toHexString
		// drops leading zero digits, so fully transparent black gives just "0".
		this.value = Integer.toHexString(value.getRGB());
	}

	public PropertySerializer(String name, Date value) {
		this.name = name;
		this.value = DateFormatUtil.format(value);
	}

	/**
	 * For subclasses that write their own content: value stays null, so the default serializeValue
	 * adds no value attribute.
	 */
	protected PropertySerializer(String name) {
		this.name = name;
		this.value = null;
	}

	@Override
	public String getElementName() {
		return ELEMENT_NAME;
	}

	protected String getValue() {
		return value;
	}

	@Override
	public void serialize(XMLSerializerWriter writer) throws IOException {
		writer.writeStartTag(ELEMENT_NAME);

		writer.writeAttribute(new Attribute("name", name));
		serializeValue(writer);

		writer.writeEndTag();
	}

	protected void serializeValue(XMLSerializerWriter writer) throws IOException {
		// A null value, whether from this constructor or from a null String argument, leaves out
		// the value attribute entirely.
		if (value != null)
			writer.writeAttribute(new Attribute("value", value));
	}

}
