package jp.drarelor.inkpod.extshape;

import jp.drarelor.inkpod.pi.shape.PAbstractRelationShape;

/**
 * 吹き出しリレーションシェイプの外部インターフェース。
 */
public interface PBalloonLinkRelationShape extends PAbstractRelationShape {
	// 公開プロパティなし
}
