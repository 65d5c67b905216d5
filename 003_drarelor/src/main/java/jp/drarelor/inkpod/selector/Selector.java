/*
 * Holds an ordered list of NetworkNodes and derives new Selectors from it without changing itself.
 * select filters the held nodes, next and previous step one edge forward or backward, and
 * nextGraph and previousGraph keep walking from each accepted node. Each derivation gathers hits
 * in a HashSet and returns a new Selector through the Collection constructor, which sorts them.
 * Conditions are OR-ed, and an empty condition list accepts everything.
 */
package jp.drarelor.inkpod.selector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.drarelor.inkpod.model.network.NetworkEdge;
import jp.drarelor.inkpod.model.network.NetworkMap;
import jp.drarelor.inkpod.model.network.NetworkNode;

/**
 * まとまったNetworkNodeの集合を辿って、条件にあったNetworkNodeの集合を抜き出します。
 * 否定的な条件が指定できないこと、Selectorの条件に抜き出す対象以外のNode(例えば、抜き出す対象の開始点となったNodeなど)も含まれてしまうことなどの制限があります。
 */
public final class Selector {

    /**
     * Backing list; each constructor fills it, and no method shown here changes it afterwards.
     */
    private List<NetworkNode> nodeList;
    /**
     * Read-only view over nodeList, created once in each constructor and returned by getNodeList.
     */
    private List<NetworkNode> unmodifiableNodeList;

    /**
     * 何もNetworkNodeを含まないSelectorを構築します。
     */
    public Selector() {
        nodeList = new ArrayList<NetworkNode>();
        unmodifiableNodeList = Collections.unmodifiableList(nodeList);
    }

    /**
     * 指定したNetworkMapの全NetworkNodeを含むSelectorを構築します。
     */
    public Selector(NetworkMap networkMap) {
        // Copies the map's nodes and sorts them by NetworkNode's natural ordering, which
        // Collections.sort requires.
        nodeList = new ArrayList<NetworkNode>(networkMap.getNodes());
        Collections.sort(nodeList);
        unmodifiableNodeList = Collections.unmodifiableList(nodeList);
    }

    /**
     * 指定したNetworkNodeを含むSelectorを構築します。
     */
    public Selector(NetworkNode[] nodes) {
        // Keeps the array's order without sorting; the new ArrayList copies the references, so
        // later changes to the caller's array do not reach this Selector.
        nodeList = new ArrayList<NetworkNode>(Arrays.asList(nodes));
        unmodifiableNodeList = Collections.unmodifiableList(nodeList);
    }

    /**
     * 指定したNetworkNodeを含むSelectorを構築します。
     */
    public Selector(NetworkNode node) {
        nodeList = new ArrayList<NetworkNode>();
        nodeList.add(node);
        unmodifiableNodeList = Collections.unmodifiableList(nodeList);
    }

    /**
     * 指定したNetworkNodeを含むSelectorを構築します。
     */
    public Selector(Collection<NetworkNode> nodeCollection) {
        nodeList = new ArrayList<NetworkNode>();
        nodeList.addAll(nodeCollection);
        // This sort is what gives the results of select, next, previous and the graph walks their
        // order, since those pass a HashSet whose iteration order is unspecified.
        Collections.sort(nodeList);
        unmodifiableNodeList = Collections.unmodifiableList(nodeList);
    }
    
    /**
     * 含んでいるNetworkNodeのうち、先頭のものを返します。
     * @return NetworkNode 含んでいるNetworkNodeが無い場合はnull
     */
    public NetworkNode getNode() {
        if (nodeList.isEmpty()) {
            return null;
        }
        // First element in held order, which is the smallest node for the sorting constructors.
        return nodeList.iterator().next();
    }

    /**
     * 含んでいるNetworkNodeを配列にして返します。順番は保持している順序になります。
     */
    public NetworkNode[] getNodes() {
        // Builds a fresh array on every call, so callers may modify it.
        return nodeList.toArray(new NetworkNode[nodeList.size()]);
    }

    /**
     * 含んでいるNetworkNodeのリスト（変更できない）
     */
    public List<NetworkNode> getNodeList() {
        return unmodifiableNodeList;
    }
    
    /**
     * 含んでいるNetworkNodeを一つ一つ返します。
     * 提供された処理が false を返すと、それ以降の処理は行いません。
     * @param callback 一つNetworkNodeを処理する毎に呼び出されます。falseを返すと以降の処理は行いません。
     */
    public void each(EachCallback<NetworkNode> callback) {
        // Iterates over a snapshot array; i is the position in that snapshot, starting at 0, and
        // returning false on the first call stops after one node.
        NetworkNode[] nodes = getNodes();
        for (int i = 0; i < nodes.length; i++) {
            if (!callback.callback(i, nodes[i])) {
                break;
            }
        }
    }

    /**
     * 含んでいるNetworkNodeの数を返します。
     */
    public int getCount() {
        return nodeList.size();
    }

    /**
     * 含んでいるNetworkNodeが存在しないか否を返します。
     */
    public boolean isEmpty() {
        return nodeList.isEmpty();
    }

    /**
     * 条件に合ったNetworkNodeを抜き出します。
     * いずれかの条件に当てはまれば抜き出されます。
     * @param conditions 条件
     * @return Selector 抜き出されたNetworkNodeが含まれています。ソート順になっています。
     */
    public Selector select(Condition... conditions) throws SelectorRuntimeException {
        // The set removes duplicates, and the constructor sorts the result.
        Set<NetworkNode> resultSet = new HashSet<NetworkNode>();

        for (NetworkNode selfNode : nodeList) {
            if (isMatch(selfNode, conditions)) {
                resultSet.add(selfNode);
            }
        }

        return new Selector(resultSet);
    }

    /**
     * 条件に合った終端のNetworkNodeを抜き出します。
     * いずれかの条件に当てはまれば抜き出されます。
     * @param conditions 条件NetworkEdgeも指定可能。
     * @return Selector 抜き出されたNetworkNodeが含まれています。ソート順になっています。
     */
    public Selector next(Condition... conditions) throws SelectorRuntimeException {
        Set<NetworkNode> resultSet = new HashSet<NetworkNode>();

        for (NetworkNode selfNode : nodeList) {
            for (NetworkEdge edge : selfNode.getNextEdges()) {

                // Each condition sees the start node, the edge and the node at its far end. A node
                // reached through several matching edges, such as C from both A->C and B->C, is
                // added once.
                if (isMatch(selfNode, edge, edge.getNext(), conditions)) {
                    resultSet.add(edge.getNext());
                }
            }
        }

        return new Selector(resultSet);
    }

    /**
     * 条件に合った始点のNetworkNodeを抜き出します。
     * いずれかの条件に当てはまれば抜き出されます。
     * @param conditions 条件NetworkEdgeも指定可能。
     * @return Selector 抜き出されたNetworkNodeが含まれています。ソート順になっています。
     */
    public Selector previous(Condition... conditions) throws SelectorRuntimeException {
        Set<NetworkNode> resultSet = new HashSet<NetworkNode>();

        for (NetworkNode selfNode : nodeList) {
            for (NetworkEdge edge : selfNode.getPreviousEdges()) {

                // Mirror of next: the third argument is the node at the edge's previous end.
                if (isMatch(selfNode, edge, edge.getPrevious(), conditions)) {
                    resultSet.add(edge.getPrevious());
                }
            }
        }

        return new Selector(resultSet);
    }

    /**
     * 条件に合った終端のNetworkNodeを抜き出します。そして抜き出したNetworkNodeから再び辿ります。
     * 一度辿ったNetworkNodeは再び辿りません。
     * いずれかの条件に当てはまれば抜き出されます。
     * @param conditions 条件NetworkEdgeも指定可能。
     * @return Selector 抜き出されたNetworkNodeが含まれています。ソート順になっています。
     */
    public Selector nextGraph(Condition... conditions) throws SelectorRuntimeException {
        Set<NetworkNode> resultSet = new HashSet<NetworkNode>();
        Set<NetworkNode> traversedSet = new HashSet<NetworkNode>();
        // Seeding with the start nodes keeps the walk from re-entering them, even around a cycle,
        // so no start node can appear in the result.
        traversedSet.addAll(nodeList);

        for (NetworkNode selfNode : nodeList) {
            // traversedSet is shared across all start nodes, so a node already reached from an
            // earlier start node is not visited again from a later one.
            nextGraph(resultSet, traversedSet, selfNode, conditions);
        }

        return new Selector(resultSet);
    }

    private void nextGraph(Set<NetworkNode> resultSet, Set<NetworkNode> traversedSet,
            NetworkNode selfNode, Condition[] conditions) {

        for (NetworkEdge edge : selfNode.getNextEdges()) {
            if (traversedSet.contains(edge.getNext())) {
                continue;
            }
            // The node is marked before the condition is checked. A node rejected through one edge
            // is therefore not retried through a later edge or path.
            traversedSet.add(edge.getNext());

            if (isMatch(selfNode, edge, edge.getNext(), conditions)) {
                resultSet.add(edge.getNext());
                // Only accepted nodes are expanded further. In A->B->C, if the edge to B fails, C
                // is reached only through some other path.
                nextGraph(resultSet, traversedSet, edge.getNext(), conditions);
            }
        }
    }

    /**
     * 条件に合った始点のNetworkNodeを抜き出します。そして抜き出したNetworkNodeから再び辿ります。
     * 一度辿ったNetworkNodeは再び辿りません。
     * いずれかの条件に当てはまれば抜き出されます。
     * @param conditions 条件NetworkEdgeも指定可能。
     * @return Selector 抜き出されたNetworkNodeが含まれています。ソート順になっています。
     */
    public Selector previousGraph(Condition... conditions) throws SelectorRuntimeException {
        Set<NetworkNode> resultSet = new HashSet<NetworkNode>();
        Set<NetworkNode> traversedSet = new HashSet<NetworkNode>();
        // Same seeding rule as nextGraph, applied in the backward direction.
        traversedSet.addAll(nodeList);

        for (NetworkNode selfNode : nodeList) {
            previousGraph(resultSet, traversedSet, selfNode, conditions);
        }

        return new Selector(resultSet);
    }

    private void previousGraph(Set<NetworkNode> resultSet, Set<NetworkNode> traversedSet,
            NetworkNode selfNode, Condition[] conditions) {

        for (NetworkEdge edge : selfNode.getPreviousEdges()) {
            if (traversedSet.contains(edge.getPrevious())) {
                continue;
            }
            traversedSet.add(edge.getPrevious());

            if (isMatch(selfNode, edge, edge.getPrevious(), conditions)) {
                resultSet.add(edge.getPrevious());
                // Only accepted nodes are expanded further, mirroring nextGraph.
                previousGraph(resultSet, traversedSet, edge.getPrevious(), conditions);
            }
        }
    }

    private boolean isMatch(NetworkNode selfNode, Condition[] conditions) {
        // No conditions means every node matches; otherwise the first condition that returns true
        // decides.
        if (conditions.length == 0) {
            return true;
        }
        for (Condition condition : conditions) {
            // select follows no edge, so the edge and the other node are passed as null.
            if (condition.isMatch(selfNode, null, null)) {
                return true;
            }
        }
        return false;
    }

    private boolean isMatch(NetworkNode selfNode, NetworkEdge edge, NetworkNode nextNode,
            Condition[] conditions) {

        // Same OR rule as the single-node variant, used by the edge-following methods with a real
        // edge and neighbour.
        if (conditions.length == 0) {
            return true;
        }

        for (Condition condition : conditions) {
            if (condition.isMatch(selfNode, edge, nextNode)) {
                return true;
            }
        }
        return false;
    }

}
