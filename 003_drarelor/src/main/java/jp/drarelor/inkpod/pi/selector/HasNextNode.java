/*
 * Condition that supplies HasNode with the successors of a node, handing it the node type, the
 * count range and the target. Without an edge type every successor of the node counts; with one,
 * only successors reached through edges of exactly that type count.
 */
package jp.drarelor.inkpod.pi.selector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import jp.drarelor.inkpod.pi.model.PNetworkEdge;
import jp.drarelor.inkpod.pi.model.PNetworkNode;

public class HasNextNode extends HasNode {

    /**
     * Null means successors are not filtered by edge type.
     */
    private String edgeType = null;


    public HasNextNode(int count, Target target) {
        this(null, null, count, count, target);
    }

    public HasNextNode(int min, int max, Target target){
        this(null, null, min, max, target);
    }

    public HasNextNode(String edgeType, String nodeType, Target target) {
        // With no count given, the range becomes 1 to Integer.MAX_VALUE.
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
        if (edgeType == null) {
            nodes = Arrays.asList(node.getNextNodes());
        } else {
            nodes = new ArrayList<PNetworkNode>();
            for (PNetworkEdge edge: node.getNextEdges()) {
                // Edges with no next node or no type are skipped, so equals is never called on
                // null; two matching edges to one node add it twice.
                if (edge.getNext() != null && edge.getType() != null && edge.getType().equals(edgeType)) {
                    nodes.add(edge.getNext());
                }
            }
        }
        return nodes;
    }
}
