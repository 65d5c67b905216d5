/*
 * Context passed to running layouts. It forwards each request to create a node's layout to the
 * ObjectLayoutUtils it wraps, so nested layouts resolve types with the same editor configuration
 * and get null in the same cases.
 */
package jp.drarelor.inkpod.editor.layout.impl;

import jp.drarelor.inkpod.editor.layout.ObjectLayout;
import jp.drarelor.inkpod.editor.layout.ObjectLayoutContext;
import jp.drarelor.inkpod.editor.layout.ObjectLayoutUtils;
import jp.drarelor.inkpod.model.map.NodeObject;

public class ObjectLayoutContextImpl implements ObjectLayoutContext {

	private ObjectLayoutUtils objectLayoutUtils;
	
	public ObjectLayoutContextImpl(ObjectLayoutUtils objectLayoutUtils) {
		this.objectLayoutUtils = objectLayoutUtils;
	}

	public ObjectLayout createObjectLayout(NodeObject nodeObject) {
		return objectLayoutUtils.createObjectLayout(nodeObject);
	}
	
}
