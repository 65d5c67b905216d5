package jp.drarelor.inkpod.pi.impl;

/**
 * Inkpodエディタ本体の保持しているオブジェクトをプラグインに公開するために内部クラスのインタフェースを隠蔽する公開クラスです。
 * 
 * @param <T> 内部クラス
 */
public interface PublicInterface<T> {

    /**
     * 内部クラスの実体を取得します。
     * @return 内部クラスの実体
     */
    T getInnerObject();

}
