/*
 * Orders nodes first by which side of a fixed center point their own center lies on, with the
 * favored side chosen at construction, then by the top-left corner of their bounds.
 */
package jp.drarelor.inkpod.opml.exporter;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Comparator;

import jp.drarelor.inkpod.pi.model.PNetworkNode;
import jp.drarelor.inkpod.pi.shape.PObjectShape;

/**
 * マインドマップのルートノードの位置からアウトラインに表示する順をユーザー指定で昇順／降順に並び替えるためのコンパレータ
 */
public class MindmapRootComparator implements Comparator<PNetworkNode> {
	private Point2D center;
	private boolean leftToRight;
	
	/**
	 * 
	 * @param center マインドマップの中心点
	 * @param leftToRight trueならば中心より左側のノードを先に、falseならば右側のノードを先に並べる
	 */
	public MindmapRootComparator(final Point2D center, final boolean leftToRight) {
		this.center = center;
		this.leftToRight = leftToRight;
	}
	
	@Override
	public int compare(final PNetworkNode n1, final PNetworkNode n2) {
		PObjectShape s1 = n1.getObject().getShape();
		PObjectShape s2 = n2.getObject().getShape();

		Rectangle2D.Double b1 = new Rectangle2D.Double();
		Rectangle2D.Double b2 = new Rectangle2D.Double();
		s1.getBounds(b1);
		s2.getBounds(b2);

		Point2D c1 = s1.getCenterPoint();
		Point2D c2 = s2.getCenterPoint();
		
		// 中心より右側なら1、左側なら0
		int lr1 = (center.getX() < c1.getX()) ? 1 : 0;
		int lr2 = (center.getX() < c2.getX()) ? 1 : 0;
		
		// With leftToRight, side 0 sorts first; otherwise the result is inverted. Example: center
		// x 100, c1 x 60, c2 x 140 give 0 and 1, so -1 when true, 1 when false. A center x of
		// exactly 100 counts as left, as the test is strict.
		if (leftToRight) {
			if (lr1 < lr2) {
				return -1;
			} else if (lr1 > lr2) {
				return 1;
			}
		} else {
			if (lr1 < lr2) {
				return 1;
			} else if (lr1 > lr2) {
				return -1;
			}
		}

		// Same side: fall back to top edge, then left edge.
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
