/*
 * Declares a graph edge that wraps a relation object and links a previous and a next node, both of
 * which can be set.
 */
package jp.drarelor.inkpod.pi.model;

public interface PNetworkEdge {

    public PRelationObject getObject();

    public PNetworkNode getPrevious();

    public void setPrevious(PNetworkNode node);

    public PNetworkNode getNext();

    public void setNext(PNetworkNode node);

    public String getType();

    public String getValue();

}
