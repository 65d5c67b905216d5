/*
 * Counts a node's incoming edges from getPreviousEdges, optionally only those of one type, against
 * HasEdge's range.
 */
package jp.drarelor.inkpod.pi.selector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import jp.drarelor.inkpod.pi.model.PNetworkEdge;
import jp.drarelor.inkpod.pi.model.PNetworkNode;

public class HasPreviousEdge extends HasEdge {
    private String type;

    /**
     * Goes through the String-typed count overload with a null type, making count both the lower
     * and the upper bound.
     */
    public HasPreviousEdge(int count, Target target) {
        this(null, count, target);
    }

    public HasPreviousEdge(int min, int max, Target target) {
        this(null, min, max, target);
    }

    /**
     * Defaults to one or more edges of the given type.
     */
    public HasPreviousEdge(String type, Target target) {
        this(type, 1, Integer.MAX_VALUE, target);
    }

    public HasPreviousEdge(String type, int count, Target target) {
        this(type, count, count, target);
    }

    public HasPreviousEdge(String type, int min, int max, Target target) {
        super(min, max, target);
        this.type = type;
    }

    @Override
    public Collection<PNetworkEdge> getNextEdge(PNetworkNode node) {
        Collection<PNetworkEdge> edges;
        if (this.type == null) {
            edges = Arrays.asList(node.getPreviousEdges());
        }
        else {
            edges = new ArrayList<>();
            for (PNetworkEdge edge : node.getPreviousEdges()) {
                // A null edge type never matches a set filter.
                if (edge.getType() != null && edge.getType().equals(this.type)) {
                    edges.add(edge);
                }
            }
        }
        return edges;
    }
}
