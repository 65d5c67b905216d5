package jp.drarelor.inkpod.plugin;

/**
 * Proxyによってラップされたオブジェクト。
 */
public interface ProxyWrapperObject {
	
	/**
	 * ラップ対象のホストアプリケーションオブジェクトを取得する
	 * @return ラップ対象のオブジェクト
	 */
	Object getProxyTarget();
}
