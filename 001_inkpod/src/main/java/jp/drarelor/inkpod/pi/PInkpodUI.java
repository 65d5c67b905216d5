package jp.drarelor.inkpod.pi;

import jp.drarelor.inkpod.pi.event.UIExtensionListener;
import jp.drarelor.inkpod.pi.widget.PActions;
import jp.drarelor.inkpod.pi.widget.PDefaultMenuBar;
import jp.drarelor.widget.PopupMenu;
import jp.drarelor.widget.ToolBar;

/**
 * The interface to access current configurations of the GUI.
 */
public interface PInkpodUI {

	/**
	 * Get the actions object that provides access to each action for this UI.
	 * @return the actions object for this UI.
	 */
	public PActions getActions();

	/**
	 * Get the menu bar for this UI.
	 * @return the menu bar for this UI.
	 */
	public PDefaultMenuBar getMenuBar();

	/**
	 * Get the tool bar for this UI.
	 * @return the tool bar for this UI.
	 */
	public ToolBar getToolBar();

	/**
	 * Get the popup menu for MapObject.
	 * @return the popup menu for MapObject.
	 */
	public PopupMenu getObjectPopupMenu();

	/**
	 * Get the popup menu for MapBackground.
	 * @return the popup menu for MapBackground.
	 */
	public PopupMenu getBackgroundPopupMenu();

	/**
	 * Add a UI extension listener to this UI.
	 * @param l the {@link UIExtensionListener} to add.
	 */
	public void addUIExtensionListener(UIExtensionListener l);

	/**
	 * Remove a UI extension listener from this UI.
	 * @param l the {@link UIExtensionListener} to remove.
	 */
	public void removeUIExtensionListener(UIExtensionListener l);
}
