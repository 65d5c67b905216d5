/*
 * Keeps a two-column Swing table of the bookmarked node objects of a map model, with an icon
 * column and a title column. A listener registered in the constructor keeps the rows in step with
 * map edits: adds, duplicates and pastes append newly bookmarked nodes, and removals drop rows.
 * Property changes add, refresh or drop rows, and undo, redo and restructuring rebuild everything.
 * Rows live in an ordered list, mirrored by a set used for membership checks, and each change to
 * that list fires the matching table event. After adds, removals and property changes,
 * setObjectOrder writes each row's position back into its object's bookmark order, which
 * restructure later sorts by.
 */
package jp.drarelor.inkpod.editor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;

import jp.drarelor.inkpod.gui.DraggableTableModel;
import jp.drarelor.inkpod.model.map.DrawObject;
import jp.drarelor.inkpod.model.map.FlatObjectListIterator;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.event.MapEditAdapter;
import jp.drarelor.inkpod.model.map.event.MapEditEvent;

public class BookmarkModel extends DraggableTableModel<DrawObject> {

	/**
	 * The first column has an empty header because it only shows the icon.
	 */
	private static final String []		columnNames			= new String[] {
															"",
															"タイトル"
																};
															
	private static final Class []		columnClasses		= new Class[] {
															Icon.class,
															String.class
															};
															
	/** マップモデル */
	private MapModel model;
	
	/** 付箋アイコン */
	private Icon bookmarkIcon;
															
	/** 付箋 */
	private List<DrawObject> bookmarkedObjectList = new ArrayList<DrawObject>();
	
	/** 付箋セット */
	private Set<DrawObject> bookmarkedObjectSet = new HashSet<DrawObject>();
	
	/**
	 * Registers the edit listener at once, so the table follows edits from construction on; rows
	 * stay empty until refresh or an edit event fills them.
	 */
	public BookmarkModel(final MapModel model,
							final Icon bookmarkIcon) {
		this.model = model;
		this.bookmarkIcon = bookmarkIcon;
		// リスナー登録
		model.addMapEditEventListener(new MapEditAdapter() {
				// Pasted objects are appended, but their bookmark orders are not renumbered here,
				// unlike added or duplicated ones.
				public void objectPasted(MapEditEvent e) {
					BookmarkModel.this.addObjectList(e.getObjectList());
				}
				public void preOpenPropertyDialog(MapEditEvent e) {
				}
				// Undo, redo and restructuring discard all rows and rebuild from the model's full
				// object list.
				public void mapRestructured(MapEditEvent e) {
					BookmarkModel.this.restructure(e.getModel().getObjectList());
				}
				public void redid(MapEditEvent e) {
					BookmarkModel.this.restructure(e.getModel().getObjectList());
				}
				public void undid(MapEditEvent e) {
					BookmarkModel.this.restructure(e.getModel().getObjectList());
				}
				// Renumbering runs after the list change, so stored orders match the new row
				// positions.
				public void objectPropertyChanged(MapEditEvent e) {
					BookmarkModel.this.updateObjectList(e.getObjectList());
					BookmarkModel.this.setObjectOrder();
				}
				public void objectRemoved(MapEditEvent e) {
					BookmarkModel.this.removeObjectList(e.getObjectList());
					BookmarkModel.this.setObjectOrder();
				}
				public void objectDuplicated(MapEditEvent e) {
					BookmarkModel.this.addObjectList(e.getObjectList());
					BookmarkModel.this.setObjectOrder();
				}
				public void objectAdded(MapEditEvent e) {
					BookmarkModel.this.addObjectList(e.getObjectList());
					BookmarkModel.this.setObjectOrder();
				}
			});
	}
	
	public MapModel getModel() {
		return model;
	}
	
	/**
	 * The column index must be 0 or 1, since both arrays hold two entries.
	 */
	public Class<?> getColumnClass(int columnIndex) {
		return columnClasses[columnIndex];
	}
	
	public String getColumnName(int column) {
		return columnNames[column];
	}
	
	public int getRowCount() {
		return bookmarkedObjectList.size();
	}
	
	public int getColumnCount() {
		return columnClasses.length;
	}
	
	/**
	 * 再構築します。
	 */
	public void refresh() {
		this.restructure(model.getObjectList());
	}
	
	/**
	 * 再構築します。
	 */
	protected void restructure(List<DrawObject> objectList) {
		// クリア
		clearObject();
		// フラットリスト化してブックマーク順ソート
		objectList = MapModel.toFlatObjectList(objectList);
		// Sorts ascending by bookmark order; Collections.sort is stable, so objects with equal
		// orders keep their flattened sequence. For example, orders 2, 0, 1 come out as 0, 1, 2.
		Collections.sort(objectList,
						 new Comparator<DrawObject> () {
							public int compare(DrawObject o1, DrawObject o2) {
								Integer order = new Integer(o1.getBookmarkOrder());
								return order.compareTo(new Integer(o2.getBookmarkOrder()));
							}
							});
		// After clearing, all qualifying objects are appended with a single insert event.
		addObjectList(objectList);
	}
	
	/**
	 * オブジェクトリストの変更に伴ってブックマークモデルを更新します。
	 * 
	 * @param objectList リスト
	 */
	protected void updateObjectList(List<DrawObject> objectList) {
		// Bookmarked objects already listed are refreshed in place, and bookmarked ones not listed
		// go through addObject, which still skips non-node objects. Unbookmarked ones are removed
		// if present; otherwise removeObject just returns false.
		Iterator<DrawObject<?>> it = new FlatObjectListIterator(objectList);
		while (it.hasNext()) {
			DrawObject object = it.next();
			if (object.isBookmarked()) {
				if (bookmarkedObjectList.contains(object)) {
					// 存在する場合は更新
					int index = bookmarkedObjectList.indexOf(object);
					// テーブルのアップデート
					fireTableRowsUpdated(index, index);
				} else {
					// 存在しない場合は追加
					addObject(object);
				}
			} else {
				// 付箋のリストからの削除
				removeObject(object);
			}
		}
	}
	
	/**
	 * 指定したオブジェクトのリストを追加します。
	 * 
	 * @param objectList リスト
	 * @return 1つ以上について、実際に追加されていた場合はtrue
	 */
	protected boolean addObjectList(List<? extends DrawObject> objectList) {
		// The old size lets one insert event cover every new row; with 3 rows and 2 additions, it
		// fires rows 3 to 4.
		int size = bookmarkedObjectList.size();
		Iterator<DrawObject<?>> it = new FlatObjectListIterator(objectList);
		while (it.hasNext()) {
			DrawObject object = it.next();
			// The set check keeps an object from being listed twice, even if the iterator yields
			// it again.
			if (object instanceof NodeObject &&
				object.isBookmarked() &&
				!bookmarkedObjectSet.contains(object)) {
				bookmarkedObjectList.add(object);
				bookmarkedObjectSet.add(object);
			}
		}
		int newSize = bookmarkedObjectList.size();
		// No event is fired, and false is returned, when nothing qualified.
		if (size < newSize) {
			fireTableRowsInserted(size, newSize - 1);
		}
		return size != newSize;
	}
	
	/**
	 * 指定したオブジェクトを追加します。
	 * 
	 * @param object オブジェクト
	 * @return 追加成功した場合はtrue
	 */
	protected boolean addObject(DrawObject object) {
		boolean added = false;
		if (object instanceof NodeObject &&
			object.isBookmarked() &&
			!bookmarkedObjectSet.contains(object)) {
			// 追加
			if (bookmarkedObjectList.add(object)) {
				bookmarkedObjectSet.add(object);
				added = true;
				// 更新
				int size = bookmarkedObjectList.size();
				// The new row is always last, so the inserted index is size minus one.
				fireTableRowsInserted(size - 1, size - 1);
			}
		}
		return added;
	}
	
	/**
	 * 指定したオブジェクトを削除します。
	 * 
	 * @param object オブジェクト
	 * @return 削除成功した場合はtrue
	 */
	protected boolean removeObject(DrawObject object) {
		// テーブルにオブジェクトがあれば削除
		int index = bookmarkedObjectList.indexOf(object);
		// Removal goes by the found index, so the fired row matches the position that was removed.
		if (index >= 0) {
			// 削除
			bookmarkedObjectList.remove(index);
			bookmarkedObjectSet.remove(object);
			// 更新
			fireTableRowsDeleted(index, index);
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 指定したオブジェクトのリストを削除します。
	 * 
	 * @param objectList リスト
	 * @return 削除成功した場合はtrue
	 */
	protected boolean removeObjectList(List<DrawObject> objectList) {
		boolean deleted = false;
		Iterator<DrawObject<?>> it = new FlatObjectListIterator(objectList);
		while (it.hasNext()) {
			DrawObject object = it.next();
			// The index is looked up anew for each object, so each delete event refers to the row
			// positions left by the previous removals.
			int index = bookmarkedObjectList.indexOf(object);
			if (index >= 0) {
				// 削除
				bookmarkedObjectList.remove(index);
				bookmarkedObjectSet.remove(object);
				// 更新
				fireTableRowsDeleted(index, index);
				deleted = true;
			}
		}
		return deleted;
	}
	
	/**
	 * すべてのデータをクリアします。
	 */
	protected void clearObject() {
		int size = bookmarkedObjectList.size();
		// An empty model fires nothing; otherwise one delete event covers rows 0 to size-1.
		if (size > 0) {
			bookmarkedObjectList.clear();
			bookmarkedObjectSet.clear();
			fireTableRowsDeleted(0, size - 1);
		}
	}
	
	protected DrawObject getObject(int index) {
		return getRowObject(index);
	}
	
	public void setObjectOrder() {
		// Orders are written inside an editor transaction, closed in finally even if a setter
		// throws. With three rows, the objects get orders 0, 1 and 2.
		EditorTransaction tx = EditorTransaction.begin(model);
		try {
			for (int i = 0;i < bookmarkedObjectList.size();i ++) {
				DrawObject object = bookmarkedObjectList.get(i);
				object.setBookmarkOrder(i);
			}
		} finally {
			tx.endEdit();
		}
	}
	
	/**
	 * 指定したセルの値を返します。
	 * 
	 * @param rowIndex 行
	 * @param columnIndex フィールド
	 * @return 値
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Column 0 shows the same icon on every row.
		if (columnIndex == 0) {
			return bookmarkIcon;
		} else {
			// Null or empty bookmark text falls back to the object's own text.
			String text = getObject(rowIndex).getBookmarkText();
			if (text == null) {
				text = "";
			}
			if (text.length() == 0) {
				text = getObject(rowIndex).getText();
			}
			return text;
		}
	}
	
	protected DrawObject getRowObject(int rowIndex) {
		return bookmarkedObjectList.get(rowIndex);
	}
	
	/**
	 * Touches only the ordered list, not the membership set.
	 */
	protected void addRowObject(int rowIndex,
									DrawObject rowObject) {
		bookmarkedObjectList.add(rowIndex, rowObject);
	}
	
	protected DrawObject removeRowObject(int rowIndex) {
		return bookmarkedObjectList.remove(rowIndex);
	}
}
