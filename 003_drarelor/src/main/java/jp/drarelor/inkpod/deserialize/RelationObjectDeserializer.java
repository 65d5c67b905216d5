/*
 * Reads a relation object element. Properties such as type, name, tag, users and times are set on
 * the object as soon as they are read. The start and end references are kept only as ids: each one
 * adds a ReferenceResolver to the context's shared collection, and that resolver looks the id up
 * in the model later. The resolvers must run only after every referenced object is in the model,
 * or the lookup finds nothing and that end of the relation becomes null. Shape types are looked up
 * by name in the context's shape type table for RelationObject.
 */
package jp.drarelor.inkpod.deserialize;

import java.util.Collection;
import java.util.Date;

import jp.drarelor.common.xml.DeserializeUtil;
import jp.drarelor.inkpod.model.map.DrawObject;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.ObjectDepthSequence;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.shape.ObjectShapeType;

import org.xml.sax.SAXException;

public class RelationObjectDeserializer extends AbstractObjectDeserializer<RelationObject> {
    private ObjectDeserializeContext context;

    public RelationObjectDeserializer(ObjectDeserializeContext context, ObjectDepthSequence parent, RelationObject object) {

        super(parent, object);
        this.context = context;

        // Fetched once and captured by the anonymous readers, so every relation read with the same
        // context adds to this one collection.
        final Collection<ReferenceResolver> referenceResolvers = context.getReferenceResolvers();
        final MapModel model = context.getModel();

        addDeserializer("start", new PropertyValueDeserializer() {
            public void readValue(String text) throws SAXException {
                // The id is parsed at once and captured, and only the model lookup waits for
                // resolve.
                final long id = DeserializeUtil.parseLong(text);

                referenceResolvers.add(new ReferenceResolver() {
                    public void resolve() throws SAXException {
                        DrawObject refObject = model.getObjectByID(id);
                        // An id that matches no object, or that names something other than a
                        // NodeObject, leaves the relation without a start instead of failing the
                        // load. For example, a start id that names another relation gives a null
                        // start object.
                        if (refObject == null || !(refObject instanceof NodeObject)) {
                            object.setStartObject(null);
                            return;
                        }
                        object.setStartObject((NodeObject) refObject);
                    }
                });
            }
        });
        addDeserializer("end", new PropertyValueDeserializer() {
            public void readValue(String text) throws SAXException {
                final long id = DeserializeUtil.parseLong(text);

                referenceResolvers.add(new ReferenceResolver() {
                    public void resolve() throws SAXException {
                        DrawObject refObject = model.getObjectByID(id);
                        // The same rule as for start: a missing or non-node target gives a null
                        // end.
                        if (refObject == null || !(refObject instanceof NodeObject)) {
                            object.setEndObject(null);
                            return;
                        }
                        object.setEndObject((NodeObject) refObject);
                    }
                });
            }
        });
        addDeserializer("type", new PropertyValueDeserializer() {
            public void readValue(String value) throws SAXException {
                object.setType(value);
            }
        });
        addDeserializer("name", new PropertyValueDeserializer() {
            public void readValue(String value) throws SAXException {
                object.setName(value);
            }
        });
        addDeserializer("tag", new PropertyValueDeserializer() {
            public void readValue(String value) throws SAXException {
                object.setTag(value);
            }
        });
        addDeserializer("createTime", new PropertyValueDeserializer() {
            public void readValue(String value) throws SAXException {
                // The parsed Date is stored as epoch milliseconds through getTime.
                Date d = DeserializeUtil.parseDateTime(value);
                object.setCreateTime(d.getTime());
            }
        });
        addDeserializer("updateTime", new PropertyValueDeserializer() {
            public void readValue(String value) throws SAXException {
                Date d = DeserializeUtil.parseDateTime(value);
                object.setUpdateTime(d.getTime());
            }
        });
        addDeserializer("createUser", new PropertyValueDeserializer() {
            public void readValue(String value) throws SAXException {
                object.setCreateUser(value);
            }
        });
        addDeserializer("updateUser", new PropertyValueDeserializer() {
            public void readValue(String value) throws SAXException {
                object.setUpdateUser(value);
            }
        });
    }

    public String getElementName() {
        return "relation-object";
    }

    protected ObjectShapeType<RelationObject> getShapeType(String shapeName) {
        return context.getShapeTypeTable().getShapeTypeByName(RelationObject.class, shapeName);
    }
}
