package jp.drarelor.inkpod.model.map;

import java.beans.PropertyChangeListener;

/**
 * しおりモデルのインターフェース。
 */
public interface BookmarkModel extends ObjectOwnerModel<BookmarkItem> {

	/** 項目のプロパティー変更リスナの登録 */
	public void addItemPropertyChangeListener(PropertyChangeListener listener) throws UnsupportedOperationException;

	/** プロパティー変更リスナの解除 */
	public void removeItemPropertyChangeListener(PropertyChangeListener listener) throws UnsupportedOperationException;

	/** ノードオブジェクトから項目を検索 */
	public BookmarkItem getItemByObject(NodeObject object);

	/**
     * モデルのデータをコピーする。
     * @param src コピー元のモデル
     */
	public void copy(BookmarkModel src) throws UnsupportedOperationException;
}
