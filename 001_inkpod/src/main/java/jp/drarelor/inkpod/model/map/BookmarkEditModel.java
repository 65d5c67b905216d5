/*
 * Turns bookmark edits into commands run through the map model; each transaction this class opens
 * is ended in a finally block. Items are found by index or by node object in the BookmarkModel,
 * then passed to commands as id references (BookmarkItemReference) instead of object references.
 * Every reordering uses ChangeBookmarkItemOrderCommand. Batch methods open one outer transaction
 * and loop over the single-item methods, which may open their own transactions inside it. The
 * bookmark list itself is only read here; list changes go through model.execute.
 */
package jp.drarelor.inkpod.model.map;

import java.util.Arrays;
import java.util.List;

import jp.drarelor.inkpod.editor.EditorTransaction;
import jp.drarelor.inkpod.model.cmd.impl.AddBookmarkItemCommand;
import jp.drarelor.inkpod.model.cmd.impl.BookmarkItemListReference;
import jp.drarelor.inkpod.model.cmd.impl.BookmarkItemReference;
import jp.drarelor.inkpod.model.cmd.impl.BookmarkListModelReference;
import jp.drarelor.inkpod.model.cmd.impl.ChangeBookmarkItemOrderCommand;
import jp.drarelor.inkpod.model.cmd.impl.NodeObjectReference;
import jp.drarelor.inkpod.model.cmd.impl.RemoveBookmarkItemCommand;

/**
 * しおりへの変更を行うクラス。
 * 変更はMapModelに対するトランザクション内でコマンドとして実行される。
 */
public class BookmarkEditModel {
	private MapModel model;
	private BookmarkModel bookmarkModel;

	public BookmarkEditModel(MapModel model, BookmarkModel bookmarkModel) {
		this.model = model;
		this.bookmarkModel = bookmarkModel;
	}
	
	public MapModel getModel() {
		return model;
	}
	
	public BookmarkModel getBookmarkModel() {
		return bookmarkModel;
	}
	
	/**
	 * Appends at the end. This public method is the factory addItem(BookmarkItem) uses.
	 */
	public AddBookmarkItemCommand createAddBookmarkItemCommand(BookmarkItem item) {
		return new AddBookmarkItemCommand(item);
	}
	
	/**
	 * しおりへの項目追加コマンドを生成。
	 * @param item しおり項目
	 * @param index 追加する位置
	 */
	public AddBookmarkItemCommand createAddBookmarkItemCommand(BookmarkItem item, int index) {
		return new AddBookmarkItemCommand(item, index);
	}

	public void addItem(List<? extends MapObject> objectList) {
		EditorTransaction tx;
		
		// One transaction covers the whole batch, and each addItem(item) call below opens its own
		// inside it.
		tx = EditorTransaction.begin(model);
		try {
			// Non-node objects and nodes that already have a bookmark are skipped. Each new item
			// gets an empty label.
			for (MapObject object: new ObjectListFlattener(objectList)) {
				if (!(object instanceof NodeObject)) {
					continue;
				}
				
				if (bookmarkModel.getItemByObject((NodeObject)object) != null) {
					/*
					 * すでにしおりに登録されている
					 */
					continue;
				}

				BookmarkItem item = new DefaultBookmarkObjectItem(new NodeObjectReference((NodeObject)object), "");
				
				addItem (item);
			}
		} finally {
			tx.endEdit();
		}
	}
	
	/** ノードオブジェクトを登録 */
	public void addItem(MapObject object, String label) {
		// Opens no transaction itself; addItem(item) does.
		if (!(object instanceof NodeObject)) {
			return;
		}
		if (bookmarkModel.getItemByObject((NodeObject)object) != null) {
			/*
			 * すでにしおりに登録されている
			 */
			return;
		}
		// A null label is stored as an empty string.
		if (label == null) {
			label = "";
		}
		BookmarkItem item = new DefaultBookmarkObjectItem(new NodeObjectReference((NodeObject)object), label);
		addItem (item);
	}
	
	/**
	 * しおりに登録された項目を削除。
	 */
	public void removeObject(MapObject object) {
		if (!(object instanceof NodeObject)) {
			return;
		}
		
		// Nothing happens when the node has no bookmark, which keeps removeItem's precondition.
		BookmarkItem item = bookmarkModel.getItemByObject((NodeObject)object);
		if (item != null) {
			removeItem(item);
		}
	}
	
	/** ノードオブジェクトの登録を解除 */
	public void removeObjectList(List<MapObject> objectList) {
		EditorTransaction tx = EditorTransaction.begin(model);
		try {
			for (MapObject object: new ObjectListFlattener(objectList)) {
				if (!(object instanceof NodeObject)) {
					continue;
				}
				BookmarkItem item = bookmarkModel.getItemByObject((NodeObject)object);
				if (item != null) {
					removeItem(item);
				}
			}
		} finally {
			tx.endEdit();
		}
	}
	
	/**
	 * しおりに項目を追加。
	 * @param item しおり項目
	 */
	public void addItem(BookmarkItem item) {
		EditorTransaction tx = EditorTransaction.begin(model);
		try {
			model.execute(
					createAddBookmarkItemCommand(item)
					);
		} finally {
			tx.endEdit();
		}
	}
	
	/**
	 * しおりに項目を追加。
	 * @param item しおり項目
	 * @param index 追加する位置
	 */
	public void addItem(int index, BookmarkItem item) {
		EditorTransaction tx = EditorTransaction.begin(model);
		try {
			model.execute(
					createAddBookmarkItemCommand(item, index)
					);
		} finally {
			tx.endEdit();
		}
	}
	
	/**
	 * しおりに登録された項目を削除。
	 * 注意：しおりにオブジェクトが登録されているかを判定してから呼び出す必要がある。
	 */
	public void removeItem(BookmarkItem item) {
		EditorTransaction tx = EditorTransaction.begin(model);
		try {
			// The command finds the item by its id, not by the object.
			model.execute(
					new RemoveBookmarkItemCommand(new BookmarkItemReference(item.getId()))
					);
		} finally {
			tx.endEdit();
		}
	}
	
	/**
	 * しおりに登録された項目を削除。
	 * @param index 削除する項目のインデックス
	 */
	public void removeItem(int index) {
		EditorTransaction tx = EditorTransaction.begin(model);
		try {
			BookmarkItem item;
			
			// An out-of-range index throws from the list before any command runs; the finally
			// block still ends the transaction.
			item = bookmarkModel.getListModel().get(index);
			
			model.execute(
					new RemoveBookmarkItemCommand(new BookmarkItemReference(item.getId()))
					);
		} finally {
			tx.endEdit();
		}
	}
	

	/** しおり項目のラベルを変更 */
	public void setItemLabel(BookmarkItem item, String label) {
		EditorTransaction tx = EditorTransaction.begin(model);
		try {
			// An empty label is stored as null. The label is set on the item directly, not through
			// model.execute.
			if (label != null && label.isEmpty()) {
				label = null;
			}
			item.setLabel(label);
		} finally {
			tx.endEdit();
		}
	}

	/**
	 * 項目の表示順を上に移動。
	 * @param indexes 移動する項目のインデックスリスト。
	 * @return 成功した場合はtrue、失敗した場合はfalse。
	 */
	public boolean upItem(int[] indexes) {
		// Sorts the caller's array in place. Ascending order matters because moving an item up
		// never shifts the items below it, so later indexes stay valid.
		Arrays.sort(indexes);
				
		EditorTransaction tx = EditorTransaction.begin(model);
		try {
			for (int i = 0; i < indexes.length; i++) {
				// Only indexes below 1 fail, and sorting puts them first, so false means nothing
				// moved; e.g. {3, 0} returns false without moving item 3.
				if (!upItem(indexes[i])) {
					return false;
				}
			}
			return true;
		} finally {
			tx.endEdit();
		}
	}
	
	/**
	 * 項目の表示順を上に移動。
	 * @param index 移動する項目のインデックス
	 * @return 成功した場合はtrue、失敗した場合はfalse。
	 */
	public boolean upItem(int index) {
		// Index 0 and negative indexes cannot move up and return false.
		if (index > 0) {
			// 最初の項目で無い
			BookmarkItem item = bookmarkModel.getListModel().get(index);
			
			BookmarkItemListReference itemListReference = new BookmarkItemListReference();
			itemListReference.addBookmarkItemRerefence(new BookmarkItemReference(item.getId()));
			
			// Inserting before the item at index - 1 moves the item one step up; e.g. index 3 ends
			// at index 2.
			model.execute(
					new ChangeBookmarkItemOrderCommand(new BookmarkListModelReference(), itemListReference, index - 1)
					);
			
			return true;
		}
		
		return false;
	}

	/**
	 * 項目の表示順を下に移動。
	 * @param indexes 移動する項目のインデックスリスト。
	 * @return 成功した場合はtrue、失敗した場合はfalse。
	 */
	public boolean downItem(int[] indexes) {
		// Sorted, then walked from the largest index down, so moving an item down never shifts the
		// higher items still waiting to move; e.g. {1, 2} in a list of 4 moves 2 to 3, then 1 to
		// 2.
		Arrays.sort(indexes);
		
		EditorTransaction tx = EditorTransaction.begin(model);
		try {
			for (int i = indexes.length - 1; i >= 0; i--) {
				// Only the largest index can fail the size check, and it is tried first, so false
				// means nothing moved.
				if (!downItem(indexes[i])) {
					return false;
				}
			}
			return true;
		} finally {
			tx.endEdit();
		}
	}
	
	/**
	 * 項目の表示順を下に移動。
	 * @param index 移動する項目のインデックス
	 * @return 成功した場合はtrue、失敗した場合はfalse。
	 */
	public boolean downItem(int index) {
		// The last item cannot move down. The command inserts before the item at destIndex
		// (counted before the move), so one step down is index + 2.
		if (index < (bookmarkModel.getListModel().size() - 1)) {
			EditorTransaction tx = EditorTransaction.begin(model);
			try {
				BookmarkItem item = bookmarkModel.getListModel().get(index);
				
				BookmarkItemListReference itemListReference = new BookmarkItemListReference();
				itemListReference.addBookmarkItemRerefence(new BookmarkItemReference(item.getId()));
				
				// e.g. index 1 in a list of 4 gives destIndex 3, which leaves the item at index 2.
				model.execute(
						new ChangeBookmarkItemOrderCommand(new BookmarkListModelReference(), itemListReference, index + 2)
						);
				
				return true;
			} finally {
				tx.endEdit();
			}
		}
		
		return false;
	}
	
	/**
	 * 項目のを指定位置に移動。
	 * @param fromIndexes 移動する項目のインデックス。
	 * @param toIndex 移動先のインデックス
	 * @return 成功した場合は移動後の最初のインデックス、失敗した場合は-1。
	 */
	public int moveItems(int[] fromIndexes, int toIndex) {
		// toIndex may equal size, meaning after the last item.
		if (toIndex < 0 || toIndex > bookmarkModel.getListModel().size()) {
			return -1;
		}
		
		Arrays.sort(fromIndexes);
		
		// With several items, a toIndex between the lowest and highest selected index (inclusive)
		// is rejected; e.g. {1, 4} cannot move to 3 but can move to 0. A single item may target
		// any valid index.
		if (fromIndexes.length > 1 && fromIndexes[0] <= toIndex && toIndex <= fromIndexes[fromIndexes.length - 1]) {
			return -1;
		}
		
		EditorTransaction tx = EditorTransaction.begin(model);
		try {
			// The lowest-indexed item is kept so its position can be reported after the move.
			// fromIndexes must not be empty.
			BookmarkItem firstItem = bookmarkModel.getListModel().get(fromIndexes[0]);
			
			BookmarkItemListReference itemListReference = new BookmarkItemListReference();
			for (int index: fromIndexes) {
				BookmarkItem item = bookmarkModel.getListModel().get(index);
				itemListReference.addBookmarkItemRerefence(new BookmarkItemReference(item.getId()));
			}
			
			model.execute(
					new ChangeBookmarkItemOrderCommand(new BookmarkListModelReference(), itemListReference, toIndex)
					);
			
			// The item is looked up after the command, so the result is its actual new position.
			return bookmarkModel.getListModel().indexOf(firstItem);
		} finally {
			tx.endEdit();
		}
	}
	
	/**
	 * 項目の表示順を移動。
	 * @param fromIndex 移動元のインデックス
	 * @param toIndex 移動先のインデックス
	 * @return 成功した場合はtrue、失敗した場合はfalse。
	 */
	public boolean moveItem(int fromIndex, int toIndex) {
		int size = bookmarkModel.getListModel().size();
		// Unlike moveItems, toIndex must be below size, so this cannot target the slot after the
		// last item.
		if (fromIndex >= 0 && fromIndex < size && toIndex >= 0 && toIndex < size) {
			EditorTransaction tx = EditorTransaction.begin(model);
			try {
				BookmarkItemListReference itemListReference = new BookmarkItemListReference();
				
				BookmarkItem item = bookmarkModel.getListModel().get(fromIndex);
				itemListReference.addBookmarkItemRerefence(new BookmarkItemReference(item.getId()));
				
				model.execute(
						new ChangeBookmarkItemOrderCommand(new BookmarkListModelReference(), itemListReference, toIndex)
						);
			} finally {
				tx.endEdit();
			}
			return true;
		}
		
		return false;
	}

}
