/*
 * Adds an arrow width ratio getter and setter to the star-shape and balloon contracts.
 */
package jp.drarelor.inkpod.extshape;

/**
 * 爆発型吹き出しシェイプの外部インターフェース。
 */
public interface PExplosionBalloonShape extends PAbstractStarShape, IBalloonShape {
	void setArrowWidthRatio(double arrowWidthRatio);
	double getArrowWidthRatio();
}
