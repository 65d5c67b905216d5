package jp.drarelor.inkpod.extshape;

import jp.drarelor.inkpod.pi.shape.IAbstractRectangleShape;

/**
 * 三角形シェイプの公開インターフェース。
 */
public interface ITriangleShape extends PTriangleShape, IAbstractRectangleShape {
	// empty
}
