package jp.drarelor.inkpod.pi.shape;

/**
 * 標準的な {@link IObjectShape} のためのインターフェイス。
 *
 */
public interface IDefaultObjectShape extends PDefaultObjectShape, IObjectShape {
}
