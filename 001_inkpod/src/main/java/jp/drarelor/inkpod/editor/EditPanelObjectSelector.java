package jp.drarelor.inkpod.editor;

import jp.drarelor.inkpod.model.map.MapObject;

/**
 * 選択オブジェクトを特定するリスナ。
 */
public interface EditPanelObjectSelector {

	/**
	 * マウスクリックのあったオブジェクトを返す
	 * @param owner イベントのオーナー
	 * @param x マウスクリックのX
	 * @param y マウスクリックのY
	 * @return マウスクリックによって特定されたオブジェクト
	 */
	MapObject getHitObject(MapObject owner, long x, long y, double pixel);

}
