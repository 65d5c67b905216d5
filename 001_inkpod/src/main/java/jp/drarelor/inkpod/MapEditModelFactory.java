package jp.drarelor.inkpod;

import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.model.map.MapModel;

/**
 * マップ編集モデルを生成するインターフェースです。
 */
public interface MapEditModelFactory {

	/**
	 * マップ編集モデルを生成します。
	 * @param resource このマップ編集で使われるリソース
	 */
	MapModel createModel(Resource resource);
}
