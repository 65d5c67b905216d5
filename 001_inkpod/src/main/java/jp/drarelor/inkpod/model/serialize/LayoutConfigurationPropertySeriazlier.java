/*
 * Writes a map as a "property" element that carries its own name attribute, reusing
 * MapListValueSerializer for the entries.
 */
package jp.drarelor.inkpod.model.serialize;

import java.io.IOException;
import java.util.Map;

import jp.drarelor.common.xml.Attribute;
import jp.drarelor.common.xml.XMLSerializerWriter;

public class LayoutConfigurationPropertySeriazlier extends MapListValueSerializer {
	
	private String name;

	public LayoutConfigurationPropertySeriazlier(String name, Map<String, Object> map) {
		super("property", map);
		this.name = name;
	}

	@Override
	protected void writeMapEntries(XMLSerializerWriter writer, Map<String, Object> map) throws IOException {
		// The attribute is written before super adds the entries, so it sits on the property
		// element itself.
		writer.writeAttribute(new Attribute("name", name));
		super.writeMapEntries(writer, map);
	}
}
