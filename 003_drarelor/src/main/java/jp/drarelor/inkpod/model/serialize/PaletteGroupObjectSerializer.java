/*
 * Writes a group held in a palette as a group-object element. The base class writes the start tag,
 * selected flag, id and type. This class replaces the generic shape child with the group's
 * transformed bounds, rotation and rotation centre. It then recurses into each member, so nested
 * groups become nested group-object elements.
 */
package jp.drarelor.inkpod.model.serialize;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.List;

import jp.drarelor.common.xml.ElementSerializer;
import jp.drarelor.common.xml.XMLSerializerWriter;
import jp.drarelor.inkpod.model.map.GroupObject;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.model.palette.ObjectShapePalette;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;

/**
 * パレットグループオブジェクトのシリアライザクラス.
 */
public class PaletteGroupObjectSerializer extends PaletteItemSerializer<GroupObject> {

    public static final String ELEMENT_NAME = "group-object";

    public PaletteGroupObjectSerializer( ObjectShapePalette argPalette , GroupObject argObject ,
                                        PersistenceContext argContext) {
        super(argPalette , argObject , argContext);
    }

    @Override
    public String getElementName() {
        return ELEMENT_NAME;
    }


    @Override
    protected void serializeShape(XMLSerializerWriter writer) throws IOException {

        // The member list is raw-typed, so each child's kind is tested with instanceof below.
        List<MapObject> list = getObject().getGroupList();

        GroupObject obj = getObject();

        // transformed bounds 変形後の輪郭矩形
        Rectangle2D rect = obj.getShape().getTransformedBounds();
        // Bounds and rotation centre are optional and skipped when null, while rotation is always
        // written.
        if (rect != null) {
            ElementSerializer s = new Rectangle2DPropertySerializer("transformedBounds", rect);
            writer.writeChildElement(s);
        }
        // rotate 角度
        ElementSerializer sr = new PropertySerializer("rotation", obj.getShape().getRotation());
        writer.writeChildElement(sr);

        // rotation center point 回転中心
        if (obj.getShape().getRotationCenterPoint() != null) {
            sr = new Point2DPropertySerializer("rotationCenterPoint", obj.getShape().getRotationCenterPoint());
            writer.writeChildElement(sr);
        }
        // Members keep the group's palette, so a member's selected flag is checked against that
        // same palette. Recursion depth equals the group nesting depth, and a member of any other
        // kind is skipped.
        for (MapObject child : list) {
            if (child instanceof NodeObject) {
                writer.writeChildElement(new PaletteNodeObjectSerializer(
                                getPalette() , (NodeObject)child , persistenceContext));
            }
            else if (child instanceof RelationObject) {
                writer.writeChildElement(new PaletteRelationObjectSerializer(
                                         getPalette() , (RelationObject)child , persistenceContext));
            }
            else if (child instanceof GroupObject) {
                // A nested group gets a new serializer of this class, which repeats these steps
                // for its own members.
                writer.writeChildElement(new PaletteGroupObjectSerializer(
                                          getPalette() , (GroupObject)child , persistenceContext));
            }
        }
    }
}
