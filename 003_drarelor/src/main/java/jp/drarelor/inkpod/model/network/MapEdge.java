/*
 * Holds one directed link from one map node to another, tied to the relation object that produced
 * it. MapEdge does not override equals, so sets of edges compare them by identity.
 */
package jp.drarelor.inkpod.model.network;

import jp.drarelor.inkpod.model.map.RelationObject;

public class MapEdge {
	private String type;
	private MapNode fromNode;
	private MapNode toNode;
	private RelationObject relationObject;
	
	public MapEdge(MapNode fromNode, RelationObject relationObject, MapNode toNode) {
		this.fromNode = fromNode;
		// The type is copied once here, so a later change to the relation's type does not show in
		// getType. A null relation throws NullPointerException.
		type = relationObject.getType();
		this.toNode = toNode;
		this.relationObject = relationObject;
	}

	public String getType() {
		return type;
	}
	
	public MapNode getFrom() {
		return fromNode;
	}
	
	public MapNode getTo() {
		return toNode;
	}

	public RelationObject getRelationObject() {
		return relationObject;
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer
			.append("edge:")
			.append(type)
			.append("->(")
			.append(toNode.toString())
			.append(")");
		return buffer.toString();
	}
	
	
}
