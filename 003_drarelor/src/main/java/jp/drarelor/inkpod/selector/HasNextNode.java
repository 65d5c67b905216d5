/*
 * Collects the nodes reached by a node's outgoing edges, optionally only through edges of one
 * type, for HasNode's counted test.
 */
package jp.drarelor.inkpod.selector;

import java.util.ArrayList;
import java.util.Collection;

import jp.drarelor.inkpod.model.network.NetworkEdge;
import jp.drarelor.inkpod.model.network.NetworkNode;

public class HasNextNode extends HasNode {
	/**
	 * A null edge type uses the node's own list of next nodes without filtering.
	 */
	private String edgeType = null;
	
	public HasNextNode(int count, Target target) {
		this(null, null, count, count, target);
	}

	public HasNextNode(int min, int max, Target target) {
		this(null, null, min, max, target);
	}

	public HasNextNode(String edgeType, String nodeType, Target target) {
		this(edgeType, nodeType, 1, Integer.MAX_VALUE, target);
	}
	
	public HasNextNode(String edgeType, String nodeType, int count, Target target) {
		this(edgeType, nodeType, count, count, target);
	}
	
	public HasNextNode(String edgeType, String nodeType, int min, int max, Target target) {
		super(nodeType, min, max, target);
		this.edgeType = edgeType;
	}

	@Override
	public Collection<NetworkNode> getNextNodes(NetworkNode node) {
		Collection<NetworkNode> nodes;
		if (this.edgeType == null) {
			nodes = node.getNextNodes();
		} else {
			nodes = new ArrayList<NetworkNode>();
			// One node is added per matching edge, so a node reached by two edges of that type is
			// counted twice; edges with no type are skipped.
			for (NetworkEdge edge : node.getNextEdges()) {
				if (edge.getType() == null) {
					continue;
				}
				if (edge.getType().equals(this.edgeType)) {
					nodes.add(edge.getNext());
				}
			}
		}
		return nodes;
	}

}
