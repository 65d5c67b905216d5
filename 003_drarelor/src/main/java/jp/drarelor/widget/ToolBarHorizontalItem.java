/*
 * A non-leaf item of the horizontal kind with an empty action id that holds child items; its
 * border-painted flag starts false, unlike ToolBar's.
 */
package jp.drarelor.widget;

public class ToolBarHorizontalItem extends ToolBarItem {

	public final static String HORIZONTAL = "horizontal"; //$NON-NLS-1$
	
	private boolean borderPainted;

	public ToolBarHorizontalItem() {
		super(HORIZONTAL, ""); //$NON-NLS-1$
	}

	public boolean isLeaf() {
		return false;
	}

	public void addSeparator() {
		add(new ToolBarItem(ToolBarItem.SEPARATOR, null));
	}	
	
	/** borderPainted の設定・取得 */
	public void setBorderPainted(boolean b) { borderPainted = b; }
	public boolean isBorderPainted() { return borderPainted; }

}
