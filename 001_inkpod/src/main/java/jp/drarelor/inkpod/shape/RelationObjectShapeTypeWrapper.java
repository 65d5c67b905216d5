/*
 * Adapts a plugin's relation shape type to the host's RelationObjectShapeType. The superclass
 * keeps the plugin and its shape type. This subclass fixes the supported model class to
 * RelationObject and builds relation-specific shape wrappers. It reaches the arrow table by
 * casting the stored plugin shape type.
 */
package jp.drarelor.inkpod.shape;

import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.pi.shape.IObjectShape;
import jp.drarelor.inkpod.pi.shape.IObjectShapeType;
import jp.drarelor.inkpod.pi.shape.IRelationObjectShapeType;
import jp.drarelor.inkpod.pi.shape.arrow.ArrowShapeTypeTable;
import jp.drarelor.inkpod.plugin.Plugin;

public class RelationObjectShapeTypeWrapper extends ObjectShapeTypeWrapper<RelationObject> implements RelationObjectShapeType {

	/**
	 * <p>Creates a new instance</p>.
	 * @param plugin
	 * @param userShapeType
	 */
	protected RelationObjectShapeTypeWrapper(final Plugin<?> plugin, final IObjectShapeType userShapeType) {
		super(plugin, userShapeType);
	}

	/* (non-Javadoc)
	 * @see jp.drarelor.inkpod.shape.ObjectShapeTypeWrapper#getSupportObjectType()
	 */
	@Override
	public Class<RelationObject> getSupportObjectType() {
		return RelationObject.class;
	}

	/* (non-Javadoc)
	 * @see jp.drarelor.inkpod.shape.ObjectShapeTypeWrapper#createShapeWrapper(jp.drarelor.inkpod.model.map.MapObject, jp.drarelor.inkpod.pi.shape.IObjectShape, java.lang.Class)
	 */
	@Override
	protected ObjectShape<RelationObject> createShapeWrapper(final RelationObject object, final IObjectShape shape,
			final Class<? extends IObjectShape> shapeInterfaceClass) {
		// The interface class is passed through, so the wrapper knows which plugin interface the
		// shape was created for.
		return ObjectShapeWrapper.createRelationShapeWrapper(object, shape, shapeInterfaceClass);
	}

	/**
	 * A shape of this type on a new relation of its own, as a palette sample.
	 */
	@Override
	public ObjectShape<RelationObject> newSampleObjectShape() {
		// The sample gets a fresh relation of its own, with no start or end node attached.
		final RelationObject object = new RelationObject();
		final ObjectShape<RelationObject> shape = newObjectShape(object);
		// Links the relation back to its shape, so the model and the shape refer to each other
		// before the sample is returned.
		object.setShape(shape);
		return shape;
	}

	@Override
	public ArrowShapeTypeTable getArrowShapeTypeTable() {
		// Assumes the plugin's shape type implements IRelationObjectShapeType; if it does not, the
		// ClassCastException comes here, not at construction.
		return ((IRelationObjectShapeType)shapeType).getArrowShapeTypeTable();
	}
}
