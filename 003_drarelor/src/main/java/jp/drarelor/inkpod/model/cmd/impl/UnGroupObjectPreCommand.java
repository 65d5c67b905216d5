/*
 * Builds a composite edit that prepares a group for ungrouping. It reads the group's bounds
 * transform once, then queues a property change on the group's shape that sets "transformedBounds"
 * to null. After that it queues one transform step per child, each carrying that same transform.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import java.awt.geom.AffineTransform;

import jp.drarelor.inkpod.model.cmd.EntityReference;
import jp.drarelor.inkpod.model.map.GroupObject;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.ObjectListModel;

public class UnGroupObjectPreCommand extends CompositeEditCommand {
	
	private static final long serialVersionUID = -1L;
	

	public UnGroupObjectPreCommand(EntityReference<MapObject> groupObjectReference, GroupObject groupObject) {
		this(new ObjectListModelReference(), groupObjectReference, groupObject);
	}

	public UnGroupObjectPreCommand(EntityReference<ObjectListModel<MapObject>> parentObjectListModelReference, EntityReference<MapObject> groupObjectReference, GroupObject groupObject) {
		// This is read before any step is queued, so every child gets the transform as it stood
		// when this command was built.
		AffineTransform transform = groupObject.getShape().getGroupBoundsTransform().getTransform();

		EntityReference<?> shapeRefefence = new ObjectShapeReference(new MapObjectReference(groupObject));
		addCommand(new PropertyChangeCommand(shapeRefefence, "transformedBounds", null));
		
		// Children are visited in list order, and an empty group yields only the property change
		// step.
		for (MapObject object : groupObject.getObjectList()) {
			addCommand(new TransformShapeCommand(new MapObjectReference(object), transform));
		}
	}

}
