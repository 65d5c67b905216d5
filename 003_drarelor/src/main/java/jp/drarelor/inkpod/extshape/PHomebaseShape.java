/*
 * Declares the homebase properties plugins can read and write: direction, triangle size and
 * triangle point location ratio. HomebaseShapeInfo registers descriptors under matching keys.
 */
package jp.drarelor.inkpod.extshape;

import jp.drarelor.inkpod.pi.shape.PAbstractRectangleShape;

public interface PHomebaseShape extends PAbstractRectangleShape {
	HomebaseDirection getDirection();
	void setDirection(HomebaseDirection direction);
	double getTrianglePointLocationRatio();
	void setTrianglePointLocationRatio(double trianglePointLocationRatio);
	double getTriangleSize();
	void setTriangleSize(double triangleSize);
}
