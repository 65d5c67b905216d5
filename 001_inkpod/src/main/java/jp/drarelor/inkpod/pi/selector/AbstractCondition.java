/*
 * Base for conditions that examine one of three objects (the node itself, the edge, or the next
 * node), chosen by a Target fixed at construction. isMatch picks the object from the Target and
 * hands it to the subclass hooks isMatchNode or isMatchEdge, so subclasses only judge a single
 * node or edge.
 */
package jp.drarelor.inkpod.pi.selector;

import jp.drarelor.inkpod.pi.model.PNetworkEdge;
import jp.drarelor.inkpod.pi.model.PNetworkNode;

public abstract class AbstractCondition implements Condition {
    private Target target = null;

    public AbstractCondition(Target target) {
        this.target = target;
    }

    public Target getTarget() {
        return this.target;
    }

    @Override
    public boolean isMatch(PNetworkNode selfNode, PNetworkEdge edge, PNetworkNode nextNode) {
        Target target = this.getTarget();
        if (target == Target.SELF) {
            return this.isMatchNode(selfNode);
        }
        else if (target == Target.EDGE) {
            if (edge == null) {
                throw new UnsupportedTargetException(target, "EDGE target is not allowed");
            }
            return this.isMatchEdge(edge);
        }
        else if (target == Target.NEXT) {
            if (nextNode == null) {
                throw new UnsupportedTargetException(target, "NEXT target is not allowed");
            }
            return this.isMatchNode(nextNode);
        }
        else {
            throw new SelectorRuntimeException("Unknown condition target: " + target);
        }
    }

    public abstract boolean isMatchNode(PNetworkNode node);

    public abstract boolean isMatchEdge(PNetworkEdge edge);
}
