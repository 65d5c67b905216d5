/*
 * Base for palette item serializers. serialize fixes the element layout: start tag, optional
 * selected attribute, id attribute, properties, shape, end tag. Subclasses supply the element name
 * and may override serializeProperties or serializeShape. The object, palette and persistence
 * context are fixed at construction.
 */
package jp.drarelor.inkpod.model.serialize;

import java.io.IOException;

import jp.drarelor.common.xml.Attribute;
import jp.drarelor.common.xml.ElementSerializer;
import jp.drarelor.common.xml.XMLSerializerWriter;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.palette.ObjectShapePalette;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;

/**
 * パレットオブジェクトのシリアライザクラス.
 * @param <T>  MapObject
 */
public abstract class PaletteItemSerializer<T extends MapObject<T>> implements ElementSerializer {

    private T object;

    private ObjectShapePalette palette;

    /** 永続化コンテキスト. */
    protected PersistenceContext persistenceContext;


    public PaletteItemSerializer( ObjectShapePalette argPalette ,
                                  T argObject ,
                                  PersistenceContext argContext ) {
        palette= argPalette;
        object = argObject;
        persistenceContext = argContext;
    }

    protected T getObject() {
        return object;
    }

    protected ObjectShapePalette getPalette() {
        return palette;
    }

    @Override
    public void serialize(XMLSerializerWriter writer) throws IOException {

        writer.writeStartTag(getElementName());

        // selected
        if (palette.isSelected(object.getShape())) {
            // selected is written only when the palette reports this object's shape as selected;
            // an unselected item has no selected attribute at all.
            writer.writeAttribute(new Attribute("selected" ,Boolean.toString(true)));
        }
        // id
        long id = object.getId();
        writer.writeAttribute(new Attribute("id" , id));

        // Properties and shape run after both attributes, since attributes sit in the start tag
        // before any child.
        serializeProperties(writer);

        serializeShape(writer);

        writer.writeEndTag();
    }

    /**
     * プロパティのシリアライズ.
     * @param writer  ライター
     * @throws IOException  IO例外
     */
    protected void serializeProperties(XMLSerializerWriter writer) throws IOException {

         // type
         ElementSerializer tserializer = new PropertySerializer("type", object.getType());
         // The base writes only the type property; a subclass overriding this replaces it unless
         // it calls super.
         writer.writeChildElement(tserializer);
    }

    /**
     * 図形のシリアライズ.
     * @param writer  ライター
     * @throws IOException  IO例外
     */
    protected void serializeShape(XMLSerializerWriter writer) throws IOException {

        ElementSerializer shape = object.getShape().getObjectShapeType().getSerializer(
                                    "shape", object.getShape() , persistenceContext);
        writer.writeChildElement(shape);
    }
}
