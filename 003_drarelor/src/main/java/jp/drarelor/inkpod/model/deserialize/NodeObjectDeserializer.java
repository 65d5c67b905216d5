/*
 * Builds a NodeObject from an "object" element. The constructor registers one handler per property
 * name, and each handler parses its text and writes it to the object passed in;
 * AbstractObjectDeserializer does the shared work with the context and the list model. The update
 * time is the exception: it is held in a field and written only in endElement, after the base
 * class has finished. Shape types are looked up by name in the context's shape type table,
 * restricted to the NodeObject class.
 */
package jp.drarelor.inkpod.model.deserialize;

import java.util.Date;
import java.util.Map;

import jp.drarelor.common.xml.DeserializeUtil;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.ObjectListModel;
import jp.drarelor.inkpod.pi.model.ObjectVisibility;
import jp.drarelor.inkpod.shape.ObjectShapeType;

import org.xml.sax.SAXException;

public class NodeObjectDeserializer extends AbstractObjectDeserializer<NodeObject>{

    private MapDataDeserializeContext context;
    
    /**
     * Defaults to the moment the deserializer was created, so an object with no updateTime
     * property is stamped with its load time.
     */
    private long updateTime = System.currentTimeMillis();
    
    public NodeObjectDeserializer(MapDataDeserializeContext context,
            ObjectListModel<MapObject> listModel, final NodeObject object) {
        super(context, listModel, object);
        this.context = context;
        
        addDeserializer("type", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                object.setType(value);
            }
        });

        addDeserializer("name", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                object.setName(value);
            }
        });

        addDeserializer("tag", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                object.setTag(value);
            }
        });
        
        addDeserializer("file", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                object.setFile(value);
            }
        });
        
        // The bookmark properties are parsed separately: the flag as a boolean, the order as an
        // int, and the text as stored.
        addDeserializer("bookmarked", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                object.setBookmarked(DeserializeUtil.parseBoolean(value));
            }
        });
        
        addDeserializer("bookmarkOrder", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                object.setBookmarkOrder(DeserializeUtil.parseInt(value));
            }
        });
        
        addDeserializer("bookmarkText", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                object.setBookmarkText(value);
            }
        });

        addDeserializer("createTime", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                // The date-time text is converted to epoch milliseconds through Date.getTime()
                // before it is stored.
                Date date = DeserializeUtil.parseDateTime(value);
                object.setCreateTime(date.getTime());
            }
        });
        
        addDeserializer("updateTime", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                Date date = DeserializeUtil.parseDateTime(value);
                // Only kept in the field here; endElement applies it to the object.
                updateTime = date.getTime();
            }
        });
        
        addDeserializer("createUser", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                object.setCreateUser(value);
            }
        });
        
        addDeserializer("updateUser", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                object.setUpdateUser(value);
            }
        });
        
        addDeserializer("autoLayout", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                // Boolean.parseBoolean returns true only for "true" in any letter case; any other
                // text yields false rather than an error.
                object.setAutoLayout(Boolean.parseBoolean(value));
            }
        });
        
        // LayoutConfigurationPropertyDeserializer parses the property into a map and passes it to
        // readMap, which hands it to the object.
        addDeserializer("layoutConfiguration", new LayoutConfigurationPropertyDeserializer() {
            @Override
            protected void readMap(Map<String, Object> map) {
                object.setLayoutConfiguration(map);
            }
        });
        
        addDeserializer("visibility", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                ObjectVisibility visibility;
                try {
                    visibility = ObjectVisibility.valueOf(value);
                } catch (IllegalArgumentException e) {
                    // An unknown visibility name falls back to VISIBLE instead of failing the
                    // load.
                    visibility = ObjectVisibility.VISIBLE;
                }
                object.setVisibility(visibility);
            }
        });
        
        addDeserializer("layer", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                // Uses Long.parseLong directly, so text that is not numeric raises
                // NumberFormatException rather than SAXException.
                object.setLayerId(Long.parseLong(value));
            }
        });
    }
    
    @Override
    public String getElementName() {
        return "object";
    }
    
    @Override
    protected ObjectShapeType<NodeObject> getShapeType(String typeName)  {
        // Passes NodeObject.class, so the table is asked only for node shape types registered
        // under that name.
        return context.getShapeTypeTable().getShapeTypeByName(NodeObject.class, typeName);
    }

    @Override
    public void endElement() throws SAXException {
        // The base class completes the object first; only then is the stored update time applied,
        // either the value from the file or the construction time.
        super.endElement();
        getObject().setUpdateTime(updateTime);
    }
}
