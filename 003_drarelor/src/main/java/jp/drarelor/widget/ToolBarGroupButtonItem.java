/*
 * A non-leaf toolbar item of the group-button kind with an empty action id; it can hold separators
 * and other children.
 */
package jp.drarelor.widget;

public class ToolBarGroupButtonItem extends ToolBarItem {

	public final static String GROUP_BUTTON = "groupbutton"; //$NON-NLS-1$

	public ToolBarGroupButtonItem() {
		super(GROUP_BUTTON, ""); //$NON-NLS-1$
	}
	
	public boolean isLeaf() { return false; }
	
	public void addSeparator() {
		add(new ToolBarItem(ToolBarItem.SEPARATOR, null));
	}
}
