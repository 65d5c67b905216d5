/*
 * Turns one node object into a vertex of a relation graph, keeping its outgoing and incoming edges
 * in two sets. Id, types, text and position are copied from the object at construction, so later
 * changes to that object are not reflected. Queries either return a read-only live view of an edge
 * set or build a fresh set filtered by edge type and by the other end's object type. Array
 * variants sort that set by the other end's y, then x. The Parent and Relation methods are aliases
 * for the Previous and Next ones.
 */
package jp.drarelor.inkpod.model.network;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.NodeObject;

public class MapNode {
	private MapObject object;
	private String id;
	private String objectType;
	private String type;
	private String value;
	/**
	 * These hold the top-left corner of the object's bounds at construction, which the comparators
	 * use to order query results.
	 */
	private long x;
	private long y;
	/**
	 * Outgoing edges, where this node is the from end, are kept here, and previousEdgeSet holds
	 * the incoming ones. Because MapEdge is compared by identity, one relation added as two
	 * MapEdge objects appears twice.
	 */
	private Set<MapEdge> edgeSet;
	/**
	 * These views are created once, so every getter returns the same object, and it reflects edges
	 * added later.
	 */
	private Set<MapEdge> unmodifiableEdgeSet;
	private Set<MapEdge> previousEdgeSet;
	private Set<MapEdge> unmodifiablePreviousEdgeSet;
	
	/**
	 * These are shared by all nodes, and every sorted query fetches them through the three
	 * protected getters, so a subclass can change the ordering by overriding those.
	 */
	private static final Comparator<MapEdge> edgeSortComparator = new NextEdgeComparator();
	private static final Comparator<MapEdge> previousEdgeSortComparator =  new PreviousEdgeComparator();
	private static final Comparator<MapNode> nodeSortComparator = new NodeComparator();

	public MapNode(String id, NodeObject object) {
		// A null id is rejected because equals and hashCode rely on it. The object must also be
		// non-null, or reading its type throws NullPointerException.
		if (id == null) {
			throw new IllegalArgumentException("MapNode id == null");
		}
		this.object = object;
		this.id = id;
		this.objectType = object.getObjectType();
		this.type = object.getType();
		this.value = object.getText();
		// Only x and y of the bounds are kept, and width and height are dropped.
		MapRectangle bounds = new MapRectangle(object.getBounds());
		this.x = bounds.x;
		this.y = bounds.y;
		initEdgeData();
	}
	
	/**
	 * This must run before any edge is added, since the add methods write straight into these
	 * sets.
	 */
	private void initEdgeData() {
		edgeSet = new HashSet<MapEdge>();
		unmodifiableEdgeSet = Collections.unmodifiableSet(edgeSet);
		previousEdgeSet = new HashSet<MapEdge>();
		unmodifiablePreviousEdgeSet = Collections.unmodifiableSet(previousEdgeSet);
	}
	
	protected Comparator<MapEdge> getEdgeSortComparator() {
		return edgeSortComparator;
	}

	protected Comparator<MapEdge> getPreviousEdgeSortComparator() {
		return previousEdgeSortComparator;
	}

	protected Comparator<MapNode> getNodeSortComparator() {
		return nodeSortComparator;
	}

	public MapObject getObject() {
		return object;
	}

	public String getId() {
		return id;
	}

	public String getObjectType() {
		return objectType;
	}

	public String getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	public long getX() {
		return x;
	}

	public long getY() {
		return y;
	}
	
	/**
	 * MapNodeCollection calls this on the edge's from node and addPreviousEdge on its to node, so
	 * each edge sits in both nodes' sets.
	 */
	public void addEdge(MapEdge edge) {
		edgeSet.add(edge);
	}

	public void addParentEdge(MapEdge edge) {
		addPreviousEdge(edge);
	}
	
	public void addPreviousEdge(MapEdge edge) {
		previousEdgeSet.add(edge);
	}

	/**
	 * Copies the outgoing set to an array and sorts it by each target's y, then x. Arrays.sort on
	 * objects is stable, so targets at the same position keep the HashSet's iteration order, which
	 * is unspecified.
	 */
	public MapEdge[] getEdges() {
		Set<MapEdge> edgeSet = getEdgeSet();
		MapEdge[] edges = edgeSet.toArray(new MapEdge[edgeSet.size()]);
		Arrays.sort(edges, getEdgeSortComparator());
		return edges;
	}
	
	public MapEdge[] getEdges(String edgeType) {
		return getEdges(edgeType, null);
	}
	
	public MapEdge[] getEdges(String edgeType, String destObjectType) {
		Set<MapEdge> foundEdgeSet = getEdgeSet(edgeType, destObjectType);
		MapEdge[] edges = foundEdgeSet.toArray(new MapEdge[foundEdgeSet.size()]);
		Arrays.sort(edges, getEdgeSortComparator());
		return edges;
	}

	public Set<MapEdge> getEdgeSet() {
		return unmodifiableEdgeSet;
	}
	
	public Set<MapEdge> getEdgeSet(String edgeType) {
		return getEdgeSet(edgeType, null);
	}

	/**
	 * Keeps each outgoing edge whose type equals edgeType and, when destObjectType is non-null,
	 * whose target's object type equals it. For example, "a" edges to an "x" node and a "y" node
	 * give both for ("a", null) and one for ("a", "x"). A null edgeType throws
	 * NullPointerException once any edge exists. The result is a new set detached from this node.
	 */
	public Set<MapEdge> getEdgeSet(String edgeType, String destObjectType) {
		Set<MapEdge> edgeSet = getEdgeSet();
		Set<MapEdge> foundEdgeSet = new HashSet<MapEdge>();
		for (Iterator<MapEdge> it = edgeSet.iterator(); it.hasNext();) {
			MapEdge edge = it.next();
			if (destObjectType == null) {
				if (edgeType.equals(edge.getType())) {
					foundEdgeSet.add(edge);
				}
			} else {
				if (edgeType.equals(edge.getType()) && destObjectType.equals(edge.getTo().getObjectType())) {
					foundEdgeSet.add(edge);
				}
			}
		}
		return foundEdgeSet;
	}

	public MapNode[] getRelationNodes() {
		return getNextNodes();
	}

	public MapNode[] getNextNodes() {
		Set<MapNode> nodeSet = getNextNodeSet();
		MapNode[] nodes = nodeSet.toArray(new MapNode[nodeSet.size()]);
		Arrays.sort(nodes, getNodeSortComparator());
		return nodes;
	}

	public MapNode[] getRelationNodes(String edgeType) {
		return getNextNodes(edgeType);
	}
	
	public MapNode[] getNextNodes(String edgeType) {
		return getNextNodes(edgeType, null);
	}	
	
	public MapNode[] getRelationNodes(String edgeType, String destObjectType) {
		return getNextNodes(edgeType, destObjectType);
	}	

	public MapNode[] getNextNodes(String edgeType, String destObjectType) {
		Set<MapNode> nodeSet = getNextNodeSet(edgeType, destObjectType);
		MapNode[] nodes = nodeSet.toArray(new MapNode[nodeSet.size()]);
		Arrays.sort(nodes, getNodeSortComparator());
		return nodes;
	}
	
	public Set<MapNode> getRelationNodeSet() {
		return getNextNodeSet();
	}

	/**
	 * Collecting targets into a set means two edges to the same node, equal by id, yield that node
	 * once, and a self-loop yields this node.
	 */
	public Set<MapNode> getNextNodeSet() {
		Set<MapEdge> edgeSet = getEdgeSet();
		Set<MapNode> nodeSet = new HashSet<MapNode>();
		for (MapEdge edge : edgeSet) {
			nodeSet.add(edge.getTo());
		}
		return nodeSet;
	}
	
	public Set<MapNode> getRelationNodeSet(String edgeType) {
		return getNextNodeSet(edgeType);
	}

	public Set<MapNode> getNextNodeSet(String edgeType) {
		return getNextNodeSet(edgeType, null);
	}
	
	public Set<MapNode> getRelationNodeSet(String edgeType, String destObjectType) {
		return getNextNodeSet(edgeType, destObjectType);
	}

	public Set<MapNode> getNextNodeSet(String edgeType, String destObjectType) {
		Set<MapNode> nodeSet = new HashSet<MapNode>();
		Set<MapEdge> edgeSet = getEdgeSet(edgeType, destObjectType);
		for (MapEdge edge : edgeSet) {
			nodeSet.add(edge.getTo());
		}
		return nodeSet;
	}

	public MapEdge[] getParentEdges() {
		return getPreviousEdges();
	}

	/**
	 * Works like getEdges but over incoming edges, ordered by each source's position.
	 */
	public MapEdge[] getPreviousEdges() {
		Set<MapEdge> edgeSet = getPreviousEdgeSet();
		MapEdge[] edges = edgeSet.toArray(new MapEdge[edgeSet.size()]);
		Arrays.sort(edges, getPreviousEdgeSortComparator());
		return edges;
	}
	
	public MapEdge[] getParentEdges(String edgeType) {
		return getPreviousEdges(edgeType);
	}

	public MapEdge[] getPreviousEdges(String edgeType) {
		return getPreviousEdges(edgeType, null);
	}

	public MapEdge[] getParentEdges(String edgeType, String fromObjectType) {
		return getPreviousEdges(edgeType, fromObjectType);
	}
	
	public MapEdge[] getPreviousEdges(String edgeType, String fromObjectType) {
		Set<MapEdge> foundEdgeSet = getPreviousEdgeSet(edgeType, fromObjectType);
		MapEdge[] edges = foundEdgeSet.toArray(new MapEdge[foundEdgeSet.size()]);
		Arrays.sort(edges, getPreviousEdgeSortComparator());
		return edges;
	}

	public Set<MapEdge> getParentEdgeSet() {
		return getPreviousEdgeSet();
	}
	
	public Set<MapEdge> getPreviousEdgeSet() {
		return unmodifiablePreviousEdgeSet;
	}

	public Set<MapEdge> getParentEdgeSet(String edgeType) {
		return getPreviousEdgeSet(edgeType);
	}
	
	public Set<MapEdge> getPreviousEdgeSet(String edgeType) {
		return getPreviousEdgeSet(edgeType, null);
	}

	public Set<MapEdge> getParentEdgeSet(String edgeType, String fromObjectType) {
		return getPreviousEdgeSet(edgeType, fromObjectType);
	}
	
	/**
	 * Mirrors the outgoing filter, but fromObjectType is matched against the source node's object
	 * type rather than the target's.
	 */
	public Set<MapEdge> getPreviousEdgeSet(String edgeType, String fromObjectType) {
		Set<MapEdge> edgeSet = getPreviousEdgeSet();
		Set<MapEdge> foundEdgeSet = new HashSet<MapEdge>();
		for (MapEdge edge : edgeSet) {
			if (fromObjectType == null) {
				if (edgeType.equals(edge.getType())) {
					foundEdgeSet.add(edge);
				}
			} else {
				if (edgeType.equals(edge.getType()) && fromObjectType.equals(edge.getFrom().getObjectType())) {
					foundEdgeSet.add(edge);
				}
			}
		}
		return foundEdgeSet;
	}

	public MapNode[] getParentNodes() {
		return getPreviousNodes();
	}

	public MapNode[] getPreviousNodes() {
		Set<MapNode> nodeSet = getPreviousNodeSet();
		MapNode[] nodes = nodeSet.toArray(new MapNode[nodeSet.size()]);
		Arrays.sort(nodes, getNodeSortComparator());
		return nodes;
	}
	
	public MapNode[] getParentNodes(String edgeType) {
		return getPreviousNodes(edgeType);
	}

	public MapNode[] getPreviousNodes(String edgeType) {
		return getPreviousNodes(edgeType, null);
	}
	
	public MapNode[] getParentNodes(String edgeType, String fromObjectType) {
		return getPreviousNodes(edgeType, fromObjectType);
	}

	public MapNode[] getPreviousNodes(String edgeType, String fromObjectType) {
		Set<MapNode> nodeSet = getPreviousNodeSet(edgeType, fromObjectType);
		MapNode[] nodes = nodeSet.toArray(new MapNode[nodeSet.size()]);
		Arrays.sort(nodes, getNodeSortComparator());
		return nodes;
	}

	/**
	 * Returns the same set as getPreviousNodeSet but typed as a raw Set, so callers must cast
	 * elements to MapNode.
	 */
	public Set getParentNodeSet() {
		return getPreviousNodeSet();
	}
	
	public Set<MapNode> getPreviousNodeSet() {
		Set<MapEdge> edgeSet = getPreviousEdgeSet();
		Set<MapNode> nodeSet = new HashSet<MapNode>();
		for (MapEdge edge : edgeSet) {
			nodeSet.add(edge.getFrom());
		}
		return nodeSet;
	}

	public Set<MapNode> getParentNodeSet(String edgeType) {
		return getPreviousNodeSet(edgeType);
	}

	public Set<MapNode> getPreviousNodeSet(String edgeType) {
		return getPreviousNodeSet(edgeType, null);
	}

	public Set getParentNodeSet(String edgeType, String fromObjectType) {
		return getPreviousNodeSet(edgeType, fromObjectType);
	}
	
	public Set<MapNode> getPreviousNodeSet(String edgeType, String fromObjectType) {
		Set<MapNode> nodeSet = new HashSet<MapNode>();
		Set<MapEdge> edgeSet = getPreviousEdgeSet(edgeType, fromObjectType);
		for (MapEdge edge : edgeSet) {
			nodeSet.add(edge.getFrom());
		}
		return nodeSet;
	}
	
	public boolean hasParents() {
		return hasPreviousNodes();
	}

	/**
	 * Tests the edge set, so any incoming edge counts, including a self-loop.
	 */
	public boolean hasPreviousNodes() {
		return previousEdgeSet.size() > 0;
	}

	public boolean hasChildren() {
		return hasNextNodes();
	}

	public boolean hasNextNodes() {
		return edgeSet.size() > 0;
	}

	/**
	 * MapNodeCollection keys its pool by this value, so nodes built for objects with the same id
	 * share one entry.
	 */
	public Object getIdentityKey() {
		return getId();
	}
	
	/**
	 * Equality and hashing depend only on id, so two nodes built from different objects with equal
	 * ids count as one in hash sets.
	 */
	@Override
	public int hashCode() {
		return id.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof MapNode)) {
			return false;
		}
		MapNode node = (MapNode)obj;
		return equalsNullableString(getId(), node.getId());
	}

    /**
     * Two nulls count as equal. The constructor rejects a null id, so the null branches matter
     * only if getId is overridden.
     */
    private static boolean equalsNullableString(String a, String b) {
        if ((a == null && b == null)) {
            return true;
        }

        if (a == null || b == null) {
            return false;
        }

        return a.equals(b);
    }
    
	/**
	 * Joins the fields with colons, for example "7:node:topic:Hello:10:20", and a null field
	 * prints as "null".
	 */
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer
			.append(this.id)
			.append(":")
			.append(this.objectType)
			.append(":")
			.append(this.type)
			.append(":")
			.append(this.value)
			.append(":")
			.append(Long.toString(this.x))
			.append(":")
			.append(Long.toString(this.y));
		return buffer.toString();
	}
}
