/*
 * Bookmark item list model whose only addition is cloning support: copyArrayList gives each clone
 * its own ArrayList holding the same item references.
 */
package jp.drarelor.inkpod.model.map;

import java.util.ArrayList;
import java.util.List;

/**
 * しおり項目のリストデータモデル。 
 */
public class BookmarkItemArrayListModel extends AbstractObjectArrayListModel<BookmarkItem>{

	/** 配列リストをコピー。このメソッドはオブジェクトの clone() メソッドからの呼び出し。 */
	@Override
	protected List<BookmarkItem> copyArrayList(List<BookmarkItem> srcElementList) {
		return new ArrayList<BookmarkItem>(srcElementList); 
	}
}
