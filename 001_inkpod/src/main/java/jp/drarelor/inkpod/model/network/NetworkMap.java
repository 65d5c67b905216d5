/*
 * Looks up a network's nodes and edges by id and gives the full node list, edge set and underlying
 * map model.
 */
package jp.drarelor.inkpod.model.network;

import java.util.List;
import java.util.Set;

import jp.drarelor.inkpod.model.map.ObjectMapModel;

public interface NetworkMap  {
	public ObjectMapModel getMapModel();
	public NetworkNode getNode(long id);
	public NetworkEdge getEdge(long id);
	public List<NetworkNode> getNodes();
	public Set<NetworkEdge> getEdges();
}
