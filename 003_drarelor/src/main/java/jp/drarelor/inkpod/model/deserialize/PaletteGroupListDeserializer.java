/*
 * Reads the "palette-list" element into an ObjectShapePaletteGroupList. It first restores the
 * list's last identifier from the lastid attribute. Then, for each palette child, it creates a
 * palette, starts that palette's deserializer and registers the palette with both the list and the
 * list's model. Text content and the element end need no handling.
 */
package jp.drarelor.inkpod.model.deserialize;

import jp.drarelor.common.xml.ElementDeserializer;
import jp.drarelor.inkpod.model.palette.ObjectShapePalette;
import jp.drarelor.inkpod.model.palette.ObjectShapePaletteGroupList;
import jp.drarelor.inkpod.model.serialize.ObjectShapePaletteSerializer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PaletteGroupListDeserializer implements ElementDeserializer{
    
    private MapDataDeserializeContext context;
    
    private ObjectShapePaletteGroupList paletteGroupList;
                
    public PaletteGroupListDeserializer(MapDataDeserializeContext context, 
            ObjectShapePaletteGroupList paletteGroupList, Attributes attributes) {
        this.context = context;
        this.paletteGroupList = paletteGroupList;
        String lastidValue = attributes.getValue("lastid");
        // lastid is required: when the attribute is missing, Long.parseLong receives null and
        // throws NumberFormatException.
        long id = Long.parseLong(lastidValue);
        paletteGroupList.getIdentifierTable().setLastId(id);
    }

    @Override
    public ElementDeserializer getChildElementDeserializer(String elementName,
            Attributes attributes) throws SAXException {
        if (ObjectShapePaletteSerializer.ELEMENT_NAME.equals(elementName)) {
            ObjectShapePalette palette = paletteGroupList.createPalette();
            // The deserializer is built before the palette is added, so the id and last id from
            // the attributes are already on the palette when the list receives it.
            ObjectShapePaletteDeserializer deserializer = new ObjectShapePaletteDeserializer(context, palette, attributes);
            paletteGroupList.add(palette);
            // The palette is added to both the group list and its list model.
            paletteGroupList.getListModel().add(palette);
            return deserializer;
        }
        // Only palette children are accepted here.
        throw new SAXException("unknown element: " + elementName);
    }

    @Override
    public String getElementName() {
        return "palette-list";
    }

    @Override
    public void readTextNode(String text) throws SAXException {
    }

    @Override
    public void endElement() throws SAXException {
    }

}
