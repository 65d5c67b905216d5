/*
 * Writes a shape's persistence object under an element name chosen by the caller. The content
 * comes from the base persistentable serializer, and this class adds a type attribute taken from
 * the shape's type name.
 */
package jp.drarelor.inkpod.model.serialize;

import jp.drarelor.common.xml.Attribute;
import jp.drarelor.common.xml.XMLSerializerWriter;
import jp.drarelor.inkpod.pi.shape.IObjectShape;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceObject;

public class PersistenceShapeSerializer extends AbstractPersistentableSerializer {

    /**
     * Used only to supply the type name; the persisted content comes from the persistence object
     * passed to the base.
     */
    private IObjectShape objectShape;

    /**
     *
     * @param elementName 要素名
     * @param shapePersistenceObject
     * @param objectShape
     */
    public PersistenceShapeSerializer(String elementName, PersistenceObject shapePersistenceObject,
            IObjectShape objectShape) {
        super(elementName, shapePersistenceObject);
        this.objectShape = objectShape;
    }

    /**
     * 属性を設定する場合に継承先で上書きする。
     * @param writer 出力先 XML ストリーム。
     */
    @Override
    protected void writeAttributes(XMLSerializerWriter writer) {
        writer.writeAttribute(new Attribute(
                "type", objectShape.getShapeTypeName()));
    }

}
