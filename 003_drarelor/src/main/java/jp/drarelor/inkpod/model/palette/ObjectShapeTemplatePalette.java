/*
 * Palette that never holds a selection. Each selection setter discards its input, each selection
 * getter returns null, and isSelected is false for every shape. Any code that asks it for a
 * selected shape must handle null. All other behaviour comes unchanged from
 * DefaultObjectShapePalette.
 */
package jp.drarelor.inkpod.model.palette;

import jp.drarelor.inkpod.model.map.DefaultMapDataModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.shape.ObjectShape;

/**
 * just for template of palette.
 * 
 */
public class ObjectShapeTemplatePalette extends DefaultObjectShapePalette {

	public ObjectShapeTemplatePalette(DefaultMapDataModel model, String name) {
		super(model, name);
	}

	@Override
	public void setSelectedObjectShape(Class<? extends MapObject> objectClass, ObjectShape<?> shape) {
		// nothing
	}

	@Override
	public void setSelectedNodeShape(ObjectShape<NodeObject> shape) {
		// nothing
	}

	@Override
	public void setSelectedRelationShape(ObjectShape<RelationObject> shape) {
		// nothing
	}

	/**
	 * Null for every object class, node and relation alike.
	 */
	@Override
	public ObjectShape<?> getSelectedObjectShape(Class<? extends MapObject> objectClass) {
		return null;
	}

	@Override
	public ObjectShape<NodeObject> getSelectedNodeShape() {
		return null;
	}

	@Override
	public ObjectShape<RelationObject> getSelectedRelationShape() {
		return null;
	}

	@Override
	public boolean isSelected(ObjectShape<?> shape) {
		return false;
	}
}
