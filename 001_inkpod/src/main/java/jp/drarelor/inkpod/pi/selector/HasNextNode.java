/*
 * Supplies HasNode with the nodes reached from a node. With no edge type this is all of
 * getNextNodes; with one, it is the next end of each outgoing edge of that type. HasNode then
 * applies the node-type filter and the range.
 */
package jp.drarelor.inkpod.pi.selector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import jp.drarelor.inkpod.pi.model.PNetworkEdge;
import jp.drarelor.inkpod.pi.model.PNetworkNode;

public class HasNextNode extends HasNode {
    private String edgeType = null;

    public HasNextNode(int count, Target target) {
        this(null, null, count, count, target);
    }

    public HasNextNode(int min, int max, Target target) {
        this(null, null, min, max, target);
    }

    /**
     * Either type may be null to drop that filter, and the range defaults to one or more.
     */
    public HasNextNode(String edgeType, String nodeType, Target target) {
        this(edgeType, nodeType, 1, Integer.MAX_VALUE, target);
    }

    public HasNextNode(String edgeType, String nodeType, int count, Target target) {
        this(edgeType, nodeType, count, count, target);
    }

    public HasNextNode(String edgeType, String nodeType, int min, int max, Target target) {
        super(nodeType, min, max, target);
        this.edgeType = edgeType;
    }

    @Override
    public Collection<PNetworkNode> getNextNodes(PNetworkNode node) {
        Collection<PNetworkNode> nodes;
        if (this.edgeType == null) {
            nodes = Arrays.asList(node.getNextNodes());
        }
        else {
            nodes = new ArrayList<>();
            for (PNetworkEdge edge : node.getNextEdges()) {
                if (edge.getType() != null && edge.getType().equals(this.edgeType)) {
                    // One entry is added per matching edge, so a node joined by two such edges is
                    // counted twice.
                    nodes.add(edge.getNext());
                }
            }
        }
        return nodes;
    }

}
