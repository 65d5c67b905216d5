/*
 * Writes a group object as a group element. The superclass receives the group's child list model,
 * the progress monitor and the persistence context, and this class supplies the group's own
 * attribute and properties through serializeExtraData. The group's shape provides the bounds,
 * rotation, flip and rotation center.
 */
package jp.drarelor.inkpod.model.serialize;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.Date;

import jp.drarelor.common.xml.Attribute;
import jp.drarelor.common.xml.XMLSerializerWriter;
import jp.drarelor.inkpod.model.map.GroupObject;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;
import jp.drarelor.inkpod.shape.GroupShape;

public class GroupObjectSerializer extends ObjectDepthSequenceSerializer {

  public static final String ELEMENT_NAME = "group";

  private GroupObject groupObject = null;

  public GroupObjectSerializer(GroupObject groupObject,
      MapDataSerializeProgressMonitor monitor,
      PersistenceContext persistenceContext) {
    super(ELEMENT_NAME, groupObject.getListModel(), monitor, persistenceContext);
    this.groupObject = groupObject;
  }

  /**
   * The id is written as an attribute, and everything else is written as child properties.
   */
  protected void serializeExtraData(XMLSerializerWriter writer) throws IOException {
    writer.writeAttribute(new Attribute("id", groupObject.getId()));
    writer.writeChildElement(new PropertySerializer("name", groupObject.getName()));
    writer.writeChildElement(new PropertySerializer("tag", groupObject.getTag()));
    writer.writeChildElement(new PropertySerializer("visibility", groupObject.getVisibility().name()));
    writer.writeChildElement(new PropertySerializer("layer", groupObject.getLayerId()));
    writer.writeChildElement(new PropertySerializer("createUser", groupObject.getCreateUser()));
    writer.writeChildElement(new PropertySerializer("updateUser", groupObject.getUpdateUser()));
    // The stored times are taken as milliseconds since the epoch, because Date(long) reads them
    // that way.
    writer.writeChildElement(new PropertySerializer("createTime", new Date(groupObject.getCreateTime())));
    writer.writeChildElement(new PropertySerializer("updateTime", new Date(groupObject.getUpdateTime())));
    // The constant NEW_TRANSFORM_TYPE is written whatever transform the shape holds.
    writer.writeChildElement(new PropertySerializer("transformType", GroupShape.NEW_TRANSFORM_TYPE));
    Rectangle2D bounds = groupObject.getShape().getTransformedBounds();
    // Transformed bounds and the rotation center are optional and omitted when null, while
    // rotation and flip are always written.
    if (bounds != null) {
      writer.writeChildElement(new Rectangle2DPropertySerializer(
          "transformedBounds", bounds));
    }
    writer.writeChildElement(new PropertySerializer("rotation",
        groupObject.getShape().getRotation()));
    writer.writeChildElement(new PropertySerializer("flip", groupObject.getShape().isFlip()));
    if (groupObject.getShape().getRotationCenterPoint() != null) {
      writer.writeChildElement(new Point2DPropertySerializer(
          "rotationCenterPoint", groupObject.getShape().getRotationCenterPoint()));
    }
  }

}
