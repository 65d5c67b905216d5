/*
 * Writes a palette group as a group-object element. The inherited serialize writes the tag, the
 * optional selected flag and the id, then calls this class's serializeShape. That method writes
 * the group's transformed bounds, rotation and rotation centre as property children, then one
 * nested element per member. Members are dispatched by runtime type to the node, relation or group
 * palette serializer, all sharing one palette and persistence context, so nested groups recurse to
 * any depth.
 */
package jp.drarelor.inkpod.model.serialize;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.List;

import jp.drarelor.common.xml.XMLSerializerWriter;
import jp.drarelor.inkpod.model.map.GroupObject;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.model.palette.ObjectShapePalette;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;

public class PaletteGroupObjectSerializer extends PaletteItemSerializer<GroupObject> {
    public static final String ELEMENT_NAME = "group-object";

    public PaletteGroupObjectSerializer(ObjectShapePalette palette, GroupObject object, PersistenceContext persistenceContext) {
        super(palette, object, persistenceContext);
    }

    public String getElementName() {
        return ELEMENT_NAME;
    }

    /**
     * グループの形状情報と、グループに含まれる各オブジェクトを出力する。
     * @param writer 出力先 XML ストリーム。
     * @throws IOException 入出力例外。
     */
    @Override
    protected void serializeShape(XMLSerializerWriter writer) throws IOException {
        List<MapObject> list = getObject().getGroupList();
        GroupObject object = getObject();
        Rectangle2D rect = object.getShape().getTransformedBounds();
        // Bounds are optional: when they are null no transformedBounds child is written, but
        // rotation and rotation centre are written in every case.
        if (rect != null)
            writer.writeChildElement(new Rectangle2DPropertySerializer("transformedBounds", rect));
        writer.writeChildElement(new PropertySerializer("rotation", object.getShape().getRotation()));
        writer.writeChildElement(new Point2DPropertySerializer("rotationCenterPoint", object.getShape().getRotationCenterPoint()));
        // Child elements follow the order of the group list. A member that is not a node, relation
        // or group matches no branch and leaves no element.
        for (MapObject o : list) {
            if (o instanceof NodeObject) {
                writer.writeChildElement(new PaletteNodeObjectSerializer(
                        getPalette(), (NodeObject) o, persistenceContext));
            } else if (o instanceof RelationObject) {
                writer.writeChildElement(new PaletteRelationObjectSerializer(
                        getPalette(), (RelationObject) o, persistenceContext));
            } else if (o instanceof GroupObject) {
                // A group inside the group gets its own serializer, so its members appear nested
                // inside its own element rather than flattened into this one.
                writer.writeChildElement(new PaletteGroupObjectSerializer(
                        getPalette(), (GroupObject) o, persistenceContext));
            }
        }
    }
}
