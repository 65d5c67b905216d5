package jp.drarelor.inkpod.pi.shape;

/**
 * 単純な関係線表現の基本となるインターフェイス。
 *
 */
public interface IAbstractRelationShape extends IRelationObjectShape, PAbstractRelationShape, IDefaultObjectShape {
}
