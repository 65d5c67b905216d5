/*
 * Joins PClassShape's properties with the rectangle-shape contract; adds no members.
 */
package jp.drarelor.inkpod.extshape;

import jp.drarelor.inkpod.pi.shape.IAbstractRectangleShape;

public interface IClassShape extends PClassShape, IAbstractRectangleShape {
	// empty
}
