/*
 * Writes a named PersistenceProperty as a property element. The constructor hands the property's
 * value to the base persistentable serializer and keeps the property so that the attribute hook
 * can add its name.
 */
package jp.drarelor.inkpod.model.serialize;

import jp.drarelor.common.xml.Attribute;
import jp.drarelor.common.xml.XMLSerializerWriter;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceProperty;

public class PersistencePropertySerializer extends AbstractPersistentableSerializer {

    public static final String ELEMENT_NAME = "property";

    private PersistenceProperty property;

    public PersistencePropertySerializer(PersistenceProperty property) {
        // The property is dereferenced here, so a null property fails at construction rather than
        // while writing.
        super(ELEMENT_NAME, property.getValue());
        this.property = property;
    }

    /**
     * 属性を設定する場合に継承先で上書きする。
     * @param writer 出力先 XML ストリーム。
     */
    @Override
    protected void writeAttributes(XMLSerializerWriter writer) {
        writer.writeAttribute(new Attribute(
                "name", property.getName()));
    }

}
