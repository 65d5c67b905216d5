package jp.drarelor.inkpod.plugin;

import java.lang.reflect.Method;

/**
 * プラグインが呼び出した APIホスト 内メソッドと実行のフックを受け取るインターフェースです。
 * {@link PluginExecContext#addInvokeMethodHandler(PluginInvokeMethodHandler)} よりフックを登録することが出来ます。
 *
 */
public interface PluginInvokeMethodHandler {

	/**
	 * {@link PluginHost}より実行する前に実行されます。
	 *
	 * @param plugin 起動しているPlugin
	 * @param target 呼び出し対象オブジェクト
	 * @param method 呼び出したメソッド
	 * @param args メソッド引数
	 */
	public void before(Plugin<?> plugin, Object target, Method method, Object[] args);

	/**
	 * {@link PluginHost}内のメソッド実行後、 {@link #after(Plugin, Object, Method, Object[])} の前に実行されます。
	 *
	 * @param plugin 起動しているPlugin
	 * @param target 呼び出し対象オブジェクト
	 * @param method 呼び出したメソッド
	 * @param args メソッド引数
	 * @param returnValue メソッドの返り値
	 */
	public void afterReturn(Plugin<?> plugin, Object target, Method method, Object[] args, Object returnValue);

	/**
	 * {@link PluginHost}内のメソッドの実行後に実行されます。
	 *
	 * @param plugin 起動しているPlugin
	 * @param target 呼び出し対象オブジェクト
	 * @param method 呼び出したメソッド
	 * @param args メソッド引数
	 */
	public void after(Plugin<?> plugin, Object target, Method method, Object[] args);

}
