/*
 * Base for conditions that count the edges a subclass supplies for a node and accept when the
 * count lies in an inclusive range.
 */
package jp.drarelor.inkpod.pi.selector;

import java.util.Collection;

import jp.drarelor.inkpod.pi.model.PNetworkEdge;
import jp.drarelor.inkpod.pi.model.PNetworkNode;

public abstract class HasEdge extends AbstractCondition {
    private int min = 1;
    private int max = Integer.MAX_VALUE;

    public HasEdge(int min, int max, Target target) {
        super(target);
        this.min = min;
        this.max = max;

        // Rejected here, after super, because isMatchEdge cannot count the edges of an edge.
        if (target == Target.EDGE) {
            throw new SelectorRuntimeException("Unsupported target: " + this.getTarget().name());
        }
    }

    public abstract Collection<PNetworkEdge> getNextEdge(PNetworkNode node);

    @Override
    public boolean isMatchNode(PNetworkNode node) {
        Collection<PNetworkEdge> edgeSet = this.getNextEdge(node);
        int count = edgeSet.size();
        // The bounds are inclusive: with min 2 and max 2, a node with three edges gives false.
        return min <= count && count <= max;
    }

    @Override
    public boolean isMatchEdge(PNetworkEdge edge) {
        throw new SelectorRuntimeException("Unsupported target: " + this.getTarget().name());
    }
}
