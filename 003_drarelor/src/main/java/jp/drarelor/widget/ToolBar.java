/*
 * A root toolbar model that holds ToolBarItem children. Each create method builds one kind of item
 * (separator, button, check box button or toggle button) bound to an action id, and each add
 * method also appends that item through the inherited add. A border-painted flag, true until
 * changed, is kept alongside.
 */
package jp.drarelor.widget;

public class ToolBar extends WidgetContainer<ToolBarItem> {

	private boolean borderPainted = true;
	
	public ToolBar(String id) {
		super(id);
	}
	
	public boolean isRoot() { return true; }
	
	/** アイテム追加 */
	public void addSeparator() {
		add(new ToolBarItem(ToolBarItem.SEPARATOR, null));
	}
	/**
	 * Builds a separator without adding it, for callers that place it themselves; separators carry
	 * a null action id.
	 */
	public ToolBarItem createSeperator() {
		return new ToolBarItem(ToolBarItem.SEPARATOR, null);
	}
	public ToolBarItem createButton(String actionId) {
		return new ToolBarItem(ToolBarItem.BUTTON, actionId);
	}
	public ToolBarItem addButton(String actionId) {
		ToolBarItem button = createButton(actionId);
		add(button);
		return button;
	}
	public ToolBarItem createCheckBoxButton(String actionId) {
		return new ToolBarItem(ToolBarItem.CHECKBOX_BUTTON, actionId);
	}
	public ToolBarItem addCheckBoxButton(String actionId) {
		ToolBarItem button = createCheckBoxButton(actionId);
		add(button);
		return button;
	}
	public ToolBarItem createToggleButton(String actionId) {
		return new ToolBarItem(ToolBarItem.TOGGLE_BUTTON, actionId);
	}
	public ToolBarItem addToggleButton(String actionId) {
		ToolBarItem button = createToggleButton(actionId);
		add(button);
		return button;
	}

	protected ToolBarItem[] newChildTypeArray(int size) {
		return new ToolBarItem[size];
    }
	
	/** borderPainted の設定・取得 */
	public void setBorderPainted(boolean b) { borderPainted = b; }
	public boolean isBorderPainted() { return borderPainted; }

}
