/*
 * Reads the top-level map-objects element into the data model's object list. Before any child is
 * read, it sets the identifier table's last id from the required lastid attribute.
 */
package jp.drarelor.inkpod.model.deserialize;

import jp.drarelor.common.xml.DeserializeUtil;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class RootObjectListDeserializer extends ObjectDepthSequenceDeserializer {

    public RootObjectListDeserializer(MapDataDeserializeContext context, Attributes attributes) throws SAXException {
        super(context, context.getDataModel().getObjectMapModel().getListModel());

        // IDenfifierTableにlastIdを設定する
        String lastidAttr = attributes.getValue("lastid");
        // A missing attribute throws IllegalArgumentException rather than SAXException; for
        // example, lastid="42" sets the last id to 42.
        if (lastidAttr == null) throw new IllegalArgumentException("no lastid attribute");
        long lastId = DeserializeUtil.parseLong(lastidAttr);
        context.getDataModel().getObjectMapModel().getIdentifierTable().setLastId(lastId);
    }

    @Override
    public String getElementName() {
        return "map-objects";
    }

}
