/*
 * Exposes one oval size value through a getter and a setter.
 */
package jp.drarelor.inkpod.extshape;

import jp.drarelor.inkpod.pi.shape.PAbstractRectangleShape;

public interface PCylinderShape extends PAbstractRectangleShape {
	double getOvalSize();
	void setOvalSize(double size);
}
