/*
 * Contract for a test on a node, its edge, and the node that edge leads to.
 */
package jp.drarelor.inkpod.selector;

import jp.drarelor.inkpod.model.network.NetworkEdge;
import jp.drarelor.inkpod.model.network.NetworkNode;

public interface Condition {
	enum Target {SELF, EDGE, NEXT};
	public boolean isMatch(NetworkNode selfNode, NetworkEdge edge, NetworkNode nextNode);
}
