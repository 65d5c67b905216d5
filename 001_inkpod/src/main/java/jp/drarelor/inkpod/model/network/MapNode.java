/*
 * Represents one drawn node object as a vertex in a directed graph, caching its id, type fields,
 * text and top-left position when it is constructed. Outgoing edges and incoming ("previous")
 * edges are kept in two separate sets, which are filled only through addEdge and addPreviousEdge
 * (MapNodeCollection calls these while it builds the graph). Each query either returns a read-only
 * live view of one of those sets or builds a fresh HashSet by filtering it on edge type and the
 * far node's object type. The array variants sort that result with a comparator that a subclass
 * may replace. Equality and hashing rest on the id alone, so node sets collapse nodes that share
 * an id.
 */
package jp.drarelor.inkpod.model.network;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.model.map.DrawObject;
import jp.drarelor.inkpod.model.map.NodeObject;

public class MapNode{

	private DrawObject object;
	private String id;
	private String objectType;
	private String type;
	private String value;
	/**
	 * x and y are copied from the object's bounds at construction, so later changes to those
	 * bounds do not show here.
	 */
	private long x;
	private long y;
	/**
	 * Outgoing edges, whose from side is this node when MapNodeCollection builds them;
	 * unmodifiableEdgeSet is a read-only view over this set.
	 */
	private Set<MapEdge> edgeSet;
	private Set<MapEdge> unmodifiableEdgeSet;
	/**
	 * Incoming edges, whose to side is this node; unmodifiablePreviousEdgeSet is the read-only
	 * view handed to callers.
	 */
	private Set<MapEdge> previousEdgeSet;
	private Set<MapEdge> unmodifiablePreviousEdgeSet;

	/**
	 * Shared by every instance; a subclass changes the order by overriding the protected getters
	 * below rather than these fields.
	 */
	private static final Comparator<MapEdge> edgeSortComparator = new NextEdgeComparator();
	private static final Comparator<MapEdge> previousEdgeSortComparator = new PreviousEdgeComparator();
	private static final Comparator<MapNode> nodeSortComparator = new NodeComparator();



	public MapNode(String id, NodeObject object){
		// Only id is checked here; object is read on the following lines, so a null object fails
		// there with a NullPointerException.
		if(id == null){
			throw new IllegalArgumentException("MapNode id == null");
		}
		this.object = object;
		this.id = id;
		this.objectType = object.getObjectType();
		this.type = object.getType();
		this.value = object.getText();
		MapRectangle bounds = object.getBounds();
		this.x = bounds.x;
		this.y = bounds.y;
		initEdgeData();
	}


	/**
	 * Each view is created once over its backing set and stays current, so edges added later are
	 * visible through getEdgeSet() without wrapping again.
	 */
	private void initEdgeData(){
		edgeSet = new HashSet<MapEdge>();
		unmodifiableEdgeSet = Collections.unmodifiableSet(edgeSet);
		previousEdgeSet = new HashSet<MapEdge>();
		unmodifiablePreviousEdgeSet = Collections.unmodifiableSet(previousEdgeSet);
	}


	// オーバーライド可

	protected Comparator<MapEdge> getEdgeSortComparator(){
		return edgeSortComparator;
	}

	protected Comparator<MapEdge> getPreviousEdgeSortComparator(){
		return previousEdgeSortComparator;
	}

	protected Comparator<MapNode> getNodeSortComparator(){
		return nodeSortComparator;
	}



	public DrawObject getObject(){
		return object;
	}

	public String getId(){
		return id;
	}

	public String getObjectType(){
		return objectType;
	}

	public String getType(){
		return type;
	}

	public String getValue(){
		return value;
	}

	public long getX(){
		return x;
	}

	public long getY(){
		return y;
	}


	/**
	 * The HashSet keeps one copy of an edge that is equal, by MapEdge equality, to one already
	 * present.
	 */
	public void addEdge(MapEdge edge){
		edgeSet.add(edge);
	}

	/**
	 * Parent* methods are aliases for Previous*, and Relation* methods for Next*, so both
	 * spellings share one implementation.
	 */
	public void addParentEdge(MapEdge edge){
		addPreviousEdge(edge);
	}

	public void addPreviousEdge(MapEdge edge){
		previousEdgeSet.add(edge);
	}



	/**
	 * Builds a new sorted array on each call, so changing the array does not touch the edge set.
	 */
	public MapEdge[] getEdges(){
		Set<MapEdge> edgeSet = getEdgeSet();
		MapEdge[] edges = edgeSet.toArray(new MapEdge[edgeSet.size()]);
		Arrays.sort(edges, getEdgeSortComparator());
		return edges;
	}

	public MapEdge[] getEdges(String edgeType){
		return getEdges(edgeType, null);
	}

	public MapEdge[] getEdges(String edgeType, String destObjectType){
		Set<MapEdge> foundEdgeSet = getEdgeSet(edgeType, destObjectType);
		MapEdge[] edges = foundEdgeSet.toArray(new MapEdge[foundEdgeSet.size()]);
		Arrays.sort(edges, getEdgeSortComparator());
		return edges;
	}


	public Set<MapEdge> getEdgeSet(){
		return unmodifiableEdgeSet;
	}

	public Set<MapEdge> getEdgeSet(String edgeType){
		return getEdgeSet(edgeType, null);
	}

	/**
	 * edgeType is required because equals is called on it; a null destObjectType matches any
	 * destination. For example, with "link" edges to a "box" node and to a "text" node,
	 * getEdgeSet("link") yields both and getEdgeSet("link", "box") yields one. The result is a
	 * fresh modifiable set, unlike getEdgeSet().
	 */
	public Set<MapEdge> getEdgeSet(String edgeType, String destObjectType){
		Set<MapEdge> edgeSet = getEdgeSet();
		Set<MapEdge> foundEdgeSet = new HashSet<MapEdge>();
		for(Iterator<MapEdge> it = edgeSet.iterator(); it.hasNext();){
			MapEdge edge = it.next();
			if(destObjectType == null){
				if(edgeType.equals(edge.getType())){
					foundEdgeSet.add(edge);
				}
			}else{
				if(edgeType.equals(edge.getType()) && destObjectType.equals(edge.getTo().getObjectType())){
					foundEdgeSet.add(edge);
				}
			}
		}
		return foundEdgeSet;
	}


	public MapNode[] getRelationNodes(){
		return getNextNodes();
	}

	public MapNode[] getNextNodes(){
		Set<MapNode> nodeSet = getNextNodeSet();
		MapNode[] nodes = nodeSet.toArray(new MapNode[nodeSet.size()]);
		Arrays.sort(nodes, getNodeSortComparator());
		return nodes;
	}

	public MapNode[] getRelationNodes(String edgeType){
		return getNextNodes(edgeType);
	}

	public MapNode[] getNextNodes(String edgeType){
		return getNextNodes(edgeType, null);
	}

	public MapNode[] getRelationNodes(String edgeType, String destObjectType){
		return getNextNodes(edgeType, destObjectType);
	}

	public MapNode[] getNextNodes(String edgeType, String destObjectType){
		Set<MapNode> nodeSet = getNextNodeSet(edgeType, destObjectType);
		MapNode[] nodes = nodeSet.toArray(new MapNode[nodeSet.size()]);
		Arrays.sort(nodes, getNodeSortComparator());
		return nodes;
	}


	public Set<MapNode> getRelationNodeSet(){
		return getNextNodeSet();
	}

	/**
	 * Collects the to side of every outgoing edge. MapNode equality is by id, so two edges to the
	 * same node give one entry, and the result can be smaller than the edge set.
	 */
	public Set<MapNode> getNextNodeSet(){
		Set<MapEdge> edgeSet = getEdgeSet();
		Set<MapNode> nodeSet = new HashSet<MapNode>();
		for(MapEdge edge : edgeSet){
			nodeSet.add(edge.getTo());
		}
		return nodeSet;
	}

	public Set<MapNode> getRelationNodeSet(String edgeType){
		return getNextNodeSet(edgeType);
	}

	public Set<MapNode> getNextNodeSet(String edgeType){
		return getNextNodeSet(edgeType, null);
	}

	public Set<MapNode> getRelationNodeSet(String edgeType, String destObjectType){
		return getNextNodeSet(edgeType, destObjectType);
	}

	public Set<MapNode> getNextNodeSet(String edgeType, String destObjectType){
		Set<MapNode> nodeSet = new HashSet<MapNode>();
		Set<MapEdge> edgeSet = getEdgeSet(edgeType, destObjectType);
		for(MapEdge edge : edgeSet){
			nodeSet.add(edge.getTo());
		}
		return nodeSet;
	}


	public MapEdge[] getParentEdges(){
		return getPreviousEdges();
	}

	public MapEdge[] getPreviousEdges(){
		Set<MapEdge> edgeSet = getPreviousEdgeSet();
		MapEdge[] edges = edgeSet.toArray(new MapEdge[edgeSet.size()]);
		Arrays.sort(edges, getPreviousEdgeSortComparator());
		return edges;
	}

	public MapEdge[] getParentEdges(String edgeType){
		return getPreviousEdges(edgeType);
	}

	public MapEdge[] getPreviousEdges(String edgeType){
		return getPreviousEdges(edgeType, null);
	}

	public MapEdge[] getParentEdges(String edgeType, String fromObjectType){
		return getPreviousEdges(edgeType, fromObjectType);
	}

	public MapEdge[] getPreviousEdges(String edgeType, String fromObjectType){
		Set<MapEdge> foundEdgeSet = getPreviousEdgeSet(edgeType, fromObjectType);
		MapEdge[] edges = foundEdgeSet.toArray(new MapEdge[foundEdgeSet.size()]);
		Arrays.sort(edges, getPreviousEdgeSortComparator());
		return edges;
	}


	public Set<MapEdge> getParentEdgeSet(){
		return getPreviousEdgeSet();
	}

	public Set<MapEdge> getPreviousEdgeSet(){
		return unmodifiablePreviousEdgeSet;
	}

	public Set<MapEdge> getParentEdgeSet(String edgeType){
		return getPreviousEdgeSet(edgeType);
	}

	public Set<MapEdge> getPreviousEdgeSet(String edgeType){
		return getPreviousEdgeSet(edgeType, null);
	}

	public Set<MapEdge> getParentEdgeSet(String edgeType, String fromObjectType){
		return getPreviousEdgeSet(edgeType, fromObjectType);
	}

	/**
	 * Mirrors getEdgeSet(edgeType, destObjectType), but filters on the from side's object type,
	 * because these edges end at this node.
	 */
	public Set<MapEdge> getPreviousEdgeSet(String edgeType, String fromObjectType){
		Set<MapEdge> edgeSet = getPreviousEdgeSet();
		Set<MapEdge> foundEdgeSet = new HashSet<MapEdge>();
		for(MapEdge edge : edgeSet){
			if(fromObjectType == null){
				if(edgeType.equals(edge.getType())){
					foundEdgeSet.add(edge);
				}
			}else{
				if(edgeType.equals(edge.getType()) && fromObjectType.equals(edge.getFrom().getObjectType())){
					foundEdgeSet.add(edge);
				}
			}
		}
		return foundEdgeSet;
	}


	public MapNode[] getParentNodes(){
		return getPreviousNodes();
	}

	public MapNode[] getPreviousNodes(){
		Set<MapNode> nodeSet = getPreviousNodeSet();
		MapNode[] nodes = nodeSet.toArray(new MapNode[nodeSet.size()]);
		Arrays.sort(nodes, getNodeSortComparator());
		return nodes;
	}

	public MapNode[] getParentNodes(String edgeType){
		return getPreviousNodes(edgeType);
	}

	public MapNode[] getPreviousNodes(String edgeType){
		return getPreviousNodes(edgeType, null);
	}

	public MapNode[] getParentNodes(String edgeType, String fromObjectType){
		return getPreviousNodes(edgeType, fromObjectType);
	}

	public MapNode[] getPreviousNodes(String edgeType, String fromObjectType){
		Set<MapNode> nodeSet = getPreviousNodeSet(edgeType, fromObjectType);
		MapNode[] nodes = nodeSet.toArray(new MapNode[nodeSet.size()]);
		Arrays.sort(nodes, getNodeSortComparator());
		return nodes;
	}


	/**
	 * The Set is raw here, but its contents are the MapNode set from getPreviousNodeSet.
	 */
	public Set getParentNodeSet(){
		return getPreviousNodeSet();
	}

	public Set<MapNode> getPreviousNodeSet(){
		Set<MapEdge> edgeSet = getPreviousEdgeSet();
		Set<MapNode> nodeSet = new HashSet<MapNode>();
		for(MapEdge edge : edgeSet){
			nodeSet.add(edge.getFrom());
		}
		return nodeSet;
	}

	public Set<MapNode> getParentNodeSet(String edgeType){
		return getPreviousNodeSet(edgeType);
	}

	public Set<MapNode> getPreviousNodeSet(String edgeType){
		return getPreviousNodeSet(edgeType, null);
	}

	public Set getParentNodeSet(String edgeType, String fromObjectType){
		return getPreviousNodeSet(edgeType, fromObjectType);
	}

	public Set<MapNode> getPreviousNodeSet(String edgeType, String fromObjectType){
		Set<MapNode> nodeSet = new HashSet<MapNode>();
		Set<MapEdge> edgeSet = getPreviousEdgeSet(edgeType, fromObjectType);
		for(MapEdge edge : edgeSet){
			nodeSet.add(edge.getFrom());
		}
		return nodeSet;
	}


	public boolean hasParents(){
		return hasPreviousNodes();
	}

	/**
	 * Checks the backing set directly instead of building a node set; returns true once at least
	 * one incoming edge has been added.
	 */
	public boolean hasPreviousNodes(){
		return previousEdgeSet.size() > 0;
	}


	public boolean hasChildren(){
		return hasNextNodes();
	}

	public boolean hasNextNodes(){
		return edgeSet.size() > 0;
	}


	/**
	 * MapNodeCollection keys its pool by this value, and its getNode(String) looks the pool up
	 * with a plain id. An override must therefore keep returning a key equal to the id string, or
	 * that lookup stops finding nodes.
	 */
	public Object getIdentityKey(){
		return getId();
	}

	@Override
	public int hashCode(){
		// The constructor check guarantees a non-null id, so this cannot throw, and it agrees with
		// equals, which also compares ids only.
		return this.id.hashCode();
	}

	@Override
	public boolean equals(Object obj){
		if(!(obj instanceof MapNode)){
			return false;
		}
		MapNode node = (MapNode)obj;
		return equalsNullableString(this.getId(), node.getId());
	}


	private static boolean equalsNullableString( final String one, final String two ){
		if(one == null && two == null){
			return true;
		}
		if(one != null && two != null){
			return one.equals(two);
		}
		return false;
	}


	@Override
	public String toString(){
		// Joins the fields with colons: id "7", objectType "node", type "box", value "Start", x 10
		// and y 20 give "7:node:box:Start:10:20". A null field prints as "null".
		StringBuffer buffer = new StringBuffer();
		buffer.append(id).append(":").append(objectType).append(":").append(type).append(":").append(value).append(":");
		buffer.append(Long.toString(x)).append(":").append(Long.toString(y));
		return buffer.toString();
	}

}
