/*
 * Reads the extension-data element into the model's extension storage through the list-reading
 * behavior of MapListValueDeserializer; the attributes passed in are not used.
 */
package jp.drarelor.inkpod.model.deserialize;

import jp.drarelor.inkpod.model.map.MapModel;

import org.xml.sax.Attributes;

/**
 * MapModelExtensionStorageを読み取る
 */
public class ExtensionDataDeserializer extends MapListValueDeserializer {

    /**
     * コンストラクタ
     * @param model
     * @param attributes
     */
    public ExtensionDataDeserializer(MapModel model, Attributes attributes) {
        super("extension-data", model.getExtensionStorage());
    }
}
