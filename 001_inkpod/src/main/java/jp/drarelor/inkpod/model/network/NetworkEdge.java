/*
 * Edge in a node network that links a previous node to a next node and exposes its relation
 * object, shape, type and value.
 */
package jp.drarelor.inkpod.model.network;

import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.shape.ObjectShape;

public interface NetworkEdge extends NetworkElement {
	public NetworkNode getPrevious();
	public void setPrevious(NetworkNode node);
	
	public NetworkNode getNext();
	public void setNext(NetworkNode node);
	
	public RelationObject getRelationObject();
	public String getType();
	public String getValue();
	public ObjectShape<RelationObject> getShape();
}
