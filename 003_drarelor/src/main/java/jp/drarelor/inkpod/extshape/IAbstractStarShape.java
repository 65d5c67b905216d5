package jp.drarelor.inkpod.extshape;

import jp.drarelor.inkpod.pi.shape.IAbstractRectangleShape;

/**
 * 星形シェイプの公開インターフェース。
 */
public interface IAbstractStarShape extends PAbstractStarShape, IAbstractRectangleShape {
	// empty
}
