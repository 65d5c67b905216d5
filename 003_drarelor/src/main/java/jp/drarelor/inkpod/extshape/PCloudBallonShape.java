/*
 * Adds an arrow width ratio getter and setter to the rectangle and balloon contracts.
 */
package jp.drarelor.inkpod.extshape;

import jp.drarelor.inkpod.pi.shape.PAbstractRectangleShape;

public interface PCloudBallonShape extends PAbstractRectangleShape, IBalloonShape {
	void setArrowWidthRatio(double arrowWidthRatio);
	double getArrowWidthRatio();
}
