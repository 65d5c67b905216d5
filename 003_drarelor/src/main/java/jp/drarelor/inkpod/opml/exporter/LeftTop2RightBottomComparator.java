/*
 * Orders nodes by the top-left corner of their shape bounds: smaller y first, then smaller x, so
 * rows read top to bottom and left to right.
 */
package jp.drarelor.inkpod.opml.exporter;

import java.awt.geom.Rectangle2D;
import java.util.Comparator;

import jp.drarelor.inkpod.pi.model.PNetworkNode;

/**
 * ノードの左上から右下の順位でソートするためのコンパレーター
 */
public class LeftTop2RightBottomComparator implements Comparator<PNetworkNode> {

	@Override
	public int compare(final PNetworkNode n1, final PNetworkNode n2) {
		Rectangle2D.Double b1 = new Rectangle2D.Double();
		Rectangle2D.Double b2 = new Rectangle2D.Double();
		n1.getObject().getShape().getBounds(b1);
		n2.getObject().getShape().getBounds(b2);
		
		// Example: corners (40,10) and (5,20) give -1, as y decides before x; equal corners give
		// 0.
		if (b1.y < b2.y) {
			return -1;
		} else if (b1.y > b2.y) {
			return 1;
		}

		if (b1.x < b2.x) {
			return -1;
		} else if (b1.x > b2.x) {
			return 1;
		}

		return 0;
	}

}
