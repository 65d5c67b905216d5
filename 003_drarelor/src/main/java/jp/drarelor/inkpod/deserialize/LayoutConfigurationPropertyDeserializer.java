/*
 * Collects the entry children of a property element into a string-keyed map, using the entry
 * handling inherited from MapListValueDeserializer, and hands the filled map to the subclass's
 * readMap once the element closes.
 */
package jp.drarelor.inkpod.deserialize;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.SAXException;

public abstract class LayoutConfigurationPropertyDeserializer extends MapListValueDeserializer implements PropertyDeserializer {
    public LayoutConfigurationPropertyDeserializer() {
        this(new HashMap<String, Object>());
    }

    public LayoutConfigurationPropertyDeserializer(Map<String, Object> map) {
        super("property", map);
    }

    @Override
    public boolean isNullable() {
        return false;
    }

    @Override
    public void readValue(String value) throws SAXException {
        // 処理無し
    }

    @Override
    public void endElement() {
        super.endElement();

        // readMap runs after the parent's endElement, so it sees every entry already stored in the
        // map.
        this.readMap(this.getMap());
    }

    protected abstract void readMap(Map<String, Object> map);
}
