/*
 * Serializes a persistable object as an item element marked as an array item, writing no
 * attributes of its own because writeAttributes is overridden to do nothing.
 */
package jp.drarelor.inkpod.model.serialize;

import jp.drarelor.common.xml.XMLSerializerWriter;
import jp.drarelor.inkpod.pi.shape.persistence.Persistentable;

/**
 * 永続化オブジェクトの配列アイテムのシリアライザクラス.
 */
public class PersistenceArrayItemSerializer extends AbstractPersistentableSerializer {

    public static final String ELEMENT_NAME = "item";

    public PersistenceArrayItemSerializer(Persistentable obj) {
        super(ELEMENT_NAME, obj);
        setArrayItem(true);
    }

    @Override
    protected void writeAttributes(XMLSerializerWriter writer) {
        //NOP
    }

}
