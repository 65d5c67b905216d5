/*
 * Matches a node's object, or an edge's relation object, by membership in a fixed set. Depending
 * on the constructor used, the set holds either the objects themselves or their ids.
 */
package jp.drarelor.inkpod.selector;

import java.util.HashSet;
import java.util.Set;

import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.network.NetworkEdge;
import jp.drarelor.inkpod.model.network.NetworkNode;

public class ByObject extends AbstractCondition {
	private Set<MapObject> objectSet = null;
	/**
	 * Each constructor creates exactly one of the two sets; a non-null idSet selects id matching,
	 * otherwise objectSet is searched.
	 */
	private Set<Long> idSet = null;
	
	public ByObject(Target target, MapObject... objects) {
		super(target);
		this.objectSet = new HashSet<MapObject>();
		for (int i = 0; i < objects.length; i++) {
			this.objectSet.add(objects[i]);
		}
	}

	public ByObject(Target target, long... objectIds) {
		super(target);
		this.idSet = new HashSet<Long>();
		for (int i = 0; i < objectIds.length; i++) {
			this.idSet.add(objectIds[i]);
		}
	}

	@Override
	public boolean isMatchEdge(NetworkEdge edge) {
		if (this.idSet != null) {
			return this.idSet.contains(edge.getRelationObject().getId());
		}
		return this.objectSet.contains(edge.getRelationObject());
	}

	@Override
	public boolean isMatchNode(NetworkNode node) {
		if (this.idSet != null) {
			return this.idSet.contains(node.getNodeObject().getId());
		}
		return this.objectSet.contains(node.getNodeObject());
	}

}
