/*
 * Dropdown palette list whose cells are drawn by an ObjectShapeStylePaletteRenderer that shows the
 * sample text "Abc" and has its select cursor off. The list's max cell width and height are pushed
 * into that renderer as its preferred cell size whenever either bound or the cell renderer
 * changes.
 */
package jp.drarelor.inkpod.editor.palette;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ListCellRenderer;

public class ObjectShapeStylePaletteDropdownList extends ObjectShapePaletteDropdownList {

	private ObjectShapePaletteComboBox comboBox;

	public ObjectShapeStylePaletteDropdownList(ObjectShapePaletteComboBox comboBox) {
		this.comboBox = comboBox;

		// A replaced renderer would not have the size pushed to the old one, so the size is
		// applied again on every cellRenderer change.
		addPropertyChangeListener("cellRenderer", new PropertyChangeListener() {
            @Override
			public void propertyChange(PropertyChangeEvent evt) {
                updateRendererCellSize();
            }
        });
    }

	@Override
	protected ListCellRenderer createCellRenderer(ObjectShapePaletteListModel listModel) {
		ObjectShapeStylePaletteRenderer renderer = new ObjectShapeStylePaletteRenderer(this, listModel);
		renderer.setSampleText("Abc");
		renderer.setEnableSelectCursor(false);
		return renderer;
    }

    protected void updateRendererCellSize() {
    	ListCellRenderer renderer = getCellRenderer();
        // Any other renderer, or none yet, is left untouched.
        if (renderer instanceof ObjectShapeStylePaletteRenderer) {
            ((ObjectShapeStylePaletteRenderer) renderer).setPreferredCellSize(
            		new Dimension(getMaxCellWidth(), getMaxCellHeight()));
        }
    }

	@Override
	protected void inhibitPopupInvisible(boolean inhibit) {
		// Forwards the inhibit flag to the owning combo box's ignore-focus-lost setting.
		comboBox.setIgnoreFocusLost(inhibit);
	}

	@Override
	public void setMaxCellWidth(int maxCellWidth) {
		super.setMaxCellWidth(maxCellWidth);
        updateRendererCellSize();
	}

	@Override
	public void setMaxCellHeight(int maxCellHeight) {
		super.setMaxCellHeight(maxCellHeight);
        updateRendererCellSize();
	}
}
