package jp.drarelor.inkpod.extshape;

/**
 * 爆発型吹き出しシェイプの外部インターフェース。
 */
public interface IExplosionBalloonShape extends PExplosionBalloonShape, IAbstractStarShape {
	// empty
}
