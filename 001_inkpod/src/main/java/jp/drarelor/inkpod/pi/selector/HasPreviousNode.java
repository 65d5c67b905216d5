/*
 * Supplies HasNode with the nodes a node is reached from. This is all of getPreviousNodes, or the
 * previous end of each incoming edge of the set edge type. HasNode then filters by node type and
 * checks the range.
 */
package jp.drarelor.inkpod.pi.selector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import jp.drarelor.inkpod.pi.model.PNetworkEdge;
import jp.drarelor.inkpod.pi.model.PNetworkNode;

public class HasPreviousNode extends HasNode {
    private String edgeType;

    public HasPreviousNode(int count, Target target) {
        this(null, null, count, count, target);
    }

    public HasPreviousNode(int min, int max, Target target) {
        this(null, null, min, max, target);
    }

    public HasPreviousNode(String edgeType, String nodeType, Target target) {
        this(edgeType, nodeType, 1, Integer.MAX_VALUE, target);
    }

    public HasPreviousNode(String edgeType, String nodeType, int count, Target target) {
        this(edgeType, nodeType, count, count, target);
    }

    /**
     * The first int goes to HasNode's lower bound and the second to its upper bound, so (edgeType,
     * nodeType, 1, 3, target) accepts 1 to 3 nodes.
     */
    public HasPreviousNode(String edgeType, String nodeType, int max, int min, Target target) {
        super(nodeType, max, min, target);
        this.edgeType = edgeType;
    }

    @Override
    public Collection<PNetworkNode> getNextNodes(PNetworkNode node) {
        Collection<PNetworkNode> nodes;
        if (this.edgeType == null) {
            nodes = Arrays.asList(node.getPreviousNodes());
        } else {
            nodes = new ArrayList<>();
            for (PNetworkEdge edge : node.getPreviousEdges()) {
                if (edge.getType() != null && edge.getType().equals(this.edgeType)) {
                    // Added once per matching edge, so a repeated source node is counted
                    // repeatedly.
                    nodes.add(edge.getPrevious());
                }
            }
        }
        return nodes;
    }
}
