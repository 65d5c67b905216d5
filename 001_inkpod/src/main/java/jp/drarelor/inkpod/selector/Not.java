/*
 * Matches only when none of the wrapped conditions matches, a negated OR; with no conditions it
 * always matches.
 */
package jp.drarelor.inkpod.selector;

import jp.drarelor.inkpod.model.network.NetworkEdge;
import jp.drarelor.inkpod.model.network.NetworkNode;

public class Not implements Condition {

    private Condition[] conditions;
    
    public Not(Condition... conditions) {
        this.conditions = conditions;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isMatch(NetworkNode node, NetworkEdge edge, NetworkNode nextNode) {
        // The loop returns false at the first wrapped condition that matches.
        for (Condition condition : conditions) {
            if (condition.isMatch(node, edge, nextNode)) {
                return false;
            }
        }
        return true;
    }
}
