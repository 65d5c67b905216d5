/*
 * Builds a RelationObject from a "relation-object" element. Property handlers write the type,
 * name, tag, times, users, visibility and layer to the object; as with nodes, the update time is
 * held back and applied after the base class's endElement. The start and end properties hold IDs
 * of node objects that may not have been read yet. Their handlers therefore only parse the ID and
 * add a ReferenceResolver to the context's shared collection. MapModelDeserializer.endElement
 * later runs those resolvers, which look the IDs up in the data model's identifier table.
 */
package jp.drarelor.inkpod.model.deserialize;

import java.util.Collection;
import java.util.Date;

import jp.drarelor.common.xml.DeserializeUtil;
import jp.drarelor.inkpod.model.map.MapDataModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.ObjectListModel;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.pi.model.ObjectVisibility;
import jp.drarelor.inkpod.shape.ObjectShapeType;

import org.xml.sax.SAXException;

/**
 * <p>create relation object</p>
 * 
 *
 */
public class RelationObjectDeserializer extends AbstractObjectDeserializer<RelationObject> {

    private MapDataDeserializeContext context;
    
    /**
     * Defaults to the moment the deserializer was created, so a relation without an updateTime
     * property is stamped with its load time.
     */
    private long updateTime = System.currentTimeMillis();
    
    public RelationObjectDeserializer(final MapDataDeserializeContext context,
            ObjectListModel<MapObject> listModel,
            final RelationObject object) {
        super(context, listModel, object);
        this.context = context;
        
        // The resolver collection and the data model are captured once as final locals so that the
        // anonymous handlers and resolvers can use them.
        final Collection<ReferenceResolver> referenceResolvers = context.getReferenceResolvers();
        final MapDataModel model = context.getDataModel();
        addDeserializer("start", new PropertyValueDeserializer() {
            @Override
            public void readValue(String text) throws SAXException {
                // The id is parsed at once, so a malformed value fails when the property is read
                // rather than when it is resolved.
                final long id = DeserializeUtil.parseLong(text);
                
                // resolve reference later
                referenceResolvers.add(new ReferenceResolver() {
                    @Override
                    public void resolve() throws SAXException {
                        // Example: a start value of "12" stores id 12. At resolve time the table
                        // is asked for object 12: a NodeObject becomes the start, while a missing
                        // object or an object of another kind leaves the start null instead of
                        // failing.
                        MapObject refObject = model.getObjectMapModel().getIdentifierTable().getObject(id);
                        if ((refObject == null) || ! (refObject instanceof NodeObject)) {
                            object.setStartObject(null);
                        } else {
                            object.setStartObject((NodeObject) refObject);
                        }
                    }
                    
                });
            }
        });

        addDeserializer("end", new PropertyValueDeserializer() {
            @Override
            public void readValue(String text) throws SAXException {
                // Works like start: the id is parsed now, and a resolver registered for later sets
                // the end object.
                final long id = DeserializeUtil.parseLong(text);
                
                // resolve reference later
                referenceResolvers.add(new ReferenceResolver() {
                    @Override
                    public void resolve() throws SAXException {
                        MapObject refObject = model.getObjectMapModel().getIdentifierTable().getObject(id);
                        // The end is set to null when the id is unknown or does not refer to a
                        // NodeObject.
                        if ((refObject == null) || ! (refObject instanceof NodeObject)) {
                            object.setEndObject(null);
                        } else {
                            object.setEndObject((NodeObject) refObject);
                        }
                    }
                    
                });
            }
        });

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
        
        addDeserializer("createTime", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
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
        return "relation-object";
    }
    
    @Override
    protected ObjectShapeType<RelationObject> getShapeType(String typeName)  {
        // Passes RelationObject.class, so the table is asked only for relation shape types
        // registered under that name.
        return context.getShapeTypeTable().getShapeTypeByName(RelationObject.class, typeName);
    }
    
    @Override
    public void endElement() throws SAXException {
        // The base class completes the object first; the stored update time, from the file or the
        // construction time, is applied afterwards.
        super.endElement();
        getObject().setUpdateTime(updateTime);
    }
}
