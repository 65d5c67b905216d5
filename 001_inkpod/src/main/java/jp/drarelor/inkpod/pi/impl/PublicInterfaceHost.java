package jp.drarelor.inkpod.pi.impl;

/**
 * {@link PublicInterface}を保持しているオブジェクトです。
 * {@link #getPublicInterface()}で取得できたオブジェクトを、PublicInterfaceの実装クラスとしてキャストできる保証はありません。
 * 外部に公開されるオブジェクトを保持する場合のみ利用します。
 * 
 * @param <P> 公開するインタフェース
 */
public interface PublicInterfaceHost<P> {

    /**
     * 公開インタフェースを取得します。
     * @return 公開インタフェース
     */
    public P getPublicInterface();
    
}
