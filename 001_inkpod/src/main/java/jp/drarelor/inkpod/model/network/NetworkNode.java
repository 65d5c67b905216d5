/*
 * Node in a network that can be ordered against other nodes and can gain a relation to another
 * node. It lists its incoming and outgoing edges and neighbouring nodes by direction, and exposes
 * its node object, shape, type and value.
 */
package jp.drarelor.inkpod.model.network;

import java.util.List;

import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.shape.ObjectShape;

public interface NetworkNode extends NetworkElement,Comparable<NetworkNode> {
	public NetworkEdge addRelation(NetworkNode node);
	
	public List<NetworkEdge> getNextEdges();
	public List<NetworkEdge> getPreviousEdges();
	
	public List<NetworkNode> getNextNodes();
	public List<NetworkNode> getPreviousNodes();
		
	public boolean hasNextEdges();
	public boolean hasPreviousEdges();
	
	public String getType();
	public String getValue();
	
	public NodeObject getNodeObject();
	public ObjectShape<NodeObject> getShape();
}
