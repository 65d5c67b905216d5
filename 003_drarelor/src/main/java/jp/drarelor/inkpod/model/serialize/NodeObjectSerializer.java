/*
 * Writes one node of the map as an object element: its id as an attribute, then a fixed sequence
 * of property children, then its shape. Most properties go through PropertySerializer under a
 * fixed child name. Only the layout configuration is optional. The shape child comes from whatever
 * serializer the shape's own type returns, given the persistence context held since construction.
 * The node and context are set once in the constructor and read on every serialize call.
 */
package jp.drarelor.inkpod.model.serialize;

import java.io.IOException;
import java.util.Date;

import jp.drarelor.common.xml.Attribute;
import jp.drarelor.common.xml.ElementSerializer;
import jp.drarelor.common.xml.XMLSerializerWriter;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;

/**
 * ノードオブジェクトのシリアライザクラス.
 */
public class NodeObjectSerializer implements ElementSerializer {

    public static final String ELEMENT_NAME = "object";

    private NodeObject object;

    private PersistenceContext persistenceContext;


    public NodeObjectSerializer(NodeObject argObject , PersistenceContext argContext) {
        object = argObject;
        persistenceContext = argContext;
    }

    @Override
    public String getElementName() {
        return ELEMENT_NAME;
    }

    @Override
    public void serialize(XMLSerializerWriter writer) throws IOException {

        writer.writeStartTag(ELEMENT_NAME);

        //ID
        Attribute ida = new Attribute("id", object.getId());
        // The id is written right after the start tag because XML attributes belong to the start
        // tag and must come before any child element.
        writer.writeAttribute(ida);

        // Node Object type
        ElementSerializer s = new PropertySerializer("type", object.getType());
        writer.writeChildElement(s);

        // name
        s = new PropertySerializer("name", object.getName());
        writer.writeChildElement(s);

        // tag
        s = new PropertySerializer("tag", object.getTag());
        writer.writeChildElement(s);

        // file path
        s = new PropertySerializer("file", object.getFile());
        writer.writeChildElement(s);

        // auto layout
        s = new PropertySerializer("autoLayout", object.isAutoLayout());
        writer.writeChildElement(s);

        // layout configuration
        if (object.getLayoutConfiguration() != null) {
            s = new LayoutConfigurationPropertySeriazlier("layoutConfiguration", object.getLayoutConfiguration());
            writer.writeChildElement(s);
        }

        // visibility
        s = new PropertySerializer("visibility", object.getVisibility().name());
        writer.writeChildElement(s);

        // layer id
        s = new PropertySerializer("layer", object.getLayerId());
        writer.writeChildElement(s);

        // create time
        s = new PropertySerializer("createTime", new Date(object.getCreateTime()));
        writer.writeChildElement(s);

        // update time
        s = new PropertySerializer("updateTime", new Date(object.getUpdateTime()));
        writer.writeChildElement(s);

        // create user
        s = new PropertySerializer("createUser", object.getCreateUser());
        writer.writeChildElement(s);
        // update user
        s = new PropertySerializer("updateUser", object.getUpdateUser());
        writer.writeChildElement(s);

        // shape
        s = object.getShape().getObjectShapeType().getSerializer(
                "shape", object.getShape() , persistenceContext);
        // The serializer built above comes from the shape's own type, so this child's content
        // depends on that type while its name is always shape.
        writer.writeChildElement(s);

        writer.writeEndTag();
    }

}
