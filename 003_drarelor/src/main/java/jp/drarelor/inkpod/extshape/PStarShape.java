package jp.drarelor.inkpod.extshape;

/**
 * カスタム図形の {@link StarShape} のプラグインインターフェース<br />
 * 
 */
public interface PStarShape extends PAbstractStarShape {
}
