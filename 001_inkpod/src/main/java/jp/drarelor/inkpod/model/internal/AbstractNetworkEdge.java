/*
 * Maps network-edge operations onto the edge's relation object, so the edge holds no links of its
 * own. Next and previous read the relation's end and start node objects, and setting them writes
 * those endpoints back.
 */
package jp.drarelor.inkpod.model.internal;

import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.network.NetworkEdge;
import jp.drarelor.inkpod.model.network.NetworkNode;
import jp.drarelor.inkpod.pi.impl.PublicInterfaceHost;
import jp.drarelor.inkpod.pi.model.PNetworkEdge;
import jp.drarelor.inkpod.pi.model.impl.PNetworkEdgeImpl;

public abstract class AbstractNetworkEdge implements NetworkEdge, PublicInterfaceHost<PNetworkEdge> {

	private static final long serialVersionUID = 1;

	/**
	 * Transient and built lazily, so after deserialization getPublicInterface creates a new
	 * wrapper on its first call.
	 */
	private transient PNetworkEdgeImpl publicInterface;

	@Override
	public PNetworkEdge getPublicInterface() {
		if (publicInterface == null) {
			publicInterface = new PNetworkEdgeImpl(this);
		}
		return publicInterface;
	}

	@Override
	public NetworkNode getNext() {
		NodeObject endObject = getRelationObject().getEndObject();
		// A relation without an end object has no next node, so null is returned instead of
		// dereferencing it.
		if (endObject == null) {
			return null;
		}
		return endObject.getNode();
	}

	@Override
	public NetworkNode getPrevious() {
		NodeObject startObject = getRelationObject().getStartObject();
		if (startObject == null) {
			return null;
		}
		return startObject.getNode();
	}

	@Override
	public void setPrevious(NetworkNode node) {
		// Null detaches the start endpoint; otherwise the node's own node object becomes the
		// start.
		if (node == null) {
			getRelationObject().setStartObject(null);
		} else {
			getRelationObject().setStartObject(node.getNodeObject());
		}
	}

	@Override
	public void setNext(NetworkNode node) {
		if (node == null) {
			getRelationObject().setEndObject(null);
		} else {
			getRelationObject().setEndObject(node.getNodeObject());
		}
	}
}
