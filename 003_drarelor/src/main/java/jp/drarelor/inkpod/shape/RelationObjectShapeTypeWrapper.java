/*
 * Shape type for relation objects. It declares RelationObject as the supported model type and
 * builds relation-specific shape wrappers through ObjectShapeWrapper.createRelationShapeWrapper.
 * The arrow table query is forwarded to the wrapped user shape type.
 */
package jp.drarelor.inkpod.shape;

import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.pi.shape.IObjectShape;
import jp.drarelor.inkpod.pi.shape.IObjectShapeType;
import jp.drarelor.inkpod.pi.shape.IRelationObjectShapeType;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.pi.shape.arrow.ArrowShapeTypeTable;
import jp.drarelor.inkpod.plugin.Plugin;

/*
 * 公開インタフェースRelationObjectShapeTypeを実装しています。
 *
 */
public class RelationObjectShapeTypeWrapper extends ObjectShapeTypeWrapper<RelationObject> implements RelationObjectShapeType {

	protected RelationObjectShapeTypeWrapper(
			Plugin<?> plugin,
			IObjectShapeType userShapeType) {
		super(plugin, userShapeType);
	}

	@Override
	public Class<RelationObject> getSupportObjectType() {
		return RelationObject.class;
	}

	@Override
	protected ObjectShape<RelationObject> createShapeWrapper(
			RelationObject object,
			IObjectShape shape,
			Class<? extends IObjectShape> shapeInterfaceClazz,
			Class<? extends PObjectShape> publicShapeInterfaceClazz) {
		return ObjectShapeWrapper.createRelationShapeWrapper(
				object, shape, shapeInterfaceClazz, publicShapeInterfaceClazz);
	}

	@Override
	public ArrowShapeTypeTable getArrowShapeTypeTable() {
		// The inherited shapeType is cast here, so a user shape type that does not implement
		// IRelationObjectShapeType causes a ClassCastException on this call.
		return ((IRelationObjectShapeType)shapeType).getArrowShapeTypeTable();
	}
}
