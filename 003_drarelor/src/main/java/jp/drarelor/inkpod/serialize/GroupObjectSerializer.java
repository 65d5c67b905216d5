/*
 * Serializes a group as a "group" element. ObjectDepthSequenceSerializer drives the output and
 * calls serializeExtraData to add the group's own data. That data is an id attribute, the name and
 * tag, and the creator, updater and timestamps.
 */
package jp.drarelor.inkpod.serialize;

import java.io.IOException;
import java.util.Date;

import jp.drarelor.common.xml.Attribute;
import jp.drarelor.common.xml.XMLSerializerWriter;
import jp.drarelor.inkpod.model.map.GroupObject;

/**
 * {@link GroupObject}をシリアライズする。
 *
 */
public class GroupObjectSerializer extends ObjectDepthSequenceSerializer {
    public static final String ELEMENT_NAME = "group";
    private GroupObject groupObject;

    public GroupObjectSerializer(GroupObject groupObject) {
        super(ELEMENT_NAME, groupObject);
        this.groupObject = groupObject;
    }

    @Override
    protected void serializeExtraData(XMLSerializerWriter writer) throws IOException {
        // The id attribute is written before any child property, as the other serializers here
        // also do.
        writer.writeAttribute(new Attribute("id", groupObject.getId()));
        writer.writeChildElement(new PropertySerializer("name", groupObject.getName()));

        writer.writeChildElement(new PropertySerializer("tag", groupObject.getTag()));

        // メタデータ
        writer.writeChildElement(new PropertySerializer("createUser", groupObject.getCreateUser()));
        writer.writeChildElement(new PropertySerializer("updateUser", groupObject.getUpdateUser()));
        // Times are held as long milliseconds since the epoch and wrapped in java.util.Date, so 0
        // stands for the epoch itself.
        writer.writeChildElement(new PropertySerializer("createTime", new Date(groupObject.getCreateTime())));
        writer.writeChildElement(new PropertySerializer("updateTime", new Date(groupObject.getUpdateTime())));

    }
}
