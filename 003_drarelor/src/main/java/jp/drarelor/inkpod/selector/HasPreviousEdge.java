/*
 * Counts a node's incoming edges, optionally only those of one type, for the range test in
 * HasEdge; the getNextEdge hook returns previous edges here.
 */
package jp.drarelor.inkpod.selector;

import java.util.ArrayList;
import java.util.Collection;

import jp.drarelor.inkpod.model.network.NetworkEdge;
import jp.drarelor.inkpod.model.network.NetworkNode;

public class HasPreviousEdge extends HasEdge {
	private String type;

	/**
	 * A single count fixes both bounds. Constructors without bounds use 1 to Integer.MAX_VALUE,
	 * meaning at least one edge.
	 */
	public HasPreviousEdge(int count, Target target) {
		this(null, count, target);
	}

	public HasPreviousEdge(int min, int max, Target target) {
		this(null, min, max, target);
	}
	
	public HasPreviousEdge(String type, Target target) {
		this(type, 1, Integer.MAX_VALUE, target);
	}
	
	public HasPreviousEdge(String type, int count, Target target) {
		this(type, count, count, target);
	}

	public HasPreviousEdge(String type, int min, int max, Target target) {
		super(min, max, target);
		
		this.type = type;
	}

	@Override
	public Collection<NetworkEdge> getNextEdge(NetworkNode node) {
		Collection<NetworkEdge> edges;
		
		if (this.type == null) {
			edges = node.getPreviousEdges();
		} else {
			edges = new ArrayList<NetworkEdge>();
			for (NetworkEdge edge : node.getPreviousEdges()) {
				// When a type is given, untyped edges are skipped, so they count only when no type
				// filter is set.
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
