/*
 * Base for selector conditions that picks what to test from the target set at construction: the
 * node itself, the connecting edge, or the next node, each handed to the subclass's node or edge
 * test.
 */
package jp.drarelor.inkpod.selector;

import jp.drarelor.inkpod.model.network.NetworkEdge;
import jp.drarelor.inkpod.model.network.NetworkNode;

public abstract class AbstractCondition implements Condition {
	private Target target;
	
	public AbstractCondition(Target target) {
		super();
		this.target = target;
	}
	
	public Target getTarget() {
		return this.target;
	}

	@Override
	public boolean isMatch(NetworkNode selfNode, NetworkEdge edge, NetworkNode nextNode) {
		Target target = getTarget();
		
		// EDGE and NEXT require their argument and throw UnsupportedTargetException when it is
		// null. A null target matches none of the branches and reaches the final throw.
		if (target == Target.SELF) {
			return isMatchNode(selfNode);
		}
		if (target == Target.EDGE) {
			if (edge == null) {
				throw new UnsupportedTargetException(target, "EDGE target is not allowed");
			}
			return isMatchEdge(edge);
		}
		if (target == Target.NEXT) {
			if (nextNode == null) {
				throw new UnsupportedTargetException(target, "NEXT target is not allowed");
			}
			return isMatchNode(nextNode);
		}
		throw new SelectorRuntimeException("Unknown condition target: " + target);
	}

	public abstract boolean isMatchNode(NetworkNode node);
	
	public abstract boolean isMatchEdge(NetworkEdge edge);
}
