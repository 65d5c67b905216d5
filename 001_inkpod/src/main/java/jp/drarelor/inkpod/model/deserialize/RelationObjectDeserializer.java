/*
 * Reads a relation-object element into a RelationObject, applying each named child property
 * through the object's setters. The start and end ids are not looked up at once. They are queued
 * as ReferenceResolver instances in the shared context, to be resolved against the identifier
 * table later. The updateTime value is held in a field and set on the object only at element end,
 * after the parent's end handling.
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
import jp.drarelor.inkpod.shape.ObjectShapeType;

import org.xml.sax.SAXException;

public class RelationObjectDeserializer extends AbstractObjectDeserializer<RelationObject> {
    
    private MapDataDeserializeContext context;
    /**
     * Defaults to the time this deserializer was constructed, so a relation with no updateTime
     * property gets that time instead.
     */
    private long updateTime = System.currentTimeMillis();

    public RelationObjectDeserializer(
            MapDataDeserializeContext context,
            ObjectListModel<MapObject> containerObject,
            RelationObject object) {
        super(context, containerObject, object);
        this.context = context;

        // Both are captured up front so the anonymous handlers and the resolvers they queue can
        // use them after the constructor returns.
        final Collection<ReferenceResolver> referenceResolvers = context.getReferenceResolvers();
        final MapDataModel model = context.getDataModel();

        addDeserializer("start", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                // The id is parsed while reading; only the lookup in the identifier table is put
                // off until resolve runs.
                final long id = DeserializeUtil.parseLong(value);
                // シリアライズ完了直後、まだ子のノードがデシリアライズされていないため、参照解決をあとに遅延する
                referenceResolvers.add(new ReferenceResolver() {
                        @Override
                        public void resolve() throws SAXException {
                            MapObject refObject = (MapObject)model.getObjectMapModel().getIdentifierTable().getObject(id);
                            // An unknown id, or one mapped to something other than a NodeObject,
                            // clears the start instead of failing; for example, start 12 mapped to
                            // a RelationObject leaves the start null.
                            if (refObject == null || !(refObject instanceof NodeObject)) {
                                object.setStartObject(null);
                            } else {
                                object.setStartObject((NodeObject)refObject);
                            }
                        }
                    });
            }
        });

        addDeserializer("end", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                final long id = DeserializeUtil.parseLong(value);
                // シリアライズ完了直後、まだ子のノードがデシリアライズされていないため、参照解決をあとに遅延する
                referenceResolvers.add(new ReferenceResolver() {
                        @Override
                        public void resolve() throws SAXException {
                            MapObject refObject = (MapObject)model.getObjectMapModel().getIdentifierTable().getObject(id);
                            if (refObject == null || !(refObject instanceof NodeObject)) {
                                // Same rule as for start: an unknown or non-node id gives a null
                                // end object.
                                object.setEndObject(null);
                            } else {
                                object.setEndObject((NodeObject)refObject);
                            }
                        }
                    });
            }
        });

        addDeserializer("type", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) {
                object.setType(value);
            }
        });

        addDeserializer("name", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) {
                object.setName(value);
            }
        });

        addDeserializer("tag", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) {
                object.setTag(value);
            }
        });

        addDeserializer("createTime", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                Date date = DeserializeUtil.parseDateTime(value);
                // The parsed date is stored as epoch milliseconds through Date.getTime.
                object.setCreateTime(date.getTime());
            }
        });

        addDeserializer("updateTime", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) throws SAXException {
                Date date = DeserializeUtil.parseDateTime(value);
                // Kept in the field rather than set on the object, so endElement can apply it
                // after everything else.
                updateTime = date.getTime();
            }
        });

        addDeserializer("createUser", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value) {
                object.setCreateUser(value);
            }
        });

        addDeserializer("updateUser", new PropertyValueDeserializer() {
                public void readValue(String value) {
                    object.setUpdateUser(value);
                }
            });
    }

    @Override
    public String getElementName() {
        return "relation-object";
    }

    @Override
    protected ObjectShapeType<RelationObject> getShapeType(String typeName) {
        // Looks the type name up in the context's shape type table, scoped to RelationObject.
        return context.getShapeTypeTable().getShapeTypeByName(RelationObject.class, typeName);
    }

    @Override
    public void endElement() throws SAXException {
        super.endElement();

        // 読み込んだ更新時刻を最後に設定する
        getObject().setUpdateTime(updateTime);
    }

}
