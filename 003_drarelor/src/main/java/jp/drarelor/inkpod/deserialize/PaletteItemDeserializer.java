/*
 * Reads one palette item. The constructor reads the optional selected attribute, and the required
 * shape child creates a sample shape of the named type and hands it to that type's deserializer.
 * endElement adds the finished shape to the palette. Subclasses choose the object class through
 * getShapeType.
 */
package jp.drarelor.inkpod.deserialize;

import jp.drarelor.common.xml.ElementDeserializer;
import jp.drarelor.inkpod.model.ObjectShapePalette;
import jp.drarelor.inkpod.model.map.DrawObject;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.inkpod.shape.ObjectShapeType;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public abstract class PaletteItemDeserializer<T extends DrawObject<T>> implements ElementDeserializer  {
    private ObjectShapePalette palette;

    private ObjectShape<T> shape = null;

    private boolean selected = false;

    public PaletteItemDeserializer(ObjectShapePalette palette, Attributes attributes) {
        this.palette = palette;

        String selectedValue = attributes.getValue("selected");
        if (selectedValue != null) {
            // Boolean.valueOf gives true only for the text true, in any letter case; without the
            // attribute the item stays unselected.
            this.selected = Boolean.valueOf(selectedValue);
        }
    }

    @Override
    public ElementDeserializer getChildElementDeserializer(String elementName, Attributes attributes) throws
            SAXException {
        if (elementName.equals("shape")) {
            String typeName = attributes.getValue("type");
            if (typeName == null) {
                throw new SAXException("no shape type");
            }

            ObjectShapeType<T> shapeType = this.getShapeType(typeName);
            // The shape is created before its deserializer is returned, so the nested parse fills
            // this instance; a second shape child would replace it.
            this.shape = shapeType.newSampleObjectShape();
            return shapeType.getDeserializer(elementName, this.shape);
        }

        throw new SAXException("unknown element: " + elementName);
    }

    @Override
    public void readTextNode(String text) throws SAXException {
        // 処理無し
    }

    @Override
    public void endElement() throws SAXException {
        if (this.shape == null) {
            throw new SAXException("shape element not found");
        }

        this.palette.addObjectShape(this.shape);

        if (this.selected) {
            // The selection is recorded against the object type that the shape's type supports.
            this.palette.setSelectedObjectShape(this.shape.getObjectShapeType().getSupportObjectType(), this.shape);
        }
    }

    protected abstract ObjectShapeType<T> getShapeType(String typeName);
}
