/*
 * Adapts the shape list of an ObjectShapePaletteEditModel's palette to a Swing list and combo box
 * model. setPaletteEditModel swaps palettes: it fires removal of the old rows and detaches three
 * listeners, then attaches them to the new palette and fires addition of its rows. The listeners
 * turn palette element insertions and removals, palette selection changes and shape property
 * changes into Swing list events. Reads return null or zero while no edit model is set, and edits
 * and reorders go to the edit model or its palette's shape list. The rendering flag mutes shape
 * property events while a renderer alters shapes to draw them.
 */
package jp.drarelor.inkpod.editor.palette;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ComboBoxModel;

import jp.drarelor.inkpod.gui.DraggableListModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.event.ObjectListModelEvent;
import jp.drarelor.inkpod.model.map.event.ObjectListModelListener;
import jp.drarelor.inkpod.model.map.event.PaletteSelectionEvent;
import jp.drarelor.inkpod.model.map.event.PaletteSelectionListener;
import jp.drarelor.inkpod.model.palette.ObjectShapePalette;
import jp.drarelor.inkpod.model.palette.ObjectShapePaletteEditModel;
import jp.drarelor.inkpod.shape.ObjectShape;

public class ObjectShapePaletteListModel extends DraggableListModel<ObjectShape<?>> implements ComboBoxModel {

	private ObjectShapePaletteEditModel model;

	/**
	 * True between startRendering and endRendering; while it is set, shape property changes are
	 * not forwarded as row updates.
	 */
	private boolean rendering = false;

	/**
	 * Combo box selection, held apart from the palette's own selection; any value that is not an
	 * ObjectShape clears it to null.
	 */
	private ObjectShape<?> selectedItem;

	public ObjectShapePaletteListModel() {
	}

	public void setPaletteEditModel(ObjectShapePaletteEditModel palette) {

		// The old rows are announced as removed before the listeners are detached, while getSize
		// still reports the old palette. Example: an old palette of 4 shapes fires removal of rows
		// 0..3.
		if (this.model != null) {
			int size = this.model.getPalette().getObjectShapeList().size();
			if (size > 0) {
				fireIntervalRemoved(this, 0, size - 1);
			}
			this.model.getPalette().getShapeListModel().removeObjectListModelListener(
					this.paletteListModelListener);
			this.model.getPalette().removePaletteSelectionListener(
					this.paletteSelectionListener);
			this.model.getPalette().removeShapePropertyChangeListener(
					this.shapePropertyChangeListener);
		}

		this.model = palette;

		if (palette != null) {
			this.model.getPalette().getShapeListModel().addObjectListModelListener(
					this.paletteListModelListener);
			this.model.getPalette().addPaletteSelectionListener(
					this.paletteSelectionListener);
			this.model.getPalette().addShapePropertyChangeListener(
					this.shapePropertyChangeListener);
			// An empty palette fires nothing, since an interval of 0..-1 would be invalid.
			int size = model.getPalette().getObjectShapeList().size();
			if (size > 0) {
				fireIntervalAdded(this, 0, size - 1);
			}
		}
	}

	public ObjectShapePaletteEditModel getPaletteEditModel() {
		return model;
	}

	@Override
	public Object getSelectedItem() {
		return selectedItem;
	}

	@Override
	public void setSelectedItem(Object anItem) {
		if (anItem instanceof ObjectShape<?>) {
			this.selectedItem = (ObjectShape<?>) anItem;
		} else {
			this.selectedItem = null;
		}
	}

    public ObjectShapePalette getPalette() {
		if (this.model == null) {
			return null;
		}
		return this.model.getPalette();
    }

	@Override
	public Object getElementAt(int index) {
		if (this.model == null) {
			return null;
		}
		return this.model.getPalette().getObjectShapeList().get(index);
	}

	@Override
	public int getSize() {
		if (this.model == null) {
			return 0;
		}
		return this.model.getPalette().getObjectShapeList().size();
	}

	@Override
	public boolean upItem(int index) {
        return this.model.upItem(index);
    }

    @Override
	public boolean upItem(int[] indexes) {
        return this.model.upItem(indexes);
    }

	@Override
	public boolean moveItem(int fromIndex, int toIndex) {
		return this.model.moveObject(fromIndex, toIndex);
    }

    @Override
    public int moveItems(int[] fromIndexes, int toIndex) {
    	return this.model.moveObjects(fromIndexes, toIndex);
    }

	@Override
	protected void addItem(int index, ObjectShape<?> element) {
        // Insertion needs an edit model; without one this throws IllegalStateException instead of
        // writing to a list.
        if (model == null) {
            throw new IllegalStateException("palette is null");
        }
        model.getPalette().getShapeListModel().add(index, element);
	}

	@Override
	protected ObjectShape<?> getItem(int index) {
		return this.model.getPalette().getShapeListModel().get(index);
	}

	@Override
	protected ObjectShape<?> removeItem(int index) {
		return (ObjectShape<?>) this.model.getPalette().getShapeListModel().remove(index);
	}

	@Override
	protected void fireContentsChanged(Object source, int index0, int index1) {
		super.fireContentsChanged(source, index0, index1);
	}

	/**
	 * Repaints only the rows of the previously and newly selected palette shapes, and skips a
	 * negative index, which means that side had no selection. Example: selection moving from 1 to
	 * 3 fires a change for row 1, then for row 3.
	 */
	private PaletteSelectionListener paletteSelectionListener = new PaletteSelectionListener() {
		@Override
		public void selectionChanged(PaletteSelectionEvent e) {
			int oldSelectionIndex = e.getOldSelectionIndex();
			int selectionIndex = e.getSelectionIndex();

			if (oldSelectionIndex >= 0) {
				ObjectShapePaletteListModel.this.fireContentsChanged(ObjectShapePaletteListModel.this, oldSelectionIndex, oldSelectionIndex);
			}
			if (selectionIndex >= 0) {
				ObjectShapePaletteListModel.this.fireContentsChanged(ObjectShapePaletteListModel.this, selectionIndex, selectionIndex);
			}
		}
	};

	/**
	 * Maps the changed shape back to its row with indexOf on the palette's shape list and fires a
	 * one-row change, unless rendering is in progress.
	 */
	private PropertyChangeListener shapePropertyChangeListener = new PropertyChangeListener() {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			if (!rendering) {
				ObjectShape<? extends MapObject> shape = (ObjectShape<? extends MapObject>) evt.getSource();
				int index = model.getPalette().getShapeListModel().indexOf(shape);
				fireContentsChanged(ObjectShapePaletteListModel.this, index, index);
			}
		}
	};

	/**
	 * Mirrors single-element insertions and removals in the palette's shape list as one-row
	 * interval events at the event's index; the pre-append notice is ignored.
	 */
	private ObjectListModelListener<ObjectShape<? extends MapObject>> paletteListModelListener = new ObjectListModelListener<ObjectShape<? extends MapObject>>() {
		@Override
		public void elementAppeneded(ObjectListModelEvent<ObjectShape<? extends MapObject>> event) {
			int index = event.getIndex();
			fireIntervalAdded(this, index, index);
		}

		@Override
		public void elementRemoved(ObjectListModelEvent<ObjectShape<? extends MapObject>> event) {
			int index = event.getIndex();
			fireIntervalRemoved(this, index, index);
		}

		@Override
		public void elementPreAppend(ObjectListModelEvent<ObjectShape<? extends MapObject>> event) {
		}
	};

	/**
	 * Brackets renderer work that sets text and bounds on shapes: the flag is raised here and the
	 * edit model is told as well. Each call must be paired with endRendering, which the style
	 * renderer calls from a finally block.
	 */
	public void startRendering() {
		this.rendering = true;
		model.startRendering();
	}

	public void endRendering() {
		this.rendering = false;
		model.endRendering();
	}
}
