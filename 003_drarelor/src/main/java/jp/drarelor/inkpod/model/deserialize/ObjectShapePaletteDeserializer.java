/*
 * Reads one palette element into a given ObjectShapePalette; the element name is shared with
 * ObjectShapePaletteSerializer. The constructor applies the palette's attributes and creates an
 * ObjectShapePaletteDeserializeContext, which every item deserializer of this palette shares and
 * which records whether stored object IDs are kept or regenerated. Node, relation and group
 * children go to palette item deserializers. Anything else, including the label property, falls
 * through to the base class.
 */
package jp.drarelor.inkpod.model.deserialize;

import jp.drarelor.common.xml.ElementDeserializer;
import jp.drarelor.inkpod.model.palette.ObjectShapePalette;
import jp.drarelor.inkpod.model.serialize.ObjectShapePaletteSerializer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ObjectShapePaletteDeserializer extends AbstractElementDeserializer implements ElementDeserializer{

    private MapDataDeserializeContext context;
    
    private ObjectShapePaletteDeserializeContext paletteContext;
    
    public ObjectShapePaletteDeserializer(MapDataDeserializeContext context, ObjectShapePalette palette, Attributes attributes) {
        this.context = context;
        this.paletteContext = new ObjectShapePaletteDeserializeContext(palette);
        String lastidValue = attributes.getValue("lastid");
        // When lastid is present, the shape table continues numbering from it and item IDs from
        // the file are kept. When it is absent, IDs are regenerated, so stored item IDs are not
        // reused.
        if (lastidValue != null) {
            long id = Long.parseLong(lastidValue);
            palette.getShapeTable().setLastId(id);
            paletteContext.setRegenerateId(false);
        } else {
            paletteContext.setRegenerateId(true);
        }
        
        String idValue = attributes.getValue("id");
        // The palette's own id is changed only when the attribute is present.
        if (idValue != null) {
            palette.setId(Long.parseLong(idValue));
        }
        
        addDeserializer("label", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                paletteContext.getPalette().setLabel(value);
            }
        });
    }

    @Override
    public String getElementName() {
        return ObjectShapePaletteSerializer.ELEMENT_NAME;
    }

    @Override
    public ElementDeserializer getChildElementDeserializer(String elementName,
            Attributes attributes) throws SAXException {
        if ("object".equals(elementName)) {
            return new PaletteNodeObjectDeserializer(context, paletteContext, attributes);
        } else if ("relation-object".equals(elementName)) {
            return new PaletteRelationObjectDeserializer(context, paletteContext, attributes);
        } else if ("group-object".equals(elementName)) {
            return new PaletteGroupObjectDeserializer(context, paletteContext, attributes);
        }
        // Other children, such as the label property, are handled by the base class.
        return super.getChildElementDeserializer(elementName, attributes);
    }
    
}
