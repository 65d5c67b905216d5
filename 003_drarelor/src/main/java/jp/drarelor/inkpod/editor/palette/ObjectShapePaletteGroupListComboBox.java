/*
 * Combo box whose popup shows an ObjectShapePaletteGroupListList, keeping the popup window no
 * taller than 400 pixels and no narrower than its preferred content width.
 */
package jp.drarelor.inkpod.editor.palette;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.Action;

import jp.drarelor.inkpod.gui.PopupWindow;

public class ObjectShapePaletteGroupListComboBox extends AbstractObjectShapePaletteGroupListComboBox<ObjectShapePaletteGroupListList> {
	public ObjectShapePaletteGroupListComboBox(final Action action) {
		super(action);
	}

	@Override
	protected ObjectShapePaletteGroupListList createList() {
		// Each call builds a new list with a fresh ObjectShapePaletteGroupListModel from the
		// no-argument constructor.
		return new ObjectShapePaletteGroupListList();
	}

	@Override
	protected PopupWindow createPopupWindow(final ObjectShapePaletteGroupListList list) {
		final PopupWindow popup = super.createPopupWindow(list);
		// The window height is capped at 400 (PopupWindow is a plain, frameless JWindow that
		// cannot be resized).
		popup.setMaxWindowHeight(400);
		return popup;
	}

	@Override
	public void showPopup() {
		// Runs after super.showPopup; the minimum width becomes the popup's preferred width plus
		// left and right insets, e.g. 180 + 2 + 2 = 184, with a minimum height of 20.
		super.showPopup();
		final PopupWindow popup = getPopupWindow();
		final Dimension d = popup.getPreferredSize();
		final Insets insets = popup.getInsets();
		d.width += insets.left + insets.right;
		popup.setMinimumSize(new Dimension(d.width, 20));
	}
}
