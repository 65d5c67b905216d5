/*
 * Base for network nodes backed by node objects. addRelation creates a relation in the node's map
 * model and registers it there. compareTo orders nodes by their shape bounds, top to bottom and
 * then left to right.
 */
package jp.drarelor.inkpod.model.internal;

import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.model.network.NetworkEdge;
import jp.drarelor.inkpod.model.network.NetworkNode;
import jp.drarelor.inkpod.pi.impl.PublicInterfaceHost;
import jp.drarelor.inkpod.pi.model.PNetworkNode;
import jp.drarelor.inkpod.pi.model.impl.PNetworkNodeImpl;

public abstract class AbstractNetworkNode implements NetworkNode, PublicInterfaceHost<PNetworkNode> {

	private static final long serialVersionUID = 1;

	private transient PNetworkNodeImpl publicInterface = null;

	@Override
	public PNetworkNode getPublicInterface() {
		if (publicInterface == null) {
			publicInterface = new PNetworkNodeImpl(this);
		}
		return publicInterface;
	}

	@Override
	public NetworkEdge addRelation(NetworkNode node) {
		// The relation runs from this node as start to the given node as end, in this node's
		// model. It is added to the model before its edge is returned.
		MapModel model = getNodeObject().getModel();
		RelationObject relationObject = model.createRelationObject(getNodeObject(), node.getNodeObject());
		model.addObject(relationObject);
		return relationObject.getEdge();
	}

	@Override
	public int compareTo(NetworkNode o) {
		Rectangle2D.Double bounds1 = new Rectangle2D.Double();
		Rectangle2D.Double bounds2 = new Rectangle2D.Double();
		getShape().getBounds(bounds1);
		o.getShape().getBounds(bounds2);
		// Orders by top edge first, then left edge: bounds at y=5, x=10 sort before y=20, x=0, and
		// only equal y values fall through to x. Width and height are ignored.
		if (bounds1.y < bounds2.y) {
			return -1;
		}
		if (bounds1.y > bounds2.y) {
			return 1;
		}
		if (bounds1.x < bounds2.x) {
			return -1;
		}
		if (bounds1.x > bounds2.x) {
			return 1;
		}
		return 0;
	}
}
