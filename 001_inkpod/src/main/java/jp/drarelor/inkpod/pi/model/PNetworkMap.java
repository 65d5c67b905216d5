/*
 * Declares a graph of nodes and edges, looked up by long id or listed whole, tied to its map
 * model.
 */
package jp.drarelor.inkpod.pi.model;

public interface PNetworkMap {

    public PMapModel getMapModel();

    public PNetworkNode getNode(long id);

    public PNetworkEdge getEdge(long id);

    public PNetworkNode[] getNodes();

    public PNetworkEdge[] getEdges();

}
