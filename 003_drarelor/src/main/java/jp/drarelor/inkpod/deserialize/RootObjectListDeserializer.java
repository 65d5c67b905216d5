/*
 * Reads the map-objects element into the model's root object sequence. Before any child is read,
 * it copies the required lastid attribute into the model.
 */
package jp.drarelor.inkpod.deserialize;

import jp.drarelor.common.xml.DeserializeUtil;
import jp.drarelor.inkpod.model.map.MapModel;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class RootObjectListDeserializer extends ObjectDepthSequenceDeserializer {

    public RootObjectListDeserializer(ObjectDeserializeContext context, MapModel parent, Attributes attrs) throws SAXException {
        super(context, parent.getRootObjectSequence());

        String lastid = attrs.getValue("lastid");

        // A missing lastid stops the load with an IllegalArgumentException rather than a
        // SAXException.
        if (lastid == null) {
            throw new IllegalArgumentException("no lastid attribute");
        }

        long id = DeserializeUtil.parseLong(lastid);
        parent.setLastId(id);
    }

    public String getElementName() {
        return "map-objects";
    }
}
