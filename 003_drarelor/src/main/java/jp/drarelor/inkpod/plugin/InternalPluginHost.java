package jp.drarelor.inkpod.plugin;

import java.util.List;

/**
 * プラグインホストを提供するクラスのための補助インターフェースです。
 * プラグインをロード・アンロードするための機能を提供します。
 *
 * @param <T>
 * 					アプリケーションクラス
 */
public interface InternalPluginHost<T> extends PluginHost<T> {

	/**
	 * このホストにプラグインをロードします。
	 * ロードの際 {@link Plugin#init(PluginHost)} メソッドを呼び出します。
	 *
	 * @param plugin ロードするプラグイン
	 * @throws PluginLoadingException ロード時にエラーが発生した場合
	 */
	void addPlugin(Plugin<T> plugin) throws PluginLoadingException;

	/**
	 * このホストからプラグインをアンロードします。
	 *
	 * @param plugin アンロードするプラグイン
	 */
	void removePlugin(Plugin<T> plugin);

	@Override
	List<Plugin<T>> getPlugins();

	/**
	 * Unloads every plugin currently held by this host.
	 */
	void disposeHost();

	/**
	 * Must be paired with afterCallPlugin, normally in a finally block, to keep the call stack
	 * balanced.
	 */
	void beforeCallPlugin(Plugin<?> plugin);

	void afterCallPlugin(Plugin<?> plugin);
}
