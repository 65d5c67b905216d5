package jp.drarelor.inkpod.extshape;

import jp.drarelor.inkpod.pi.shape.IOvalShape;

/**
 * 楕円形吹き出しシェイプの公開インターフェース。
 */
public interface IOvalBalloonShape extends POvalBalloonShape, IOvalShape {
	// empty
}
