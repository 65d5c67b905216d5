/*
 * Base for conditions that count the neighbouring nodes supplied by getNextNodes, optionally only
 * those of a given type, and accept when the count falls in an inclusive range.
 */
package jp.drarelor.inkpod.pi.selector;

import java.util.Collection;

import jp.drarelor.inkpod.pi.model.PNetworkEdge;
import jp.drarelor.inkpod.pi.model.PNetworkNode;

public abstract class HasNode extends AbstractCondition {
    private int min = 1;
    private int max = Integer.MAX_VALUE;
    private String nodeType = null;

    public HasNode(String nodeType, int min, int max, Target target) {
        super(target);
        this.nodeType = nodeType;
        this.min = min;
        this.max = max;
    }

    public abstract Collection<PNetworkNode> getNextNodes(PNetworkNode node);

    @Override
    public boolean isMatchNode(PNetworkNode node) {
        Collection<PNetworkNode> nodes = this.getNextNodes(node);
        int count;
        if (this.nodeType == null) {
            count = nodes.size();
        }
        else {
            count = 0;
            for (PNetworkNode nextNode : nodes) {
                String typeName = nextNode.getType();
                // Calling equals on the fixed type means a node with a null type is simply not
                // counted.
                if (this.nodeType.equals(typeName)) {
                    count++;
                }
            }
        }

        // Example: with nodeType "a", min 1 and max 2, neighbours typed a, b, a give a count of 2,
        // so the result is true.
        return min <= count && count <= max;
    }

    @Override
    public boolean isMatchEdge(PNetworkEdge edge) {
        throw new SelectorRuntimeException("Unsupported target: " + this.getTarget().name());
    }
}
