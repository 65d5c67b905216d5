/*
 * Writes a map model as the "network-map" root element with children in a fixed order: metadata,
 * renderer policies, extension data, schema list, style palette and root objects. Extension data
 * is first exported into a fresh TreeMap. Since an empty map writes no element, a model without
 * extension data has no extension-data child.
 */
package jp.drarelor.inkpod.serialize;

import java.io.IOException;
import java.util.TreeMap;

import jp.drarelor.common.xml.ElementSerializer;
import jp.drarelor.common.xml.XMLSerializerWriter;
import jp.drarelor.inkpod.model.map.MapModel;

/**
 * NetworkMapをXMLシリアライズする。
 *
 */
public class MapModelSerializer implements ElementSerializer {
    public static final String ELEMENT_NAME = "network-map";
    private MapModel model;

    public MapModelSerializer(MapModel model) {
        this.model = model;
    }

    @Override
    public String getElementName() {
        return ELEMENT_NAME;
    }

    public void serialize(XMLSerializerWriter writer) throws IOException {
        writer.writeStartTag(ELEMENT_NAME);
        writer.writeChildElement(new MapPropertiesSerialzier(model));
        writer.writeChildElement(new RendererPoliciesSerialzier(model.getRendererPolicies()));
        // TreeMap sorts the keys, so extension entries come out in the same key order on every
        // save.
        TreeMap<String, Object> extensionStorage = new TreeMap<String, Object>();
        model.exportExtensionStorage(extensionStorage);
        writer.writeChildElement(new ExtensionDataSerializer(extensionStorage));
        writer.writeChildElement(new SchemaListSerializer(model.getSchemaList()));
        writer.writeChildElement(new ObjectShapePaletteSerializer(model.getStylePalette(),
                "style"));
        writer.writeChildElement(new RootObjectListSerializer(model));
        writer.writeEndTag();
    }

}
