/*
 * Condition that supplies HasNode with the predecessors of a node, mirroring HasNextNode over
 * previous edges. Without an edge type every predecessor counts; with one, only predecessors
 * reached through edges of exactly that type count.
 */
package jp.drarelor.inkpod.pi.selector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import jp.drarelor.inkpod.pi.model.PNetworkEdge;
import jp.drarelor.inkpod.pi.model.PNetworkNode;

public class HasPreviousNode extends HasNode {

    /**
     * Null means predecessors are not filtered by edge type.
     */
    private String edgeType;

    public HasPreviousNode(int count, Target target){
        this(null, null, count, count, target);
    }

    public HasPreviousNode(int min, int max, Target target){
        this(null, null, min, max, target);
    }

    public HasPreviousNode(String edgeType, String nodeType, Target target){
        this(edgeType, nodeType, 1, Integer.MAX_VALUE, target);
    }

    public HasPreviousNode(String edgeType, String nodeType, int count, Target target){
        this(edgeType, nodeType, count, count, target);
    }

    /**
     * The two ints go to HasNode in the order received, so the three-argument constructor's 1 and
     * Integer.MAX_VALUE arrive in the same order HasNextNode uses.
     */
    public HasPreviousNode(String edgeType, String nodeType, int max, int min, Target target){
        super(nodeType, max, min, target);
        this.edgeType = edgeType;
    }

    @Override
    public Collection<PNetworkNode> getNextNodes(PNetworkNode node) {
        Collection<PNetworkNode> nodes;
        if (edgeType == null) {
            nodes = Arrays.asList(node.getPreviousNodes());
        } else {
            nodes = new ArrayList<PNetworkNode>();
            for (PNetworkEdge edge: node.getPreviousEdges()) {
                // Edges with no previous node or no type are skipped before equals is called.
                if (edge.getPrevious() != null && edge.getType() != null && edge.getType().equals(edgeType)) {
                    nodes.add(edge.getPrevious());
                }
            }
        }
        return nodes;
    }
}
