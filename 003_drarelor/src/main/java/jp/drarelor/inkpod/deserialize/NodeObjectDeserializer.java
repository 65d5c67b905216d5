/*
 * Reads one object element into a NodeObject that was created, and given its id, before this
 * deserializer runs. The constructor registers a handler for each child property name. Each
 * handler parses the text and calls the matching setter on that object as it is read, so the
 * object is filled field by field during parsing. The sequence and the object go to
 * AbstractObjectDeserializer, and this class answers its getShapeType lookups from the shared
 * context's shape type table.
 */
package jp.drarelor.inkpod.deserialize;

import java.util.Date;
import java.util.Map;

import jp.drarelor.common.xml.DeserializeUtil;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.ObjectDepthSequence;
import jp.drarelor.inkpod.shape.ObjectShapeType;

import org.xml.sax.SAXException;

public class NodeObjectDeserializer extends AbstractObjectDeserializer<NodeObject> {
    /**
     * Kept only for getShapeType, which needs the shared shape type table.
     */
    private ObjectDeserializeContext context;

    public NodeObjectDeserializer(ObjectDeserializeContext context, ObjectDepthSequence sequence, final NodeObject object) {
        super(sequence, object);
        this.context = context;

        this.addDeserializer("type", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                object.setType(value);
            }
        });
        this.addDeserializer("name", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                object.setName(value);
            }
        });
        this.addDeserializer("tag", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                object.setTag(value);
            }
        });
        this.addDeserializer("file", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                object.setFile(value);
            }
        });
        this.addDeserializer("bookmarked", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                // Parsed with DeserializeUtil.parseBoolean, unlike autoLayout further down.
                object.setBookmarked(DeserializeUtil.parseBoolean(value));
            }
        });
        this.addDeserializer("bookmarkOrder", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                object.setBookmarkOrder(DeserializeUtil.parseInt(value));
            }
        });
        this.addDeserializer("bookmarkText", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                object.setBookmarkText(value);
            }
        });

        this.addDeserializer("createTime", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                // The parsed date is stored as epoch milliseconds via Date.getTime, so createTime
                // and updateTime are held as long values.
                Date date = DeserializeUtil.parseDateTime(value);
                object.setCreateTime(date.getTime());
            }
        });
        this.addDeserializer("updateTime", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                Date date = DeserializeUtil.parseDateTime(value);
                object.setUpdateTime(date.getTime());
            }
        });

        this.addDeserializer("createUser", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                object.setCreateUser(value);
            }
        });
        this.addDeserializer("updateUser", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                object.setUpdateUser(value);
            }
        });

        this.addDeserializer("autoLayout", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                // Uses Boolean.parseBoolean rather than DeserializeUtil. Only the text true, in
                // any letter case, gives true; anything else, including null, gives false.
                object.setAutoLayout(Boolean.parseBoolean(value));
            }
        });
        // The layout configuration is a nested property whose entry children are gathered into a
        // map; the whole map is passed to setLayoutConfiguration when the property element ends.
        this.addDeserializer("layoutConfiguration",
                new LayoutConfigurationPropertyDeserializer() {
                    @Override
                    protected void readMap(Map<String, Object> map) {
                        object.setLayoutConfiguration(map);
                    }
                });
    }

    @Override
    public String getElementName() {
        return "object";
    }

    @Override
    protected ObjectShapeType<NodeObject> getShapeType(String typeName) {
        // The lookup pairs the NodeObject class with the given type name, using the table shared
        // through the context.
        return this.context.getShapeTypeTable().getShapeTypeByName(NodeObject.class, typeName);
    }
}
