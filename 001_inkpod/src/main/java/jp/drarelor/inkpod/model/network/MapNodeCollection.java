/*
 * Builds and holds the node graph for a list of drawing objects, keeping each MapNode once in a
 * map keyed by its identity key. buildFromObjectList walks the objects; it turns each relation
 * whose two ends are node objects into a MapEdge registered on both nodes, and it adds every node
 * object. The protected addNode(NodeObject) makes sure that a node met first as a relation end and
 * later on its own maps to the same MapNode. Lookups by object go through the same string id,
 * built from the object's getId.
 */
package jp.drarelor.inkpod.model.network;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.drarelor.inkpod.model.map.DrawObject;
import jp.drarelor.inkpod.model.map.FlatObjectListIterator;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.RelationObject;

public class MapNodeCollection{

	/**
	 * Keys are MapNode.getIdentityKey() values, which by default are the strings that
	 * createIDFromObject produces, so node lookups and object lookups reach the same entries.
	 */
	private Map<Object, MapNode> pool;



	public MapNodeCollection(){
		pool = new HashMap<Object, MapNode>();
	}


	// オーバーライド可

	public MapNode createNode(NodeObject object){
		return new MapNode(createIDFromObject(object), object);
	}


	public void addNode(MapNode node){
		// Map.put replaces any node already stored under the same key; buildFromObjectList avoids
		// this by going through addNode(NodeObject).
		pool.put(node.getIdentityKey(), node);
	}

	public MapNode getNode(String id)    {
		return pool.get(id);
	}
	public MapNode getNode(MapNode node) {
		return pool.get(node.getIdentityKey());
	}
	public MapNode getNode(DrawObject object){
		return pool.get(createIDFromObject(object));
	}

	public boolean contains(MapNode node)      {
		return pool.containsKey(node.getIdentityKey());
	}
	public boolean contains(DrawObject object) {
		return pool.containsKey(createIDFromObject(object));
	}

	public MapNode[] getNodes(){
		return pool.values().toArray(new MapNode[pool.values().size()]);
	}

	public Collection<MapNode> getNodeCollection(){
		// A live view of the pool's values, unlike the array snapshot that getNodes() returns.
		return pool.values();
	}


	public MapNode[] getNodes(String type){
		return getNodes(type, null);
	}

	public MapNode[] getNodes(String type, String objectType){
		Collection<MapNode> nodeSet = getNodeCollection(type, objectType);
		return nodeSet.toArray(new MapNode[nodeSet.size()]);
	}


	public Collection<MapNode> getNodeCollection(String type){
		return getNodeCollection(type, null);
	}

	/**
	 * type must be non-null; a null objectType matches any object type. Results come from a
	 * HashSet, so arrays built from them have no set order, unlike MapNode's sorted arrays.
	 */
	public Collection<MapNode> getNodeCollection(String type, String objectType){
		Set<MapNode> nodeSet = new HashSet<MapNode>();
		for(Iterator it = pool.values().iterator(); it.hasNext();){
			MapNode node = (MapNode)it.next();
			if(objectType == null){
				if(type.equals(node.getType())){
					nodeSet.add(node);
				}
			}else{
				if(type.equals(node.getType()) && objectType.equals(node.getObjectType())){
					nodeSet.add(node);
				}
			}
		}
		return nodeSet;
	}





	public String createIDFromObject(DrawObject object){
		return String.valueOf(object.getId());
	}


	public void buildFromObjectList(List<? extends DrawObject> objectList){
		for(Iterator<DrawObject<?>> it = new FlatObjectListIterator(objectList); it.hasNext();){
			DrawObject object = it.next();
			if(object instanceof RelationObject){
				RelationObject relObj = (RelationObject)object;
				DrawObject  startObj = relObj.getStartObject();
				DrawObject  endObj = relObj.getEndObject();
				// A relation that is missing an end, or that ends on something other than a node
				// object, adds no edge and no nodes.
				if(startObj != null && endObj != null && (startObj instanceof NodeObject) && (endObj instanceof NodeObject)){
					MapNode from        = addNode((NodeObject)startObj);
					MapNode to          = addNode((NodeObject)endObj);
					MapEdge edge        = new MapEdge(from, relObj, to);
					// Both sides are registered so the edge can be walked forward from the from
					// node and backward from the to node.
					from.addEdge(edge);
					to.addPreviousEdge(edge);
				}
			}
			// Kept apart from the relation branch so that nodes with no relations still enter the
			// pool.
			if(object instanceof NodeObject){
				addNode((NodeObject)object);
			}
		}
	}

	/**
	 * Gets or creates the node by the key from createIDFromObject; createNode may be overridden to
	 * produce a MapNode subclass.
	 */
	protected MapNode addNode(NodeObject object){

		MapNode mapNode;
		if(contains(object)){
			mapNode = getNode(object);
		}else{
			mapNode = createNode(object);
			addNode(mapNode);
		}
		return mapNode;
	}

}
