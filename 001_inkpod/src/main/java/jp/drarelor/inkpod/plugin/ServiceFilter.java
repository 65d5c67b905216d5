package jp.drarelor.inkpod.plugin;

/**
 * サービスをフィルタリングするためのインタフェース
 */
public interface ServiceFilter {
	/**
	 * サービスエントリのクラス名をもとにフィルタリングを行うメソッド
	 * @param className サービスエントリに記載されているクラス名
	 * @return true->ロード対象とする、false->対象外
	 */
	public boolean filter(String className);
}
