/*
 * Base for palette item serializers. It holds the palette, the map object and the persistence
 * context, and serialize writes one element whose name comes from the subclass through
 * getElementName. The output order is fixed: start tag, optional selected attribute, id attribute,
 * the properties hook, the shape hook, then the end tag. Attributes are written before either hook
 * runs, so subclasses add only child elements in the two hooks.
 */
package jp.drarelor.inkpod.model.serialize;

import java.io.IOException;

import jp.drarelor.common.xml.Attribute;
import jp.drarelor.common.xml.ElementSerializer;
import jp.drarelor.common.xml.XMLSerializerWriter;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.palette.ObjectShapePalette;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;

public abstract class PaletteItemSerializer<T extends MapObject<T>> implements ElementSerializer {

    private T object;
    private ObjectShapePalette palette;

    /**
     * Protected so subclasses can pass the same context on to the serializers they nest.
     */
    protected PersistenceContext persistenceContext;

    public PaletteItemSerializer(ObjectShapePalette palette, T object, PersistenceContext persistenceContext) {
        this.palette = palette;
        this.object = object;
        this.persistenceContext = persistenceContext;
    }

    protected T getObject() {
        return this.object;
    }

    protected ObjectShapePalette getPalette() {
        return this.palette;
    }

    public void serialize(XMLSerializerWriter writer) throws IOException {

        writer.writeStartTag(getElementName());
        // The selected attribute is written only when the palette reports this object's shape as
        // selected; otherwise it is left out rather than written as false.
        if (palette.isSelected(object.getShape()))
            writer.writeAttribute(new Attribute(
                    "selected",
                    Boolean.toString(true)));
        long id = object.getId();
        writer.writeAttribute(new Attribute("id", id));

        serializeProperties(writer);
        serializeShape(writer);

        writer.writeEndTag();
    }

    /**
     * 指定された XML ストリームにプロパティ情報を出力する。
     * @param writer 出力先 XML ストリーム。
     * @throws IOException 入出力例外。
     */
    protected void serializeProperties(XMLSerializerWriter writer) throws IOException {
    }

    /**
     * 指定された XML ストリームに形状情報を出力する。
     * @param writer 出力先 XML ストリーム。
     * @throws IOException 入出力例外。
     */
    protected void serializeShape(XMLSerializerWriter writer) throws IOException {
        // By default the shape type supplies the serializer for a child element named shape; the
        // group serializer overrides this hook.
        ElementSerializer es =
                object.getShape().getObjectShapeType().getSerializer(
                    "shape", object.getShape(), persistenceContext);
        writer.writeChildElement(es);
    }
}
