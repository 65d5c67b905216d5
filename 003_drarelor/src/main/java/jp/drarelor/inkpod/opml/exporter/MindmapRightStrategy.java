/*
 * Defines the "mindmap-right" strategy: its first comparator puts nodes right of the root's center
 * before those to its left, and its second orders by top-left corner.
 */
package jp.drarelor.inkpod.opml.exporter;

import jp.drarelor.inkpod.opml.NodeComparatorList;
import jp.drarelor.inkpod.pi.model.PNetworkNode;

/**
 * マインドマップのルートより右側のノードから順に並べる変換ストラテジ
 */
public class MindmapRightStrategy extends NodeOrderStrategy {
	
	/**
	 * コンストラクタ
	 * 
	 * @param root マインドマップのルートとなるノード
	 */
	public MindmapRightStrategy(PNetworkNode root) {
		super("mindmap-right", "マインドマップ風(右側から)");

		NodeComparatorList comparatorList = new NodeComparatorList();

		// false selects right-side nodes first; the center is read from the root here.
		comparatorList.addComparator(new MindmapRootComparator(root.getObject().getShape().getCenterPoint(), false));
		comparatorList.addComparator(new LeftTop2RightBottomComparator());
		setNodeComparatorList(comparatorList);
	}
}
