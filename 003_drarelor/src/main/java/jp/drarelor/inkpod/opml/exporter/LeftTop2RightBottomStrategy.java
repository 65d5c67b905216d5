/*
 * Defines the order strategy named "lefttop-rightbottom", whose comparator list holds a single
 * comparator that sorts sibling nodes by the top-left corner of their bounds. The nested
 * comparator follows the same rules as LeftTop2RightBottomComparator.
 */
package jp.drarelor.inkpod.opml.exporter;

import java.awt.geom.Rectangle2D;
import java.util.Comparator;

import jp.drarelor.inkpod.opml.NodeComparatorList;
import jp.drarelor.inkpod.pi.model.PNetworkNode;

/**
 * ノードの左上から右下の順にノードの順位を決定するOPML変換ストラテジ
 */
public class LeftTop2RightBottomStrategy extends NodeOrderStrategy {

	public LeftTop2RightBottomStrategy() {
		super("lefttop-rightbottom", "左上から右下");
		
		NodeComparatorList comparatorList = new NodeComparatorList();
		comparatorList.addComparator(new LeftTopRightBottomComparator());
		setNodeComparatorList(comparatorList);
	}

	/**
	 * ノードの左上から右下の順にソートする.
	 * 
	 */
	private static class LeftTopRightBottomComparator implements Comparator<PNetworkNode> {

		@Override
		public int compare(final PNetworkNode n1, final PNetworkNode n2) {
			Rectangle2D.Double b1 = new Rectangle2D.Double();
			Rectangle2D.Double b2 = new Rectangle2D.Double();
			n1.getObject().getShape().getBounds(b1);
			n2.getObject().getShape().getBounds(b2);
			
			// A smaller y means a higher top edge on screen; x only breaks ties on y, and equal
			// corners return 0.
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
}
