/*
 * Reads a group element whose children are handled by the depth-sequence base, with the group
 * itself acting as the sequence that collects its members. It also registers the group's own
 * properties: name, tag, creating and updating user, and both timestamps. When the group element
 * ends, the group is added to the parent sequence. A group therefore enters its parent only after
 * all its members and properties have been read, so nested groups are finished from the innermost
 * out.
 */
package jp.drarelor.inkpod.deserialize;

import jp.drarelor.common.xml.DeserializeUtil;
import jp.drarelor.inkpod.model.map.GroupObject;
import jp.drarelor.inkpod.model.map.ObjectDepthSequence;

import org.xml.sax.SAXException;

public class GroupObjectDeserializer extends ObjectDepthSequenceDeserializer {

    private ObjectDepthSequence parentSequence;
    private GroupObject groupObject;

    public GroupObjectDeserializer(
            ObjectDeserializeContext context, ObjectDepthSequence parentSequence,
            final GroupObject groupObject) {
        super(context, groupObject);

        this.parentSequence = parentSequence;
        this.groupObject = groupObject;

        addDeserializer("name", new PropertyValueDeserializer() {
            @Override
            public void readValue(String text) throws SAXException {
                groupObject.setName(text);
            }
        });

        addDeserializer("tag", new PropertyValueDeserializer() {
            @Override
            public void readValue(String text) throws SAXException {
                groupObject.setTag(text);
            }
        });

        addDeserializer("createUser", new PropertyValueDeserializer() {
            @Override
            public void readValue(String text) throws SAXException {
                groupObject.setCreateUser(text);
            }
        });

        addDeserializer("updateUser", new PropertyValueDeserializer() {
            @Override
            public void readValue(String text) throws SAXException {
                groupObject.setUpdateUser(text);
            }
        });

        addDeserializer("createTime", new PropertyValueDeserializer() {
            @Override
            public void readValue(String text) throws SAXException {
                // The timestamp text goes through the shared date-time parser, and getTime() of
                // the result is what the group stores.
                groupObject.setCreateTime(
                        DeserializeUtil.parseDateTime(text).getTime());
            }
        });

        addDeserializer("updateTime", new PropertyValueDeserializer() {
            @Override
            public void readValue(String text) throws SAXException {
                groupObject.setUpdateTime(
                        DeserializeUtil.parseDateTime(text).getTime());
            }
        });
    }

    public String getElementName() {
        return "group";
    }

    @Override
    public void endElement() {
        // The base end step runs first so the group's own sequence is complete before the group is
        // handed to its parent.
        super.endElement();

        parentSequence.addObject(groupObject);
    }

}
