/*
 * Defines the "mindmap-left" strategy: its first comparator puts nodes left of the root's center
 * before those to its right, and its second orders by top-left corner.
 */
package jp.drarelor.inkpod.opml.exporter;

import jp.drarelor.inkpod.opml.NodeComparatorList;
import jp.drarelor.inkpod.pi.model.PNetworkNode;

/**
 * マインドマップのルートより左側のノードから順に並べる変換ストラテジ
 */
public class MindmapLeftStrategy extends NodeOrderStrategy {
	
	/**
	 * コンストラクタ
	 * 
	 * @param root マインドマップのルートとなるノード
	 */
	public MindmapLeftStrategy(PNetworkNode root) {
		super("mindmap-left", "マインドマップ風(左側から)");
		
		NodeComparatorList comparatorList = new NodeComparatorList();

		// true selects left-side nodes first; the center is read from the root here.
		comparatorList.addComparator(new MindmapRootComparator(root.getObject().getShape().getCenterPoint(), true));
		comparatorList.addComparator(new LeftTop2RightBottomComparator());
		setNodeComparatorList(comparatorList);
	}
}
