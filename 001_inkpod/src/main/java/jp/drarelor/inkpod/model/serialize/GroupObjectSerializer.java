/*
 * Writes a group object as a "group" element: the base ObjectDepthSequenceSerializer handles the
 * members from the group's list model, and serializeExtraData adds the group's id attribute
 * together with its metadata and geometry properties.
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
	
	private GroupObject groupObject;
	
	public GroupObjectSerializer(GroupObject groupObject, MapDataSerializeProgressMonitor monitor, PersistenceContext persistenceContext) {
		super(ELEMENT_NAME, groupObject.getListModel(), monitor, persistenceContext);
		this.groupObject = groupObject;
	}

	@Override
	protected void serializeExtraData(XMLSerializerWriter writer) throws IOException {
		// The id is the only attribute and is written before any child element.
		writer.writeAttribute(new Attribute("id", groupObject.getId()));
		writer.writeChildElement(new PropertySerializer("name", groupObject.getName()));
		writer.writeChildElement(new PropertySerializer("tag", groupObject.getTag()));
		// Visibility is stored by enum constant name, so renaming a constant changes the saved
		// text.
		writer.writeChildElement(new PropertySerializer("visibility", groupObject.getVisibility().name()));
		writer.writeChildElement(new PropertySerializer("layer", groupObject.getLayerId()));
		writer.writeChildElement(new PropertySerializer("createUser", groupObject.getCreateUser()));
		writer.writeChildElement(new PropertySerializer("updateUser", groupObject.getUpdateUser()));
		// Times are held as epoch milliseconds and wrapped in Date, so the Date form of
		// PropertySerializer is used.
		writer.writeChildElement(new PropertySerializer("createTime", new Date(groupObject.getCreateTime())));
		writer.writeChildElement(new PropertySerializer("updateTime", new Date(groupObject.getUpdateTime())));
		// The constant from GroupShape is written rather than a value read from this group, so
		// every saved group carries the same transform type.
		writer.writeChildElement(new PropertySerializer("transformType", GroupShape.NEW_TRANSFORM_TYPE));
		Rectangle2D transformedBounds = groupObject.getShape().getTransformedBounds();
		// Null bounds produce no transformedBounds property, while rotation, flip and the rotation
		// center are written in every case.
		if (transformedBounds != null) {
			writer.writeChildElement(new Rectangle2DPropertySerializer("transformedBounds", transformedBounds));
		}
		writer.writeChildElement(new PropertySerializer("rotation", groupObject.getShape().getRotation()));
		writer.writeChildElement(new PropertySerializer("flip", groupObject.getShape().isFlip()));
		writer.writeChildElement(new Point2DPropertySerializer("rotationCenterPoint", groupObject.getShape().getRotationCenterPoint()));
	}
}
