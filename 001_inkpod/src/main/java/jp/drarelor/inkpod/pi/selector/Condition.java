/*
 * Contract for a test over a node, an edge and a next node; Target names which of the three a
 * condition examines.
 */
package jp.drarelor.inkpod.pi.selector;

import jp.drarelor.inkpod.pi.model.PNetworkEdge;
import jp.drarelor.inkpod.pi.model.PNetworkNode;

public interface Condition {
    enum Target {
        SELF,
        EDGE,
        NEXT
    }

    boolean isMatch(PNetworkNode selfNode, PNetworkEdge edge, PNetworkNode nextNode);
}
