/*
 * Wraps one palette edit model as an entry of the palette group list, giving it a label and its
 * own ObjectShapePaletteListModel of shapes. While alive it listens to the palette's "label"
 * property and tells the group list model that the palette's row changed. release must be called
 * when the entry is discarded to detach that listener.
 */
package jp.drarelor.inkpod.editor.palette;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ListModel;

import jp.drarelor.inkpod.gui.GroupListDataEvent;
import jp.drarelor.inkpod.gui.GroupListModelItem;
import jp.drarelor.inkpod.model.palette.ObjectShapePaletteEditModel;

public class ObjectShapePaletteGroupListItem implements GroupListModelItem {
	private ObjectShapePaletteGroupListModel groupListModel;

	private ObjectShapePaletteEditModel paletteEditModel;

	private ObjectShapePaletteListModel listModel;

	private final PropertyChangeListener labelChangeListener = new PropertyChangeListener() {
		@Override
		public void propertyChange(final PropertyChangeEvent evt) {
			// The palette's position is looked up on each change since rows can move; a palette no
			// longer in the list (index -1) fires nothing, otherwise an event of type 3 covers
			// just that one row.
			final int index = groupListModel.getPaletteGroupList().getListModel().indexOf(getPaletteEditModel().getPalette());
			if (index >= 0) {
				groupListModel.fireGroupListDataEvent(new GroupListDataEvent(
						groupListModel, 3, index, index));
			}
		}
	};

	public ObjectShapePaletteGroupListItem(final ObjectShapePaletteGroupListModel groupListModel, final ObjectShapePaletteEditModel paletteEditModel) {
		super();
		this.groupListModel = groupListModel;
		this.paletteEditModel = paletteEditModel;
		this.listModel = new ObjectShapePaletteListModel();
		this.listModel.setPaletteEditModel(paletteEditModel);

		this.getPaletteEditModel().getPalette().addPropertyChangeListener("label", this.labelChangeListener);
	}

	/**
	 * Removes the listener added in the constructor; until then the palette keeps a reference to
	 * this item.
	 */
	public void release() {
		this.getPaletteEditModel().getPalette().removePropertyChangeListener("label", this.labelChangeListener);
	}

	public void setLabel(final String label) {
		// Writes through the edit model, while getLabel reads the palette's label directly.
		this.paletteEditModel.setLabel(label);
	}

	@Override
	public String getLabel() {
		return this.paletteEditModel.getPalette().getLabel();
	}

	@Override
	public ListModel getListModel() {
		return this.listModel;
	}

	public ObjectShapePaletteEditModel getPaletteEditModel() {
		return this.paletteEditModel;
	}
}
