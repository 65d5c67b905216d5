package jp.drarelor.inkpod.extshape;

/**
 * クラウド型吹き出しシェイプの外部インターフェース。
 */
public interface ICloudBalloonShape extends PCloudBallonShape, IAbstractStarShape {
	// empty
}
