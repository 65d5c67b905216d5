/*
 * Writes a map of extension data as an "extension-data" element, with the entry layout left to
 * MapListValueSerializer.
 */
package jp.drarelor.inkpod.model.serialize;

import java.util.Map;

public class ExtensionDataSerializer extends MapListValueSerializer {
	
	public static final String ELEMENT_EXTENSION_DATA = "extension-data";

	public ExtensionDataSerializer(Map<String, Object> extensionData) {
		super(ELEMENT_EXTENSION_DATA, extensionData);
	}
}
