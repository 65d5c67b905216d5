/*
 * Declares a graph node that wraps a node object and lists its previous and next edges and
 * neighbouring nodes, with boolean checks for either direction.
 */
package jp.drarelor.inkpod.pi.model;

public interface PNetworkNode {

    public PNodeObject getObject();

    public PNetworkEdge[] getNextEdges();

    public PNetworkEdge[] getPreviousEdges();

    public PNetworkNode[] getNextNodes();

    public PNetworkNode[] getPreviousNodes();

    public boolean hasNextEdges();

    public boolean hasPreviousEdges();

    public String getType();

    public String getValue();

}
