/*
 * Builds and indexes a graph of map nodes from a list of map objects. Nodes are pooled in a map
 * keyed by the string form of each object's id, so every relation end or node object with the same
 * id resolves to one MapNode. buildFromObjectList links each relation whose two ends are node
 * objects by creating an edge and registering it on both nodes. Lookups and type filters then read
 * that pool.
 */
package jp.drarelor.inkpod.model.network;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.drarelor.inkpod.model.map.FlatObjectListIterator;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.RelationObject;

public class MapNodeCollection {
	private Map<Object, MapNode> pool;
	
	public MapNodeCollection() {
		pool = new HashMap<Object, MapNode>();
	}
	
	/**
	 * The node is not pooled here, so addNode must follow for lookups to find it.
	 */
	public MapNode createNode(NodeObject object) {
		return new MapNode(createIDFromObject(object), object);
	}
	
	/**
	 * A node already stored under the same key is replaced.
	 */
	public void addNode(MapNode node) {
		pool.put(node.getIdentityKey(), node);
	}
	
	public MapNode getNode(String id) {
		return pool.get(id);
	}

	public MapNode getNode(MapNode node) {
		return pool.get(node.getIdentityKey());
	}

	public MapNode getNode(MapObject object) {
		return pool.get(createIDFromObject(object));
	}

	public boolean contains(MapNode node) {
		return pool.containsKey(node.getIdentityKey());
	}
	
	public boolean contains(MapObject object) {
		return pool.containsKey(createIDFromObject(object));
	}
	
	public MapNode[] getNodes() {
		return pool.values().toArray(new MapNode[pool.values().size()]);
	}

	/**
	 * This is the map's live values view, so later additions show through it.
	 */
	public Collection<MapNode> getNodeCollection() {
		return pool.values();
	}
	
	public MapNode[] getNodes(String type) {
		return getNodes(type, null);
	}

	public MapNode[] getNodes(String type, String objectType) {
		Collection<MapNode> nodeSet = getNodeCollection(type, objectType);
		return nodeSet.toArray(new MapNode[nodeSet.size()]);
	}

	public Collection<MapNode> getNodeCollection(String type) {
		return getNodeCollection(type, null);
	}

	/**
	 * type must be non-null once the pool has nodes, and a null objectType skips that check. The
	 * result is a new set.
	 */
	public Collection<MapNode> getNodeCollection(String type, String objectType) {
		Set<MapNode> nodeSet = new HashSet<MapNode>();
		for (Iterator it = pool.values().iterator(); it.hasNext();) {
			MapNode node = (MapNode) it.next();
			if (objectType == null) {
				if (type.equals(node.getType())) {
					nodeSet.add(node);
				}
			} else {
				if (type.equals(node.getType()) && objectType.equals(node.getObjectType())) {
					nodeSet.add(node);
				}
			}
		}
		return nodeSet;
	}
	
	/**
	 * For example, an object whose id is 42 gets the key "42".
	 */
	public String createIDFromObject(MapObject object) {
		return String.valueOf(object.getId());
	}
	
	public void buildFromObjectList(List<? extends MapObject> objectList) {
		for (Iterator<MapObject> it = new FlatObjectListIterator(objectList); it.hasNext();) {
			MapObject object = it.next();
			
			if (object instanceof RelationObject) {
				RelationObject relObj = (RelationObject) object; 
				MapObject  startObj = relObj.getStartObject();
				MapObject  endObj = relObj.getEndObject();
				// A relation missing either end, or linking anything other than two node objects,
				// produces no edge.
				if (startObj != null && endObj != null) {
					if (startObj instanceof NodeObject && endObj instanceof NodeObject) {
						MapNode from = addNode((NodeObject)startObj);
						MapNode to = addNode((NodeObject)endObj);
						MapEdge edge= new MapEdge(from, relObj, to);
						from.addEdge(edge);
						// The edge goes into the start node's outgoing set and the end node's
						// incoming set. Running this method again on the same list adds a second
						// MapEdge per relation, since edges are compared by identity.
						to.addPreviousEdge(edge);
					}
				}
			}
			// Node objects are pooled even when no relation touches them, so isolated nodes appear
			// too.
			if (object instanceof NodeObject) {
				addNode((NodeObject)object);
			}
		}
	}

	/**
	 * Returns the pooled node for this object's id, first creating and pooling one if it is
	 * absent.
	 */
	protected MapNode addNode(NodeObject object) {
		MapNode mapNode;
		if (contains(object)) {
			mapNode = getNode(object);
		} else {
			mapNode =  createNode(object);
			addNode(mapNode);
		}
		return mapNode;
	}

}
