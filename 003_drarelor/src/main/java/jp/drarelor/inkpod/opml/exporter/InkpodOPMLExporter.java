/*
 * Writes the node graph reachable from a root node as an OPML 1.0 outline. exportOPML builds a
 * document stamped with the current time, then export walks each node's next nodes depth first and
 * nests one outline per node under its parent's outline. Each node's children are ordered by the
 * comparator the shared comparator list returns for that depth, so setNodeComparatorList must be
 * called before exporting.
 */
package jp.drarelor.inkpod.opml.exporter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.drarelor.inkpod.opml.NodeComparatorList;
import jp.drarelor.inkpod.opml.OPML;
import jp.drarelor.inkpod.opml.OPMLVersion;
import jp.drarelor.inkpod.opml.OPMLWriter;
import jp.drarelor.inkpod.opml.Outline;
import jp.drarelor.inkpod.opml.OutlineList;
import jp.drarelor.inkpod.pi.model.PNetworkNode;
import jp.drarelor.inkpod.pi.model.PNodeObject;

/**
 * OPMLファイルエクスポート機能.
 * 
 */
public class InkpodOPMLExporter {
	/** ルートノード */
	private PNodeObject rootObject;

	/**
	 * Supplies one comparator per tree depth; export reads it at every visited node.
	 */
	private NodeComparatorList nodeComparatorList;
	
	/**
	 * コンストラクタ
	 * @param rootObject ルートノード
	 */
	public InkpodOPMLExporter(final PNodeObject rootObject) {
		this.rootObject = rootObject;
	}
	
	/**
	 * 出力ノードをソートするためのコンパレーターを設定します。
	 */
	public void setNodeComparatorList(NodeComparatorList comparatorList) {
		this.nodeComparatorList = comparatorList;
	}
	
	/**
	 * 出力ノードソートコンパレーターリストを取得します。
	 */
	public NodeComparatorList getNodeComparatorList() {
		return this.nodeComparatorList;
	}
	
	/**
	 * ルートノードから辿れるノードをOPML 1.0形式で出力します。
	 * 
	 * @param os 出力先ストリーム
	 * @throws IOException
	 */
	public void exportOPML(OutputStream os) throws IOException {
		OPML opml = new OPML();
		opml.getHead().setDateCreated(new Date());
		
		Set<PNetworkNode> traversedNodeSet = new HashSet<PNetworkNode>();
		// The root starts at depth 0 with an empty path set, so comparator 0 orders the root's
		// direct children.
		export(opml, rootObject.getNode(), 0, traversedNodeSet);

		OPMLWriter writer = new OPMLWriter(OPMLVersion.OPML_1_0, opml);
		writer.write(os);
	}

	/**
	 * ノードとその子孫をアウトラインとして追加します。
	 * 
	 * @param outlineList 追加先のアウトラインリスト
	 * @param node 出力するノード
	 * @param level ノードの深さ
	 * @param traversedNodeSet 走査済みノードセット
	 */
	private void export(OutlineList outlineList, PNetworkNode node, int level, Set<PNetworkNode> traversedNodeSet) {
		// Stops only on a cycle along the current path; a node reached again through another
		// branch is written again there.
		if (traversedNodeSet.contains(node)) return;
		
		Outline outline = new Outline(node.getValue());
		outlineList.addOutline(outline);
		
		// A copy per call keeps siblings from seeing each other's descendants: for A→B, A→C and
		// B→C, C appears under both A and B.
		Set<PNetworkNode> childTraversedNodeSet = new HashSet<PNetworkNode>(traversedNodeSet);
		childTraversedNodeSet.add(node);

		Comparator<PNetworkNode> comparator = nodeComparatorList.getComparator(level);
		
		PNetworkNode[] nodes = node.getNextNodes();
		List<PNetworkNode> nodeList = Arrays.asList(nodes);
		// Sorting a copy leaves the array from getNextNodes untouched, since a list from
		// Arrays.asList writes through to it; with no comparator the stored order is kept.
		if (comparator != null) {
			nodeList = new ArrayList<PNetworkNode>(nodeList);
			Collections.sort(nodeList, comparator);
		}

		for (PNetworkNode cnode : nodeList) {
			export(outline, cnode, level+1, childTraversedNodeSet);
		}
	}
}
