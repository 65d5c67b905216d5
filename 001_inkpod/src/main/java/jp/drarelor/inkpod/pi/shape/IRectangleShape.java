package jp.drarelor.inkpod.pi.shape;

/**
 * 矩形のインターフェイス。
 *
 */
public interface IRectangleShape extends IAbstractRectangleShape, PRectangleShape {
}
