package jp.drarelor.inkpod.pi.selector;

import java.awt.geom.Rectangle2D;
import java.util.Comparator;

import jp.drarelor.inkpod.pi.model.PNetworkNode;

/**
 * Orders network nodes by the top left corner of their shapes: by y, then x, as
 * jp.drarelor.inkpod.model.network.NodeComparator orders the model's nodes.
 */
public class NodeComparator implements Comparator<PNetworkNode> {

	public int compare(PNetworkNode n1, PNetworkNode n2) {
		Rectangle2D p1 = n1.getObject().getShape().getBounds();
		Rectangle2D p2 = n2.getObject().getShape().getBounds();
		// Rows first: a higher node sorts first whatever its x; x only breaks equal y.
		int c = Double.compare(p1.getY(), p2.getY());
		return c != 0 ? c : Double.compare(p1.getX(), p2.getX());
	}

}
