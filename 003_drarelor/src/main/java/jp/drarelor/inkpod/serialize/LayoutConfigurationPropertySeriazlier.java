/*
 * Writes a layout configuration map as a "property" element with a name attribute, using the
 * nested map and list encoding.
 */
package jp.drarelor.inkpod.serialize;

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
    protected void writeMapEntries(XMLSerializerWriter writer,
            Map<String, Object> map) throws IOException {
        // The name goes on the element before any entry is written. Since an empty map writes no
        // element at all, it also writes no name.
        writer.writeAttribute(new Attribute("name", name));
        super.writeMapEntries(writer, map);
    }
}
