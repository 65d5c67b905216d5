/*
 * Collects the nodes whose edges lead into a node, optionally only through edges of one type, for
 * HasNode's counted test; the getNextNodes hook returns previous nodes here.
 */
package jp.drarelor.inkpod.selector;

import java.util.ArrayList;
import java.util.Collection;

import jp.drarelor.inkpod.model.network.NetworkEdge;
import jp.drarelor.inkpod.model.network.NetworkNode;

public class HasPreviousNode extends HasNode {
	private String edgeType;
	
	public HasPreviousNode(int count, Target target) {
		this(null, null, count, count, target);
	}

	public HasPreviousNode(int min, int max, Target target) {
		this(null, null, min, max, target);
	}

	public HasPreviousNode(String edgeType, String nodeType, Target target) {
		this(edgeType, nodeType, 1, Integer.MAX_VALUE, target);
	}
	
	public HasPreviousNode(String edgeType, String nodeType, int count, Target target) {
		this(edgeType, nodeType, count, count, target);
	}
	
	public HasPreviousNode(String edgeType, String nodeType, int max, int min, Target target) {
		super(nodeType, max, min, target);
		this.edgeType = edgeType;
	}

	@Override
	public Collection<NetworkNode> getNextNodes(NetworkNode node) {
		Collection<NetworkNode> nodes;
		
		// A null edge type uses the node's own list of previous nodes without filtering.
		if (this.edgeType == null) {
			nodes = node.getPreviousNodes();
		} else {
			nodes = new ArrayList<NetworkNode>();
			// One node is added per matching edge, taken from the edge's previous end, so two such
			// edges from the same node count it twice; untyped edges are skipped.
			for (NetworkEdge edge : node.getPreviousEdges()) {
				if (edge.getType() == null) {
					continue;
				}
				if (edge.getType().equals(this.edgeType)) {
					nodes.add(edge.getPrevious());
				}
			}
		}
		return nodes;
	}
}
