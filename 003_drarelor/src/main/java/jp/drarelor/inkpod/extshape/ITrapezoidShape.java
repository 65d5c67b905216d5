/*
 * Joins PTrapezoidShape's properties with the rectangle-shape contract; adds no members.
 */
package jp.drarelor.inkpod.extshape;

import jp.drarelor.inkpod.pi.shape.IAbstractRectangleShape;

public interface ITrapezoidShape extends PTrapezoidShape, IAbstractRectangleShape {
	// empty
}
