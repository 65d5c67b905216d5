/*
 * Writes extension data as an "extension-data" element using the nested map and list encoding; an
 * empty map writes nothing.
 */
package jp.drarelor.inkpod.serialize;

import java.util.Map;

public class ExtensionDataSerializer extends MapListValueSerializer {
    public static final String ELEMENT_EXTENSION_DATA = "extension-data";

    public ExtensionDataSerializer(Map<String, Object> extensionData) {
        super(ELEMENT_EXTENSION_DATA, extensionData);
    }
}
