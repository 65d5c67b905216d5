/*
 * Inverts a group of conditions: the result is true only when none of them match the given node,
 * edge and next node.
 */
package jp.drarelor.inkpod.pi.selector;

import jp.drarelor.inkpod.pi.model.PNetworkEdge;
import jp.drarelor.inkpod.pi.model.PNetworkNode;

public class Not implements Condition {
    private Condition[] conditions;

    public Not(Condition... conditions) {
        this.conditions = conditions;
    }

    @Override
    public boolean isMatch(PNetworkNode selfNode, PNetworkEdge edge, PNetworkNode nextNode) {
        // Stops at the first match, so later conditions are never evaluated. With no conditions
        // the result is true.
        for (Condition condition : this.conditions) {
            if (condition.isMatch(selfNode, edge, nextNode)) {
                // 1つでも一致すればfalse
                return false;
            }
        }
        return true;
    }
}
