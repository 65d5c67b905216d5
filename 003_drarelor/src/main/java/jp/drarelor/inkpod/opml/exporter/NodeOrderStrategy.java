package jp.drarelor.inkpod.opml.exporter;

import jp.drarelor.inkpod.opml.NodeComparatorList;

/**
 * ノードの順位を変換するための選択肢、
 */
public class NodeOrderStrategy {
	/** ストラテジ名 */
	private String name;
	
	/** ストラテジ表示ラベル名 */
	private String label;
	
	/** ストラテジの説明 */
	private String description;
	
	/** ノードの順位の変換ストラテジ */
	private NodeComparatorList nodeComparatorList;
	
	/**
	 * コンストラクタ
	 * 
	 * @param name ストラテジ名
	 * @param label ストラテジの表示ラベル名
	 */
	public NodeOrderStrategy(final String name, final String label) {
		// Starts with an empty comparator list; subclasses replace it in their constructors.
		this(name, label, new NodeComparatorList());
	}
	
	/**
	 * コンストラクタ
	 * 
	 * @param name ストラテジ名
	 * @param label ストラテジの表示ラベル名
	 */
	public NodeOrderStrategy(final String name, final String label, NodeComparatorList nodeComparatorList) {
		this.name = name;
		this.label = label;
		this.nodeComparatorList = nodeComparatorList;
	}
	
	/**
	 * 順位ストラテジの内部的な名前を返します。
	 * 
	 * @return 順位ストラテジの内部的な名前
	 */
	public String getName() {
		return name;
	}

	/**
	 * 順位ストラテジの表示ラベルを返します。
	 * 
	 * @return 順位ストラテジの表示ラベル
	 */
	public String getLabel() {
		return label;
	}
	
	/**
	 * 順位ストラテジの説明文を返します。
	 * 
	 * @return 順位ストラテジの説明文
	 */
	public String getDescription() {
		// Null until setDescription is called; the constructors never set it.
		return description;
	}
	
	/**
	 * 順位ストラテジの説明文を設定します。
	 * 
	 * @param description 順位ストラテジの説明文
	 */
	public void setDescription(final String description) {
		this.description = description;
	}
	
	/**
	 * 出力ノードソートコンパレーターリストを設定します。
	 * 
	 * @param comparatorList 出力ノードソートコンパレーターリスト
	 */
	public void setNodeComparatorList(NodeComparatorList comparatorList) {
		// The exporter can take this list directly, and a null list would fail once export asks it
		// for a comparator.
		this.nodeComparatorList = comparatorList;
	}
	
	/**
	 * 出力ノードソートコンパレーターリストを取得します。
	 * @return 出力ノードソートコンパレーターリスト
	 */
	public NodeComparatorList getNodeComparatorList() {
		return this.nodeComparatorList;
	}
}
