/*
 * Registers the tree, mind map and stop layout types through the inherited add method. getInstance
 * creates one shared table on its first call and returns that table afterwards, while the public
 * constructor still allows separate tables.
 */
package jp.drarelor.inkpod.editor.layout;

import jp.drarelor.inkpod.editor.layout.impl.MindMapLayoutType;
import jp.drarelor.inkpod.editor.layout.impl.StopLayoutType;
import jp.drarelor.inkpod.editor.layout.impl.TreeLayoutType;

public class BasicObjectLayoutTypeTable extends DefaultObjectLayoutTypeTable {

	private static BasicObjectLayoutTypeTable instance = null;

	public static BasicObjectLayoutTypeTable getInstance() {
		if (instance == null) {
			instance = new BasicObjectLayoutTypeTable();
		}
		return instance;
	}

	public BasicObjectLayoutTypeTable() {
		this.add(TreeLayoutType.getInstance());
		this.add(MindMapLayoutType.getInstance());
		this.add(StopLayoutType.getInstance());
	}

}
