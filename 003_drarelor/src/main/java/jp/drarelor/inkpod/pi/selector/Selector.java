/*
 * Holds a list of network nodes and derives new Selectors from it by filtering with conditions or
 * by walking edges forward or backward. Each derived result is gathered in a HashSet, so
 * duplicates drop out, and it is then passed to the collection constructor, which sorts it with
 * the shared NodeComparator. Several conditions act as alternatives: a node or step is kept if any
 * one matches, and an empty list keeps everything. A Selector never changes its own list after
 * construction, so calls can be chained freely.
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
 * 絞り込み処理とコールバックを動かすためのクラス
 */
public final class Selector {

    private List<PNetworkNode> nodeList;
    /**
     * Read-only view over nodeList, returned by getNodeList so callers cannot alter the selection.
     */
    private List<PNetworkNode> unmodifiableNodeList;

    /**
     * One comparator instance shared by every Selector for sorting.
     */
    private static NodeComparator nodeComparator = new NodeComparator();

    /**
     * 空欄のSelectorを生成する
     */
    public Selector(){
        nodeList = new ArrayList<PNetworkNode>();
        unmodifiableNodeList = Collections.unmodifiableList(nodeList);
    }


    /**
     * PNetworkMapのノード全てに次のconditionの対象とする。
     * @param networkMap
     */
    public Selector(PNetworkMap networkMap) {
        nodeList = new ArrayList<PNetworkNode>(Arrays.asList(networkMap.getNodes()));
        Collections.sort(nodeList, nodeComparator);
        unmodifiableNodeList = Collections.unmodifiableList(nodeList);
    }


    /**
     * 指定されたノードを次のconditionの対象とする。
     * @param nodes
     */
    public Selector(PNetworkNode[] nodes) {
        // Unlike the map, collection and object constructors, this one keeps the array order and
        // does not sort.
        nodeList = new ArrayList<PNetworkNode>(Arrays.asList(nodes));
        unmodifiableNodeList = Collections.unmodifiableList(nodeList);
    }

    /**
     * 指定されたノードを次のconditionの対象とする。
     * @param node
     */
    public Selector(PNetworkNode node) {
        nodeList = new ArrayList<PNetworkNode>();
        nodeList.add(node);
        unmodifiableNodeList = Collections.unmodifiableList(nodeList);
    }


    /**
     * コレクションのノード全てに次のconditionの対象とする。
     * @param nodeCollection
     */
    public Selector(Collection<PNetworkNode> nodeCollection) {
        nodeList = new ArrayList<PNetworkNode>();
        nodeList.addAll(nodeCollection);
        Collections.sort(nodeList, nodeComparator);
        unmodifiableNodeList = Collections.unmodifiableList(nodeList);
    }

    /**
     * Only objects that are PNodeObject contribute their nodes; all other map objects are ignored.
     */
    public Selector(PMapObject[] objects) {
        nodeList = new ArrayList<PNetworkNode>();
        for (PMapObject obj: objects) {
            if (obj instanceof PNodeObject) {
                nodeList.add(((PNodeObject) obj).getNode());
            }
        }
        Collections.sort(nodeList, nodeComparator);
        unmodifiableNodeList = Collections.unmodifiableList(nodeList);
    }


    /**
     * Returns the first node in list order, or null when the selection is empty.
     */
    public PNetworkNode getNode() {
        if (nodeList.isEmpty()) {
            return null;
        }
        return nodeList.iterator().next();
    }


    /**
     * Returns a fresh array on each call, so changing it does not affect this Selector.
     */
    public PNetworkNode[] getNodes() {
        PNetworkNode[] nodes = nodeList.toArray(new PNetworkNode[nodeList.size()]);
        return nodes;
    }


    public List<PNetworkNode> getNodeList() {
        return unmodifiableNodeList;
    }

    /**
     * Walks a copy of the nodes in list order, passing the index and the node, and stops as soon
     * as the callback returns false.
     */
    public void each(EachCallback<PNetworkNode> callback) {
        PNetworkNode[] nodes = getNodes();
        for (int i = 0; i < nodes.length; i++) {
            if (!callback.callback(i, nodes[i])) {
                break;
            }
        }
    }

    public int getCount() {
        return nodeList.size();
    }

    public boolean isEmpty() {
        return nodeList.isEmpty();
    }
 
    
    /**
     * 対象のノードが無ければなにもしない
     * 
     * @param conditions
     * @return
     */
    public Selector select(Condition... conditions) throws SelectorRuntimeException {
    	
    	// A HashSet removes duplicates; the order comes back through sorting in the collection
    	// constructor. An empty selection yields an empty Selector.
    	Set<PNetworkNode> resultSet = new HashSet<PNetworkNode>();
    	
    	for (PNetworkNode selfNode: nodeList) {
    		
    		if (isMatch(selfNode, conditions)) {
    			resultSet.add(selfNode);
    		}
    	}
    	
        return new Selector(resultSet); 
    }
    
    public Selector next(Condition... conditions) throws SelectorRuntimeException {

        Set<PNetworkNode> resultSet = new HashSet<PNetworkNode>();
        
        for (PNetworkNode selfNode: nodeList) {
            // Each outgoing edge is tested with the source node, the edge and its target. A target
            // reached from several selected nodes appears once.
            for (PNetworkEdge edge: selfNode.getNextEdges()) {
                PNetworkNode next = edge.getNext();
                if (next != null && isMatch(selfNode, edge, next, conditions)) {
                    resultSet.add(next);
                }
            }
        }
        
        return new Selector(resultSet);
    }

    public Selector previous(Condition... conditions) throws SelectorRuntimeException {
    	
    	Set<PNetworkNode> resultSet = new HashSet<PNetworkNode>();
    	
    	for (PNetworkNode selfNode: nodeList) {
    		for (PNetworkEdge edge: selfNode.getPreviousEdges()) {
    			PNetworkNode previous = edge.getPrevious();
    			if (previous != null && isMatch(selfNode, edge, previous, conditions)) {
    				resultSet.add(previous);
    			}
    		}
    	}
    	
        return new Selector(resultSet);
    }
    
    public Selector nextGraph(Condition... conditions) throws SelectorRuntimeException {
        Set<PNetworkNode> resultSet = new HashSet<PNetworkNode>();
        // The starting nodes are marked as visited first, so they are never added to the result
        // and cycles back to them stop the walk.
        Set<PNetworkNode> traversedSet = new HashSet<PNetworkNode>();
        traversedSet.addAll(nodeList);
        for (PNetworkNode selfNode: nodeList) {
            nextGraph(resultSet, traversedSet, selfNode, conditions);
        }
        return new Selector(resultSet);
    }
    
    private void nextGraph(Set<PNetworkNode> resultSet, Set<PNetworkNode> traversedSet, PNetworkNode selfNode, Condition[] conditions) {
        for (PNetworkEdge edge: selfNode.getNextEdges()) {
            PNetworkNode next = edge.getNext();
            if (next != null) {
                // A node is marked visited on the first edge that reaches it, whether or not the
                // conditions match. For example, with A→B failing and C→B passing, B is excluded
                // if A is walked first.
                if (traversedSet.contains(next) == false) {
                	traversedSet.add(next);
                    // Recursion continues only past matching nodes, so the result holds nodes
                    // reachable through an unbroken chain of matching steps.
                    if (isMatch(selfNode, edge, next, conditions)) {
                        resultSet.add(next);
                        nextGraph(resultSet, traversedSet, next, conditions);
                    }
                }
            }
        }
    }
    
    
    public Selector previousGraph(Condition... conditions) throws SelectorRuntimeException {

        Set<PNetworkNode> resultSet = new HashSet<PNetworkNode>();
        Set<PNetworkNode> traversedSet = new HashSet<PNetworkNode>();
        // Same visiting rules as nextGraph, applied to previous edges.
        traversedSet.addAll(nodeList);
        for (PNetworkNode selfNode: nodeList) {
            previousGraph(resultSet, traversedSet, selfNode, conditions);
        }
        return new Selector(resultSet);
    }
    
    private void previousGraph(Set<PNetworkNode> resultSet, Set<PNetworkNode> traversedSet, PNetworkNode selfNode, Condition[] conditions) {
        for (PNetworkEdge edge: selfNode.getPreviousEdges()) {
            PNetworkNode previous = edge.getPrevious();
            if (previous != null && traversedSet.contains(previous) == false) {
            	traversedSet.add(previous);
                if (isMatch(selfNode, edge, previous, conditions)) {
                    resultSet.add(previous);
                    previousGraph(resultSet, traversedSet, previous, conditions);
                }
            }
        }
    }

    /**
     * Node-only check: conditions receive null for the edge and the other node.
     */
    private boolean isMatch(PNetworkNode selfNode, Condition[] conditions) {
        if (conditions.length == 0) {
            return true;
        }
        for (Condition condition: conditions) {
            if (condition.isMatch(selfNode, null, null)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Edge step check: true if any condition accepts this source, edge and neighbour triple.
     */
    private boolean isMatch(PNetworkNode selfNode, PNetworkEdge edge, PNetworkNode nextNode, Condition[] conditions) {
        if (conditions.length == 0) {
            return true;
        }
        for (Condition condition: conditions) {
            if (condition.isMatch(selfNode, edge, nextNode)) {
                return true;
            }
        }
        return false;
    }
}
