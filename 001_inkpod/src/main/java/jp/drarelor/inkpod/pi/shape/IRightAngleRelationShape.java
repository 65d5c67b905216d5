package jp.drarelor.inkpod.pi.shape;

/**
 * 直角に補正された関係線のインターフェイス。
 *
 */
public interface IRightAngleRelationShape extends IAbstractRelationShape, PRightAngleRelationShape {
}
