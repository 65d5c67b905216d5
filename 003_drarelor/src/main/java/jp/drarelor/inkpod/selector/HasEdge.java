/*
 * Matches a node when the number of edges a subclass collects for it lies between min and max
 * inclusive.
 */
package jp.drarelor.inkpod.selector;

import java.util.Collection;

import jp.drarelor.inkpod.model.network.NetworkEdge;
import jp.drarelor.inkpod.model.network.NetworkNode;

public abstract class HasEdge extends AbstractCondition {
	private int min = 1;
	private int max = Integer.MAX_VALUE;

	public HasEdge(int min, int max, Target target) {
		super(target);
		this.min = min;
		this.max = max;
		
		// EDGE is rejected during construction, so no EDGE-targeted instance can be built.
		if (target == Target.EDGE) {
			throw new SelectorRuntimeException("Unsupported target: " + this.getTarget().name());
		}
	}

	public abstract Collection<NetworkEdge> getNextEdge(NetworkNode node);
	
	@Override
	public boolean isMatchNode(NetworkNode node) {
		Collection<NetworkEdge> edgeSet = this.getNextEdge(node);
		int count = edgeSet.size();
		// With min 2 and max 2, a node with three edges does not match.
		return (this.min <= count && count <= this.max);
	}

	@Override
	public boolean isMatchEdge(NetworkEdge edge) {
		throw new SelectorRuntimeException("Unsupported target: " + this.getTarget().name());
	}

}
