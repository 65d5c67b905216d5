/*
 * Lets a running layout create the configured layout for another node.
 */
package jp.drarelor.inkpod.editor.layout;

import jp.drarelor.inkpod.model.map.NodeObject;

public interface ObjectLayoutContext {

	public ObjectLayout createObjectLayout(NodeObject nodeObject);
}
