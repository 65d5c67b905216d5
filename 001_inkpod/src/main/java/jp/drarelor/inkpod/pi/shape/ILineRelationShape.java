package jp.drarelor.inkpod.pi.shape;

/**
 * 線分のみで結んだ関係線表現のためのインターフェイス。
 *
 *
 */
public interface ILineRelationShape extends IAbstractRelationShape {
}
