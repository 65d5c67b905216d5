package jp.drarelor.inkpod.pi.shape;

/**
 * 菱形のインターフェイス。
 *
 */
public interface IDiamondShape extends IAbstractRectangleShape, PDiamondShape {
}
