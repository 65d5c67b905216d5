/*
 * Dispatches the children of the network-map element to deserializers for metadata, renderer
 * policies, extension data, the schema list, the shape palette and map objects, all writing into
 * the same MapModel. The constructor builds one ObjectDeserializeContext from the model, the
 * model's editor shape type table and the resolver collection passed in. The palette and
 * map-object deserializers share that context. Any other child element name causes a SAXException.
 */
package jp.drarelor.inkpod.deserialize;

import java.util.Collection;

import jp.drarelor.common.xml.ElementDeserializer;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.serialize.ObjectShapePaletteSerializer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MapModelRootDeserializer implements ElementDeserializer {
    private MapModel model;

    private ObjectDeserializeContext context;

    public MapModelRootDeserializer(MapModel model, Collection<ReferenceResolver> referenceResolvers) {
        this.model = model;
        // The shape type table is taken from the model's editor configuration at construction, so
        // model.getMapEditorConfiguration() must already return a configuration when this object
        // is created.
        this.context = new ObjectDeserializeContext(
                model, model.getMapEditorConfiguration().getObjectShapeTypeTable(), referenceResolvers);
    }

    @Override
    public String getElementName() {
        return "network-map";
    }

    @Override
    public ElementDeserializer getChildElementDeserializer(String elementName, Attributes attributes)
            throws SAXException {
        if (elementName.equals("metadata")) {
            return new MapPropertiesDeserializer(this.model);
        } else if (elementName.equals("renderer-policies")) {
            return new RendererPoliciesDeserializer(this.model, attributes);
        } else if (elementName.equals("extension-data")) {
            return new ExtensionDataDeserializer(this.model, attributes);
        } else if (elementName.equals("schema-list")) {
            return new SchemaListDeserializer(this.model, attributes);
        } else if (elementName.equals(ObjectShapePaletteSerializer.ELEMENT_NAME)) {
            // A palette named style and a palette with no name attribute both load into the style
            // palette; any other name is rejected.
            String paletteName = attributes.getValue("name");
            if ("style".equals(paletteName)) {
                return new ObjectShapePaletteDeserializer(this.context, this.model.getStylePalette());
            } else if (paletteName == null) {
                return new ObjectShapePaletteDeserializer(this.context, this.model.getStylePalette());
            } else {
                throw new SAXException("unknown palette name: " + paletteName);
            }
        } else if (elementName.equals("map-objects")) {
            return new RootObjectListDeserializer(this.context, this.model, attributes);
        }

        throw new SAXException("unknown element: " + elementName);
    }

    @Override
    public void endElement() {
        // 処理無し
    }

    @Override
    public void readTextNode(String text) throws SAXException {

    }
}
