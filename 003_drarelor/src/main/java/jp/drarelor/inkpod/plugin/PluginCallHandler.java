package jp.drarelor.inkpod.plugin;

/**
 * ホスト ⇔ プラグイン間での呼び出しのフックを受けとるインターフェースです。
 * {@link PluginExecContext#addCallHandler(PluginCallHandler)} よりフックを登録することが出来ます。
 *
 */
public interface PluginCallHandler {

	/**
	 * ホストがプラグインを呼び出す前に実行されます。
	 *
	 * @param pluginHost 起動するPluginHost
	 * @param plugin 起動するPlugin
	 */
	public void beforeCall(PluginHost<?> pluginHost, Plugin<?> plugin);

	/**
	 * ホストからプラグインを呼び出し後に実行されます。
	 *
	 * @param pluginHost 起動しているPluginHost
	 * @param plugin 起動しているPlugin
	 */
	public void afterCall(PluginHost<?> pluginHost, Plugin<?> plugin);
}
