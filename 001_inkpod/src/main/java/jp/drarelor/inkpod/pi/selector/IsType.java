/*
 * Matches when a node's or edge's type equals a fixed type string, treating null as a type of its
 * own.
 */
package jp.drarelor.inkpod.pi.selector;

import jp.drarelor.inkpod.pi.model.PNetworkEdge;
import jp.drarelor.inkpod.pi.model.PNetworkNode;

public class IsType extends AbstractCondition {
    private String type = null;

    public IsType(String type, Target target) {
        super(target);
        this.type = type;
    }

    @Override
    public boolean isMatchNode(PNetworkNode node) {
        return this.isNodeType(node);
    }

    protected boolean isNodeType(PNetworkNode node) {
        String nodeType = node.getType();
        // A null type matches only untyped nodes, and a set type never matches an untyped node.
        if (nodeType == null && this.type == null) {
            return true;
        } else if (nodeType != null && this.type != null) {
            return nodeType.equals(this.type);
        } else {
            return false;
        }
    }

    @Override
    public boolean isMatchEdge(PNetworkEdge edge) {
        // Uses the same null handling as for nodes, so IsType(null, EDGE) accepts only edges with
        // a null type.
        return this.isEqualsString(this.type, edge.getType());
    }

    protected boolean isEqualsString(String value1, String value2) {
        if (value1 == null && value2 == null) {
            return true;
        } else if (value1 != null && value2 != null) {
            return value1.equals(value2);
        } else {
            return false;
        }
    }
}
