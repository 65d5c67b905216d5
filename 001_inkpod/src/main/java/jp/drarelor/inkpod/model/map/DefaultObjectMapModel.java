/*
 * Keeps a map's object tree and its derived indexes in step: the list model of root objects, an
 * identifier table, the list of network nodes and the set of network edges. add walks a whole
 * object tree, giving IDs, hooking listeners, indexing nodes and edges, registering embedded
 * resources through the owning DefaultMapDataModel and claiming ownership. remove walks a tree and
 * undoes these steps one by one. Property events from objects are relayed to object listeners and
 * events from their shapes to shape listeners, with the shape listener moved whenever an object's
 * shape is replaced. networkMap exposes nodes and edges as read-only views over the same
 * collections.
 */
package jp.drarelor.inkpod.model.map;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.drarelor.inkpod.model.internal.AbstractNetworkMap;
import jp.drarelor.inkpod.model.internal.DefaultObjectIdentifierTable;
import jp.drarelor.inkpod.model.map.event.ObjectListModelEvent;
import jp.drarelor.inkpod.model.map.event.ObjectListModelListener;
import jp.drarelor.inkpod.model.network.NetworkEdge;
import jp.drarelor.inkpod.model.network.NetworkMap;
import jp.drarelor.inkpod.model.network.NetworkNode;
import jp.drarelor.inkpod.shape.ObjectShape;

/**
 * オブジェクトマップモデル 標準実装
 */
public class DefaultObjectMapModel implements ObjectMapModel {

	/** マップデータモデル */
	private DefaultMapDataModel dataModel;
	/** オブジェクトリストモデル */
	private ObjectListModel<MapObject> objectListModel;
	/** オブジェクト-識別子テーブル */
	private DefaultObjectIdentifierTable<MapObject> objectTable;

	/**
	 * Holds the node of each added NodeObject; add keeps it free of duplicates, and
	 * networkMap.getNodes sorts it in place.
	 */
	private List<NetworkNode> nodeList;
	/**
	 * Holds the edge of each added RelationObject; as a Set, adding an edge again has no effect.
	 */
	private Set<NetworkEdge> edgeSet;

	/**
	 * Relays events from the map objects themselves to the listeners registered through the object
	 * listener methods, passing on the original event and its source.
	 */
	private PropertyChangeSupport objectPropertyChangeSupport = new PropertyChangeSupport(this);

	/**
	 * Relays events from the objects' shapes; DefaultMapDataModel subscribes here to keep its
	 * resource table current.
	 */
	private PropertyChangeSupport shapePropertyChangeSupport = new PropertyChangeSupport(this);
	/** マップオブジェクトプロパティリスナ */
	private PropertyChangeListener objectChangeListener = new PropertyChangeListener() {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			objectPropertyChangeSupport.firePropertyChange(evt);
		}
	};
	/** マップオブジェクトシェイププロパティリスナ */
	private PropertyChangeListener objectShapeChangeListener = new PropertyChangeListener() {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// オブジェクトシェイプの差し替え時にリスナを再登録する
			ObjectShape<?> oldObjectShape = (ObjectShape<?>) evt.getOldValue();
			// Both the old and the new value must be non-null shapes, because the calls below
			// dereference them.
			ObjectShape<?> newObjectShape = (ObjectShape<?>) evt.getNewValue();
			// Moving the listener keeps it on the object's current shape only: edits to the new
			// shape get relayed, and the old shape stops reporting.
			oldObjectShape.removePropertyChangeListener(shapePropertyChangeListener);
			newObjectShape.addPropertyChangeListener(shapePropertyChangeListener);
		}
	};
	private PropertyChangeListener shapePropertyChangeListener = new PropertyChangeListener() {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			shapePropertyChangeSupport.firePropertyChange(evt);
		}
	};

	/** ネットワークマップ */
	private NetworkMap networkMap = new AbstractNetworkMap() {
		@Override
		public ObjectMapModel getMapModel() {
			return DefaultObjectMapModel.this;
		}
		@Override
		public List<NetworkNode> getNodes() {
			// Sorts the shared list in place on every call, using NetworkNode's natural order,
			// then returns a read-only view that also reflects later add and remove calls.
			Collections.sort(nodeList);
			return Collections.unmodifiableList(nodeList);
		}
		@Override
		public NetworkNode getNode(long id) {
			// IDs are shared by every kind of map object, so an ID that belongs to a relation or a
			// group yields null here rather than a node.
			MapObject object = objectTable.getObject(id);
			if (object == null) {
				return null;
			}
			if (object instanceof NodeObject) {
				return ((NodeObject) object).getNode();
			} else {
				return null;
			}
		}
		@Override
		public Set<NetworkEdge> getEdges() {
			return Collections.unmodifiableSet(edgeSet);
		}
		@Override
		public NetworkEdge getEdge(long id) {
			// Mirrors getNode: only the ID of a RelationObject yields an edge.
			MapObject object = objectTable.getObject(id);
			if (object == null) {
				return null;
			}
			if (object instanceof RelationObject) {
				return ((RelationObject) object).getEdge();
			} else {
				return null;
			}
		}
	};

	/**
	 * コンストラクタ
	 *
	 * @param dataModel マップデータモデルインスタンス
	 */
	public DefaultObjectMapModel(DefaultMapDataModel dataModel) {
		objectListModel = new MapObjectArrayListModel();
		objectTable = new DefaultObjectIdentifierTable<MapObject>();
		nodeList = new ArrayList<NetworkNode>();
		edgeSet = new HashSet<NetworkEdge>();

		this.dataModel = dataModel;

		// Each object about to be appended to the list gets its parent cleared and its shape
		// transform invalidated; the other two callbacks do nothing.
		objectListModel.addObjectListModelListener(new ObjectListModelListener<MapObject>() {
			@Override
			public void elementPreAppend(ObjectListModelEvent<MapObject> event) {
				MapObject object = event.getElement();
				object.setParent(null);
				// 追加オブジェクト及び子オブジェクトのプロパティ変換をInvalidateする。
				object.getShape().invalidateTransform();
			}
			@Override
			public void elementAppeneded(ObjectListModelEvent<MapObject> event) {
			}
			@Override
			public void elementRemoved(ObjectListModelEvent<MapObject> event) {
			}
		});
	}

	@Override
	public void addShapePropertyChangeListener(PropertyChangeListener listener) {
		shapePropertyChangeSupport.addPropertyChangeListener(listener);
	}
	@Override
	public void addShapePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		shapePropertyChangeSupport.addPropertyChangeListener(propertyName, listener);
	}
	@Override
	public void removeShapePropertyChangeListener(PropertyChangeListener listener) {
		shapePropertyChangeSupport.removePropertyChangeListener(listener);
	}
	@Override
	public void removeShapePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		shapePropertyChangeSupport.removePropertyChangeListener(propertyName, listener);
	}

	@Override
	public void addObjectPropertyChangeListener(PropertyChangeListener listener) {
		objectPropertyChangeSupport.addPropertyChangeListener(listener);
	}
	@Override
	public void addObjectPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		objectPropertyChangeSupport.addPropertyChangeListener(propertyName, listener);
	}
	@Override
	public void removeObjectPropertyChangeListener(PropertyChangeListener listener) {
		objectPropertyChangeSupport.removePropertyChangeListener(listener);
	}
	@Override
	public void removeObjectPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		objectPropertyChangeSupport.removePropertyChangeListener(propertyName, listener);
	}

	/**
	 * add calls this before setOwner(this), so a new object with no owner gets the three listeners
	 * once. An object this model already owns is skipped, which avoids a second registration when
	 * it is added again.
	 */
	protected void addPropertyChangeListener(MapObject object) {
		// 他モデルで使用されている可能性がある場合は、今回のモデルでの管理をしない。
		if (object.getOwner() == null) {
			object.addPropertyChangeListener("shape", objectShapeChangeListener);
			object.addPropertyChangeListener(objectChangeListener);
			object.getShape().addPropertyChangeListener(shapePropertyChangeListener);
		}
	}

	protected void removePropertyChangeListener(MapObject object) {
		// Removes the three listeners in the reverse order of addPropertyChangeListener; it runs
		// for every removed object, whether or not they were attached.
		object.getShape().removePropertyChangeListener(shapePropertyChangeListener);
		object.removePropertyChangeListener(objectChangeListener);
		object.removePropertyChangeListener("shape", objectShapeChangeListener);
	}

	@Override
	public MapDataModel getMapDataModel() {
		return dataModel;
	}

	@Override
	public NetworkMap getNetworkMap() {
		return networkMap;
	}

	@Override
	public ObjectIdentifierTable<MapObject> getIdentifierTable() {
		return objectTable;
	}

	@Override
	public ObjectListModel<MapObject> getListModel() {
		return objectListModel;
	}

	@Override
	public void copy(ObjectMapModel srcModel) {

		// 内包のオブジェクトをドロップ
		for (MapObject object : objectListModel.getList()) {
			// remove walks each root's whole tree but leaves the list untouched, so iterating the
			// list here is not disturbed; the table and the list are emptied afterwards.
			remove(object);
		}
		objectTable.clear();
		objectListModel.clear();

		// Deep copies of the source roots each go through add, which assigns IDs, listeners,
		// indexes and resources, and are then appended to the list.
		List<MapObject> rootObjectList = MapObjectUtils.copy(srcModel.getListModel().getList(), true);
		for (MapObject object : rootObjectList) {
			add(object);
			objectListModel.add(object);
		}

		// Sets this table's last ID to the source's, so both tables continue from the same counter
		// value.
		objectTable.setLastId(srcModel.getIdentifierTable().getLastId());
	}


	@Override
	public <T extends MapObject> T add(T object) {
		// Temporary groups are rejected before anything in the model changes.
		if (object instanceof GroupObject) {
			GroupObject groupObject = (GroupObject) object;
			if (groupObject.isTemporary()) {
				throw new IllegalArgumentException("Temporary GroupObject can't be a model's member");
			}
		}
		// 追加対象及び全ての子要素のプロパティ変換情報をInvalidateする。
		assignObjectId(object);
		object.getShape().invalidateTransform();
		for (MapObject elem : new ObjectListFlattener(object, true)) {
			// An object already owned by this model passes the check; its node is not added to
			// nodeList again.
			if (elem.getOwner() != null && elem.getOwner() != this) {
				throw new IllegalArgumentException(
						"'MapObjectOwner' instance can't share a 'MapObject' instance "
						+ "with another 'MapObjectOwner' instance");
			}
			// Listeners are attached before setOwner(this) below, because
			// addPropertyChangeListener skips objects that already have an owner.
			addPropertyChangeListener(elem);
			if (elem instanceof NodeObject) {
				NetworkNode node = ((NodeObject) elem).getNode();
				// The contains check keeps nodeList free of duplicates when an object already in
				// this model is added again.
				if (!nodeList.contains(node)) {
					nodeList.add(node);
				}
			} else if (elem instanceof RelationObject) {
				edgeSet.add(((RelationObject) elem).getEdge());
			}
			dataModel.addEmbeddedResoruce(elem.getShape());
			elem.setOwner(this);
		}
		return object;
	}


	/**
	 * 追加オブジェクト及びその配下にあるオブジェクト群の識別子を更新する。
	 *
	 * @param insertedObject 追加マップオブジェクトインスタンス。
	 * @return 識別子が初期設定されたマップオブジェクトのリスト。
	 */
	private List<MapObject> assignObjectId(MapObject insertedObject) {

		List<MapObject> initializedObjectList = new ArrayList<>();

		for (MapObject object : new ObjectListFlattener(insertedObject, true)) {
			// A true result marks an object whose identifier was set up by this call; only those
			// objects are collected for the returned list.
			boolean initialized = objectTable.add(object);
			if (initialized) {
				initializedObjectList.add(object);
			}
		}
		return initializedObjectList;
	}

	@Override
	public void remove(MapObject removedObject) {

		for (MapObject object : new ObjectListFlattener(removedObject, true)) {
			// Each element of the tree is fully detached: ownership, listeners, ID, node or edge
			// and resources, then it is disposed and its renderer flushed. The root stays in
			// objectListModel; removing it from the list is left to the caller.
			object.setOwner(null);
			removePropertyChangeListener(object);
			objectTable.remove(object);
			if (object instanceof NodeObject) {
				nodeList.remove(((NodeObject) object).getNode());
			} else if (object instanceof RelationObject) {
				edgeSet.remove(((RelationObject) object).getEdge());
			}
			dataModel.removeEmbeddedResoruce(object.getShape());
			object.dispose();
			object.getRenderer().flush();
		}
	}

	@Override
	public List<RelationObject> findRelationObjectByStartOject(NodeObject object) {

		List<RelationObject> relationList = new ArrayList<RelationObject>();

		// Maps each outgoing edge of the object's node back to its RelationObject. The result is a
		// fresh list, empty when the node has no outgoing edges.
		for (NetworkEdge edge : object.getNode().getNextEdges()) {
			relationList.add(edge.getRelationObject());
		}

		return relationList;
	}

	@Override
	public List<RelationObject> findRelationObjectByEndOject(NodeObject object) {

		List<RelationObject> relationList = new ArrayList<RelationObject>();

		// Same as the start-object search, but over the node's incoming edges.
		for (NetworkEdge edge : object.getNode().getPreviousEdges()) {
			relationList.add(edge.getRelationObject());
		}

		return relationList;
	}

}
