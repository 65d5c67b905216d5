/*
 * Writes one Persistentable value as an item element through the shared persistentable serializer,
 * overriding the attribute hook to write nothing, so the item element carries no attributes of its
 * own.
 */
package jp.drarelor.inkpod.model.serialize;

import jp.drarelor.common.xml.XMLSerializerWriter;
import jp.drarelor.inkpod.pi.shape.persistence.Persistentable;

public class PersistenceArrayItemSerializer extends AbstractPersistentableSerializer {
    public static final String ELEMENT_NAME = "item";

    public PersistenceArrayItemSerializer(Persistentable value) {
        super(ELEMENT_NAME, value);
    }

    /**
     * 属性を設定する場合に継承先で上書きする。
     * @param writer 出力先 XML ストリーム。
     */
    @Override
    protected void writeAttributes(XMLSerializerWriter writer) {
    }

}
