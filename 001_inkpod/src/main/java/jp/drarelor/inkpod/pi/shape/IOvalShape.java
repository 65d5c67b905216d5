package jp.drarelor.inkpod.pi.shape;

/**
 * 楕円のインターフェイス。
 *
 */
public interface IOvalShape extends IAbstractRectangleShape, POvalShape {

}
