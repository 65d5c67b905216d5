/*
 * Counts a node's outgoing edges, optionally only those of one type, for the range test in
 * HasEdge.
 */
package jp.drarelor.inkpod.selector;

import java.util.ArrayList;
import java.util.Collection;

import jp.drarelor.inkpod.model.network.NetworkEdge;
import jp.drarelor.inkpod.model.network.NetworkNode;

public class HasNextEdge extends HasEdge {
	private String type;

	/**
	 * A single count sets both bounds, so exactly that many edges must be present. Constructors
	 * without bounds use 1 to Integer.MAX_VALUE, meaning at least one.
	 */
	public HasNextEdge(int count, Target target) {
		this(null, count, target);
	}

	public HasNextEdge(int min, int max, Target target) {
		this(null, min, max, target);
	}
	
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
	public Collection<NetworkEdge> getNextEdge(NetworkNode node) {
		Collection<NetworkEdge> edges;
		
		if (this.type == null) {
			edges = node.getNextEdges();
		} else {
			edges = new ArrayList<NetworkEdge>();
			for (NetworkEdge edge : node.getNextEdges()) {
				// Untyped edges never match a given type; edge types x, y, none and x with type x
				// give a count of 2.
				if (edge.getType() == null) {
					continue;
				}
				if (edge.getType().equals(this.type)) {
					edges.add(edge);
				}
			}
		}
		
		return edges;
	}

}
