/*
 * Counts a node's outgoing edges from getNextEdges, optionally only those of one type, against
 * HasEdge's range.
 */
package jp.drarelor.inkpod.pi.selector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import jp.drarelor.inkpod.pi.model.PNetworkEdge;
import jp.drarelor.inkpod.pi.model.PNetworkNode;

public class HasNextEdge extends HasEdge {
    private String type;

    /**
     * Delegates to the String-typed count overload with a null type, so count becomes both bounds
     * and every edge is counted.
     */
    public HasNextEdge(int count, Target target) {
        this(null, count, target);
    }

    public HasNextEdge(int min, int max, Target target) {
        this(null, min, max, target);
    }

    /**
     * Defaults to at least one edge of the given type, with no upper limit.
     */
    public HasNextEdge(String type, Target target) {
        this(type, 1, Integer.MAX_VALUE, target);
    }

    public HasNextEdge(String type, int count, Target target) {
        this(type, count, count, target);
    }

    public HasNextEdge(String type, int min, int max, Target target) {
        super(min, max, target);
        this.type = type;
    }

    @Override
    public Collection<PNetworkEdge> getNextEdge(PNetworkNode node) {
        Collection<PNetworkEdge> edges;
        if (this.type == null) {
            edges = Arrays.asList(node.getNextEdges());
        }
        else {
            edges = new ArrayList<>();
            for (PNetworkEdge edge : node.getNextEdges()) {
                // Edges with a null type never match a set filter; without a filter they all
                // count.
                if (edge.getType() != null && edge.getType().equals(this.type)) {
                    edges.add(edge);
                }
            }
        }
        return edges;
    }
}
