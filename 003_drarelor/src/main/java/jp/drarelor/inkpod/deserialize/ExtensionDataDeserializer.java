/*
 * Reads the "extension-data" element into the extension storage obtained from the given map model,
 * using the list and map value handling of its base.
 */
package jp.drarelor.inkpod.deserialize;

import jp.drarelor.inkpod.model.map.MapModel;

import org.xml.sax.Attributes;

public class ExtensionDataDeserializer extends MapListValueDeserializer {

    public ExtensionDataDeserializer(MapModel model, Attributes attributes) {
        super("extension-data", model.getExtensionStorage());
    }

}
