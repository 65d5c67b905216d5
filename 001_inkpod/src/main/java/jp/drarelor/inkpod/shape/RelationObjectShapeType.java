/*
 * Declares a relation-object shape type that also supplies its table of arrow shape types.
 */
package jp.drarelor.inkpod.shape;

import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.pi.shape.arrow.ArrowShapeTypeTable;

public interface RelationObjectShapeType extends ObjectShapeType<RelationObject> {

	/**
	 * @return arrowTypes
	 */
	ArrowShapeTypeTable getArrowShapeTypeTable();

}
