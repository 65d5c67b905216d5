/*
 * Holds a set of network map nodes and derives new node sets from it as a query chain: select
 * filters the held nodes, next and previous step one edge forward or back, and nextGraph and
 * previousGraph follow edges further from there. Every query gathers its hits in a HashSet, so
 * each node appears once, and passes them to the Collection constructor, which sorts them with the
 * shared NodeComparator. The selector being queried is never changed. Conditions given to a query
 * are OR-ed, and an empty condition list matches everything.
 */
package jp.drarelor.inkpod.pi.selector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.PNetworkEdge;
import jp.drarelor.inkpod.pi.model.PNetworkMap;
import jp.drarelor.inkpod.pi.model.PNetworkNode;
import jp.drarelor.inkpod.pi.model.PNodeObject;

/**
 * ネットワークマップ用セレクター
 * 
 */
public final class Selector {

	/**
	 * Filled only by the constructors and never changed afterwards, so the read-only view in
	 * unmodifiableNodeList always shows the same nodes for the life of the selector.
	 */
	private List<PNetworkNode> nodeList = null;
	private List<PNetworkNode> unmodifiableNodeList = null;

	/**
	 * One comparator is shared by every sorting constructor; for those selectors it fixes the
	 * order seen by getNode, getNodes, getNodeList and each.
	 */
	private static NodeComparator nodeComparator = new NodeComparator();

	/**
	 * 空のセレクタを作成します。
	 * 
	 */
	public Selector() {
		nodeList = new ArrayList<PNetworkNode>();
		unmodifiableNodeList = Collections.unmodifiableList(nodeList);
	}
	
	/**
	 * ネットワークマップを元にSelectorを作成します。
	 * 
	 * @param networkMap
	 */
	public Selector(PNetworkMap networkMap) {
		// The nodes are copied into a growable list and then sorted, so later sorting does not
		// touch the map's own array.
		nodeList = new ArrayList<PNetworkNode>(Arrays.asList(networkMap.getNodes()));
		Collections.sort( nodeList, nodeComparator );
		unmodifiableNodeList = Collections.unmodifiableList(nodeList);
	}

	
	/**
	 * ノードの配列を元にSelectorを作成します。
	 * 
	 * @param nodes
	 */
	public Selector(PNetworkNode[] nodes) {
		// This constructor does not sort, so the array's order and any duplicate entries are kept
		// as given.
		nodeList = new ArrayList<PNetworkNode>(Arrays.asList( nodes ));
		unmodifiableNodeList = Collections.unmodifiableList(nodeList);
	}
	
	/**
	 * ノードを元にSelectorを作成します。
	 * 
	 * @param node
	 */
	public Selector(PNetworkNode node) {
		nodeList = new ArrayList<PNetworkNode>();
		// A single node gives a selector whose count is 1.
		nodeList.add(node);
		unmodifiableNodeList = Collections.unmodifiableList(nodeList);
	}

	/**
	 * ノードを元にSelectorを作成します。
	 * 
	 * @param nodes
	 */
	public Selector(Collection<PNetworkNode> nodes) {
		nodeList = new ArrayList<PNetworkNode>();
		// Duplicates in the collection are kept; query results come from a HashSet and so have
		// none, and the sort below gives them a fixed order instead of hash order.
		nodeList.addAll(nodes);
		Collections.sort( nodeList, nodeComparator );
		unmodifiableNodeList = Collections.unmodifiableList(nodeList);
	}


	public Selector(PMapObject[] mapObjects) {
		nodeList = new ArrayList<PNetworkNode>();
		for (PMapObject obj : mapObjects) {
			// Only PNodeObject entries count, each unwrapped to its node; other map objects are
			// dropped, so an array of three objects with one node object gives a count of 1.
			if (obj instanceof PNodeObject)
				nodeList.add(( (PNodeObject) obj).getNode());
		}
		Collections.sort( nodeList, nodeComparator );
		unmodifiableNodeList = Collections.unmodifiableList(nodeList);
	}

	/**
	 * 最初のノードを返します。
	 * ノードが存在しない場合は null を返します。
	 * 
	 * @return
	 */
	public PNetworkNode getNode() {
		// The first node is in list order, which is the comparator's order for the sorting
		// constructors.
		if (nodeList.isEmpty()) return null;
		return nodeList.iterator().next();
	}


	/**
	 * ノードの配列を返します。
	 * 存在しない場合は、要素数０の配列を返します。
	 * 
	 * @return
	 */
	public PNetworkNode[] getNodes() {
		return nodeList.toArray( new PNetworkNode[nodeList.size()] );
	}

	
	/**
	 * ノードのリストを返します。
	 * 
	 * @return
	 */
	public List<PNetworkNode> getNodeList() {
		return unmodifiableNodeList;
	}
	
	/**
	 * ノードを順に処理します。
	 *
	 * @param callback
	 */
	public void each(EachCallback<PNetworkNode> callback) {
		// The callback gets the index and the node; returning false stops the loop, so returning
		// false at index 1 means nodes after the second are never visited.
		PNetworkNode[] nodes = getNodes();
		for (int i = 0;i < nodes.length; i++) {
			if (!callback.callback(i, nodes[i])) break;
		}
	}


	/**
	 * ノードの数を返します。
	 * 
	 * @return
	 */
	public int getCount() {
		return nodeList.size();
	}
	
	/**
	 * ノード集合が空である場合にtrueを返します。
	 *  
	 * @return
	 */
	public boolean isEmpty() {
		return nodeList.isEmpty();
	}




	/**
	 * ネットワークマップ内の自身のノードの中で、conditionを満たすノードを条件に従って選択します。
	 * つまり、本メソッドを呼び出したSelectorは変更されません。
	 * 
	 * @param conditions 条件(OR条件の場合はカンマ)
	 * @return ノードが集合のSelector
	 */
	public Selector select(Condition ... conditions) throws SelectorRuntimeException {
		Set<PNetworkNode> resultSet = new HashSet<PNetworkNode>();

		// Each held node is tested on its own, with no edge and no target node.
		for (PNetworkNode selfNode : nodeList) {
			if (isMatch(selfNode, conditions)) {
				resultSet.add(selfNode);
			}
		}
		return new Selector(resultSet);
	}


	/**
	 * 次スキームを選択します。
	 * 
	 * @param conditions 条件
	 * @return ノードが集合のSelector
	 * @throws SelectorRuntimeException
	 */
	public Selector next(Condition ... conditions) throws SelectorRuntimeException {
		Set<PNetworkNode> resultSet = new HashSet<PNetworkNode>();

		for (PNetworkNode selfNode : nodeList) {
			// Every outgoing edge is tested with its source, the edge and its target, and the
			// target, not the source, is kept; a target reached from two held nodes is stored
			// once.
			for (PNetworkEdge edge : selfNode.getNextEdges()) {
				if (isMatch(selfNode, edge, edge.getNext(), conditions)) {
					resultSet.add(edge.getNext());
				}
			}
		}

		return new Selector(resultSet);
	}

	/**
	 * 前スキームを選択します。
	 * 
	 * @param conditions 条件
	 * @return ノードが集合のSelector
	 * @throws SelectorRuntimeException
	 */
	public Selector previous(Condition ... conditions) throws SelectorRuntimeException {
		Set<PNetworkNode> resultSet = new HashSet<PNetworkNode>();

		for (PNetworkNode selfNode : nodeList) {
			// Mirror of next: incoming edges are tested and the node at the far end is kept.
			for (PNetworkEdge edge : selfNode.getPreviousEdges()) {
				if (isMatch(selfNode, edge, edge.getPrevious(), conditions)) {
					resultSet.add(edge.getPrevious());
				}
			}
		}

		return new Selector(resultSet);
	}



	/**
	 * 条件を満たす後続ノードを再帰的にたどって選択します。
	 * 
	 * @param conditions 条件
	 * @return ノードが集合のSelector
	 */
	public Selector nextGraph(Condition ... conditions) throws SelectorRuntimeException {
		Set<PNetworkNode> resultSet = new HashSet<PNetworkNode>();
		Set<PNetworkNode> traversedSet = new HashSet<PNetworkNode>();

		// Seeding the visited set with the starting nodes keeps the walk from returning to them or
		// adding them to the result, even when the graph has a cycle.
		traversedSet.addAll(nodeList);
		for (PNetworkNode selfNode : nodeList) {
			nextGraph(resultSet, traversedSet, selfNode, conditions);
		}

		return new Selector(resultSet);
	}

	/**
	 * Depth-first walk along outgoing edges that adds each matching target and continues from it.
	 */
	private void nextGraph(Set<PNetworkNode> resultSet, Set<PNetworkNode> traversedSet, PNetworkNode selfNode, Condition[] conditions) {
		for (PNetworkEdge edge : selfNode.getNextEdges()) {
			// `edge.getNext()` might already be visited...
			// It is tricky to modify traversedSet where it is referred...
			if (!traversedSet.contains(edge.getNext())) {
				// A node is marked visited before its condition is tested, so a node that fails
				// through this edge is not tried again through any later edge.
				traversedSet.add(edge.getNext());
				if (isMatch(selfNode, edge, edge.getNext(), conditions)) {
					resultSet.add(edge.getNext());
					// The walk continues only from matching nodes, so a failing node cuts off
					// everything reachable only through it: in a chain A to B to C where B fails,
					// C is not selected.
					nextGraph(resultSet, traversedSet, edge.getNext(), conditions);
				}
			}
		}
	}


	/**
	 * 条件を満たす先行ノードを再帰的にたどって選択します。
	 * 
	 * @param conditions 条件
	 * @return ノードが集合のSelector
	 */
	public Selector previousGraph(Condition ... conditions) throws SelectorRuntimeException {
		Set<PNetworkNode> resultSet = new HashSet<PNetworkNode>();
		Set<PNetworkNode> traversedSet = new HashSet<PNetworkNode>();

		// Starting nodes are marked visited first, for the same reason as in nextGraph.
		traversedSet.addAll(nodeList);
		for (PNetworkNode selfNode : nodeList) {
			previousGraph(resultSet, traversedSet, selfNode, conditions);
		}

		return new Selector(resultSet);
	}

	/**
	 * Same depth-first rule as the forward walk, following incoming edges and the nodes they come
	 * from.
	 */
	private void previousGraph(Set<PNetworkNode> resultSet, Set<PNetworkNode> traversedSet, PNetworkNode selfNode, Condition[] conditions) {
		for (PNetworkEdge edge : selfNode.getPreviousEdges()) {
			if (!traversedSet.contains(edge.getPrevious())) {
				traversedSet.add(edge.getPrevious());
				if (isMatch(selfNode, edge, edge.getPrevious(), conditions)) {
					resultSet.add(edge.getPrevious());

					previousGraph(resultSet, traversedSet, edge.getPrevious(), conditions);
				}
			}
		}
	}


	/**
	 * 自身が条件を満たしているかを判定します。
	 *
	 * @param conditions
	 * @return
	 */
	private boolean isMatch(PNetworkNode selfNode, Condition[] conditions) {
		// With no conditions every node matches; otherwise the first condition that accepts the
		// node decides (OR), and edge and target are passed as null because no step is taken.
		if (conditions.length == 0) return true;	// 条件がない
		for (Condition condition : conditions) {
			if (condition.isMatch(selfNode, null, null))
				return true;	// first match
		}
		return false;
	}
	


	/**
	 * 遷移した先のノードが条件を満たしているかを判定します。
	 *
	 * @param conditions
	 * @return
	 */
	private boolean isMatch(PNetworkNode selfNode, PNetworkEdge edge, PNetworkNode nextNode, Condition[] conditions) {
		// Same OR rule as above, but each condition sees the source node, the edge followed and
		// the node it leads to.
		if (conditions.length == 0) return true;	// 条件がない
		for (Condition condition : conditions) {
			if (condition.isMatch(selfNode, edge, nextNode))
				return true;	// first match
		}
		return false;
	}


}
