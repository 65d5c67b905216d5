/*
 * Creates map objects for the object, relation-object and group children of a sequence element and
 * returns a deserializer that fills each one. Every new object gets its id from the required id
 * attribute before its deserializer is built. Each child deserializer receives the same context
 * and depth sequence held here. Other child names fall through to AbstractElementDeserializer.
 */
package jp.drarelor.inkpod.deserialize;

import jp.drarelor.common.xml.DeserializeUtil;
import jp.drarelor.common.xml.ElementDeserializer;
import jp.drarelor.inkpod.model.map.GroupObject;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.ObjectDepthSequence;
import jp.drarelor.inkpod.model.map.RelationObject;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public abstract class ObjectDepthSequenceDeserializer extends AbstractElementDeserializer {
    private ObjectDeserializeContext context;

    private ObjectDepthSequence sequence;

    public ObjectDepthSequenceDeserializer(ObjectDeserializeContext context, ObjectDepthSequence sequence) {
        this.context = context;
        this.sequence = sequence;
    }
    
    @Override
    public ElementDeserializer getChildElementDeserializer(String elementName, Attributes attributes)
            throws SAXException {
        if (elementName.equals("object")) {
            NodeObject object = new NodeObject();
            // The id is set right after construction so the object already has it when its
            // properties are read.
            long id = this.parseObjectId(attributes);
            object.setId(id);
            return new NodeObjectDeserializer(this.context, this.sequence, object);
        } else if (elementName.equals("relation-object")) {
            RelationObject object = new RelationObject();
            long id = this.parseObjectId(attributes);
            object.setId(id);
            return new RelationObjectDeserializer(this.context, this.sequence, object);
        } else if (elementName.equals("group")) {
            GroupObject object = new GroupObject();
            long id = this.parseObjectId(attributes);
            object.setId(id);
            return new GroupObjectDeserializer(this.context, this.sequence, object);
        }

        return super.getChildElementDeserializer(elementName, attributes);
    }

    private long parseObjectId(Attributes attributes) throws SAXException {
        String idAttr = attributes.getValue("id");
        // A missing id attribute is an error rather than a default value; SAX Attributes returns
        // null for an absent attribute.
        if (idAttr == null) {
            throw new SAXException("no object id");
        }

        long id = DeserializeUtil.parseLong(idAttr);
        return id;
    }
}
