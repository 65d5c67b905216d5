/*
 * Holds bookmark items three ways: an ordered list model for display order, an id table for lookup
 * by id, and a map from node object to item for getItemByObject. A listener on the list model
 * keeps the node map in step by resolving each appended or removed item's node reference against
 * the data model passed to the constructor. Registration is separate from list membership. add
 * puts an item in the id table and forwards its property changes, while placing it in the list is
 * a separate listModel.add, as copy does for each cloned item.
 */
package jp.drarelor.inkpod.model.map;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;

import jp.drarelor.inkpod.model.cmd.EntityNotFoundException;
import jp.drarelor.inkpod.model.cmd.impl.NodeObjectReference;
import jp.drarelor.inkpod.model.internal.DefaultObjectIdentifierTable;
import jp.drarelor.inkpod.model.map.event.ObjectListModelEvent;
import jp.drarelor.inkpod.model.map.event.ObjectListModelListener;

/**
 * しおりモデルのデフォルトの実装。
 */
public class DefaultBookmarkModel implements BookmarkModel {
	private BookmarkItemArrayListModel listModel;
	private ObjectIdentifierTable<BookmarkItem> itemTable;
	/**
	 * Filled only by the list listener, so an item is found here only while it is in the list
	 * model and its reference resolves to a node.
	 */
	private Map<NodeObject,BookmarkItem> objectItemMap;
	private PropertyChangeSupport itemPropertyChangeSupport;
	/**
	 * Passes each registered item's property events on unchanged, so listeners see the item itself
	 * as the source.
	 */
	private final PropertyChangeListener itemPropertyChangeListener = new PropertyChangeListener() {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			itemPropertyChangeSupport.firePropertyChange(evt);
		}
	};
	
	public DefaultBookmarkModel(final DefaultMapDataModel model) {
		listModel = new BookmarkItemArrayListModel();
		itemTable = new DefaultObjectIdentifierTable<BookmarkItem>();
		objectItemMap = new HashMap<NodeObject,BookmarkItem>();
		itemPropertyChangeSupport = new PropertyChangeSupport(this);
		
		listModel.addObjectListModelListener(
				new ObjectListModelListener<BookmarkItem>() {

					@Override
					public void elementAppeneded(ObjectListModelEvent<BookmarkItem> event) {
						// A reference that fails to resolve, by exception or by null, is skipped,
						// which leaves that item out of the node map.
						NodeObjectReference ref = event.getElement().getObjectReference();
						try {
							NodeObject object = ref.getEntity(model);
							if (object != null) {
								objectItemMap.put(object, event.getElement());
							}
						} catch (EntityNotFoundException e) {
						}
					}

					@Override
					public void elementRemoved(ObjectListModelEvent<BookmarkItem> event) {
						NodeObjectReference ref = event.getElement().getObjectReference();
						try {
							// Resolved the same way as on append, against the constructor's data
							// model.
							NodeObject object = ref.getEntity(model);
							if (object != null) {
								objectItemMap.remove(object);
							}
						} catch (EntityNotFoundException e) {
						}
					}

					@Override
					public void elementPreAppend(ObjectListModelEvent<BookmarkItem> event) {
					}
					
				});
	}
	
	/** 項目のプロパティー変更リスナの登録 */
	@Override
	public void addItemPropertyChangeListener(PropertyChangeListener listener) throws UnsupportedOperationException {
		itemPropertyChangeSupport.addPropertyChangeListener(listener);
	}

	/** プロパティー変更リスナの解除 */
	@Override
	public void removeItemPropertyChangeListener(PropertyChangeListener listener) throws UnsupportedOperationException {
		itemPropertyChangeSupport.removePropertyChangeListener(listener);
	}

	/**
	 * モデルのデータをコピーする。
	 * @param src コピー元のモデル
	 */
	@Override
	public void copy(final BookmarkModel src) {
		// 現在のしおりの登録解除
		for (BookmarkItem item: getListModel().getList()) {
			// Detaches the forwarding listener so the old items stop passing property events to
			// this model's listeners.
			postRemoveItem(item);
		}
		
		// Clearing the list first sends removal events to the list listener; the table and map are
		// then emptied outright.
		listModel.clear();
		itemTable.clear();
		objectItemMap.clear();
		
		// しおりをコピー
		for (BookmarkItem item: src.getListModel().getList()) {
			// Each source item is cloned, so this model gets its own listener support while id,
			// label and node reference are copied as they are.
			item = (BookmarkItem)item.clone();
			// add registers the clone in the id table and hooks property forwarding. listModel.add
			// then sends the appended event that maps its node, resolved against this model's data
			// model.
			add(item);
			listModel.add(item);
		}
		
		itemTable.setLastId(src.getIdentifierTable().getLastId());
	}
	
	/** 項目追加前の準備操作 */
	protected void preAddItem(BookmarkItem item) {
		item.addPropertyChangeListener(itemPropertyChangeListener);
	}
	
	/** 項目削除後の後始末 */
	protected void postRemoveItem(BookmarkItem item) {
		item.removePropertyChangeListener(itemPropertyChangeListener);
	}

	/** しおりのリストモデル */
	@Override
	public ObjectListModel<BookmarkItem> getListModel() {
		return listModel;
	}

	/** しおり項目のIDテーブル */
	@Override
	public ObjectIdentifierTable<BookmarkItem> getIdentifierTable() {
		return itemTable;
	}
	
	/** ノードオブジェクトから項目を取得 */
	@Override
	public BookmarkItem getItemByObject(NodeObject object) {
		// Returns null when the node has no bookmark in the list or its reference did not resolve.
		return objectItemMap.get(object);
	}

	/**
	 * しおり項目を登録。
	 * @param item 登録するしおり項目
	 */
	@Override
	public <T extends BookmarkItem> T add(T item) {
		// Does not put the item in the list model; that takes a separate listModel.add.
		preAddItem(item);
		itemTable.add(item);
		return item;
	}

	/**
	 * しおり項目の登録を解除。
	 * @param item 登録解除するしおり項目
	 */
	@Override
	public void remove(BookmarkItem item) {
		itemTable.remove(item);
		postRemoveItem(item);
	}

}
