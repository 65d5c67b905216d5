/*
 * Adds an arrow width ratio getter and setter to the oval and balloon contracts; OvalBalloonShape
 * clamps values above 1.
 */
package jp.drarelor.inkpod.extshape;

import jp.drarelor.inkpod.pi.shape.POvalShape;

public interface POvalBalloonShape extends POvalShape, IBalloonShape {
	void setArrowWidthRatio(double arrowWidthRatio);
	double getArrowWidthRatio();
}
