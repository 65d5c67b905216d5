/*
 * Declares the block arrow properties open to plugins: direction, thickness ratio and arrow length
 * ratio, each as a getter and setter pair.
 */
package jp.drarelor.inkpod.extshape;

import jp.drarelor.inkpod.pi.shape.PAbstractRectangleShape;

public interface PBlockArrowShape extends PAbstractRectangleShape {
	void setDirection(BlockArrowDirection direction);
	BlockArrowDirection getDirection();
	void setThicknessRatio(double thicknessRatio);
	double getThicknessRatio();
	void setArrowLengthRatio(double ratio);
	double getArrowLengthRatio();
}
