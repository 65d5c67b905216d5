/*
 * A shape type that also supplies a table of arrow shape types.
 */
package jp.drarelor.inkpod.pi.shape;

import jp.drarelor.inkpod.pi.shape.arrow.ArrowShapeTypeTable;

public interface IRelationObjectShapeType extends IObjectShapeType {

    public ArrowShapeTypeTable getArrowShapeTypeTable();

}
