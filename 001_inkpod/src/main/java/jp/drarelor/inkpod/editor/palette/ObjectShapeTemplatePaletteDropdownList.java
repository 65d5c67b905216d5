/*
 * Dropdown list for template palettes whose cells use an ObjectShapeTemplatePaletteRenderer. The
 * renderer is kept in a field so that later max cell width and height changes reach it as well as
 * the list; the constructor sets 150 by 100. Inhibiting the popup from closing is forwarded to the
 * dropdown button's ignore-focus-lost setting.
 */
package jp.drarelor.inkpod.editor.palette;

import javax.swing.ListCellRenderer;

public class ObjectShapeTemplatePaletteDropdownList  extends ObjectShapePaletteDropdownList {

	private ObjectShapeTemplatePaletteRenderer renderer;
	private ObjectShapePaletteDropdownButton button;

	public ObjectShapeTemplatePaletteDropdownList(
			ObjectShapePaletteListModel listModel,
			ObjectShapePaletteDropdownButton button) {
		super(listModel);
		this.button = button;
		setMaxCellWidth(150);
		setMaxCellHeight(100);
    }

	@Override
	protected ListCellRenderer createCellRenderer(ObjectShapePaletteListModel listModel) {
		this.renderer = new ObjectShapeTemplatePaletteRenderer(this, listModel);
		// A new renderer starts from the list's current bounds, so replacing it keeps the sizes.
		this.renderer.setMaxCellWidth(getMaxCellWidth());
		this.renderer.setMaxCellHeight(getMaxCellHeight());
		return this.renderer;
    }

	@Override
	protected void inhibitPopupInvisible(boolean inhibit) {
		this.button.setIgnoreFocusLost(inhibit);
	}

	@Override
	public void setMaxCellWidth(int maxCellWidth) {
		super.setMaxCellWidth(maxCellWidth);
		this.renderer.setMaxCellWidth(maxCellWidth);
	}

	@Override
	public void setMaxCellHeight(int maxCellHeight) {
		super.setMaxCellHeight(maxCellHeight);
		this.renderer.setMaxCellHeight(maxCellHeight);
	}
}
