/*
 * A shared descriptor for the tree layout kind. It supplies a display label, a fixed internal name
 * and a new TreeLayout on each request.
 */
package jp.drarelor.inkpod.editor.layout.impl;

import jp.drarelor.inkpod.editor.layout.ObjectLayout;
import jp.drarelor.inkpod.editor.layout.ObjectLayoutType;

/**
 * ツリーレイアウト情報。
 */
public class TreeLayoutType implements ObjectLayoutType {
	private static TreeLayoutType instance = null;
	
	/**
	 * Creates the single instance on first call and returns that same object on later calls.
	 */
	public static TreeLayoutType getInstance() {
		if(instance == null) {
			instance = new TreeLayoutType();
		}
		return instance;
	}
	
	@Override
	public ObjectLayout createInstance() {
		// Returns a new layout each time, so separate users never share tree settings.
		return new TreeLayout();
	}
	
	@Override
	public String getLabel() {
		return "ツリー";
	}

	@Override
	public String getName() {
		return "treeLayout";
	}
}
