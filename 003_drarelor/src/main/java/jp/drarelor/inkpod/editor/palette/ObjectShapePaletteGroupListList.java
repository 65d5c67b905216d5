/*
 * Group list of object-shape palettes that shows each palette's shapes as cells drawn by
 * ObjectShapePaletteGroupListCellRenderer and exposes the selected shapes. One mouse listener
 * tracks the hovered shape, which the renderer reads to draw its hover frame. The same listener
 * opens the context menu and clears the selection when a left press falls outside the cell it maps
 * to. setModel rebuilds the renderer so it refers to the new model, and dragging is allowed only
 * when exactly one group index is reported.
 */
package jp.drarelor.inkpod.editor.palette;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPopupMenu;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import jp.drarelor.inkpod.gui.GroupList;
import jp.drarelor.inkpod.gui.GroupListHorizontalWrapList;
import jp.drarelor.inkpod.gui.GroupListItemHeader;
import jp.drarelor.inkpod.gui.GroupListItemPanel;
import jp.drarelor.inkpod.gui.GroupListModel;
import jp.drarelor.inkpod.gui.GroupListModelItem;
import jp.drarelor.inkpod.gui.GroupListTransferHandler;
import jp.drarelor.inkpod.gui.PopupMenuInputMethodController;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.shape.ObjectShape;

@SuppressWarnings("serial")
public class ObjectShapePaletteGroupListList extends GroupList
		implements ObjectShapePaletteListComponent {
	////////// インスタンス変数 //////////
	private JPopupMenu contextMenu;

	private ObjectShape<?> mouseOverValue = null;

	private PopupMenuInputMethodController inputMethodController = new PopupMenuInputMethodController(this);

	////////// コンストラクタ //////////
	public ObjectShapePaletteGroupListList() {
		this(new ObjectShapePaletteGroupListModel());
	}

	public ObjectShapePaletteGroupListList(final ObjectShapePaletteGroupListModel model) {
		super(model);
		// Multiple interval selection lets getSelectedShapeList return non-contiguous shapes.
		this.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		this.setCellRenderer(createCellRenderer(model));

		MouseAdapter ma = new MouseAdapter() {
			@Override
			public void mouseReleased(final MouseEvent e) {
				// Both press and release check isPopupTrigger because platforms differ in which
				// event carries the popup trigger.
				if (e.isPopupTrigger()) {
					openContextMenu(e);
				}
			}

			@Override
			public void mousePressed(final MouseEvent e) {
				if (e.isPopupTrigger()) {
					openContextMenu(e);
				}

				// 左クリックでShapeからマウスが離れていたら選択解除.
				if (SwingUtilities.isLeftMouseButton(e)) {
					// When the press maps to a cell index but lies outside that cell's bounds, the
					// selection is cleared and the event consumed.
					final int index = locationToCellIndex(e.getPoint());
					if (index >= 0) {
						final Rectangle r = getCellBounds(index);
						if (r != null && !r.contains(e.getPoint())) {
							getSelectionModel().clearSelection();
							e.consume();
						}
					}
				}

				// Runs on every press, so any press also sets the selected group from whatever
				// locationToGroupLabelIndex reports for the pointer.
				setSelectedGroupIndex(locationToGroupLabelIndex(e.getPoint()));
			}

			@Override
			public void mouseMoved(final MouseEvent e) {
				int index = locationToCellIndex(e.getPoint());
				final int size = getModel().getSize();
				// Indices at or past the model size count as no cell, so the hover value falls
				// back to null.
				if (index >= size) {
					index = -1;
				}
				if (index >= 0) {
					setMouseOverValue((ObjectShape<?>) getModel().getElementAt(index));
				} else {
					setMouseOverValue(null);
				}
			}

			@Override
			public void mouseExited(final MouseEvent e) {
				setMouseOverValue(null);
			}
		};
		this.addMouseListener(ma);
		this.addMouseMotionListener(ma);

		this.setTransferHandler(new PaletteGroupListTransferHandler(this));

		this.setInvisibleLabelArrowed(false);
		this.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
	}

	public void setMouseOverValue(final ObjectShape<?> mouseOverValue) {
		// Repaints only when the hovered shape changes by identity; the renderer compares by
		// identity too when choosing its border.
		if (this.mouseOverValue != mouseOverValue) {
			this.repaint();
		}
		this.mouseOverValue = mouseOverValue;
	}

	public ObjectShape<?> getMouseOverValue() {
		return this.mouseOverValue;
	}

	@Override
	public void setModel(final GroupListModel model) {
		// Only ObjectShapePaletteGroupListModel is accepted; a null model fails here with a
		// NullPointerException from getClass.
		if (!(model instanceof ObjectShapePaletteGroupListModel)) {
			throw new IllegalArgumentException("Illegal list model class: " + model.getClass().getName());
		}
		if (this.getModel() != null) {
			// The outgoing model is detached from its edit model before the switch.
			this.getModel().setPaletteGroupListEditModel(null);
		}
		// A fresh renderer bound to the new model is installed before the superclass switches
		// models, because the renderer reads its model during layout and painting.
		this.setCellRenderer(createCellRenderer((ObjectShapePaletteGroupListModel) model));
		super.setModel(model);
	}

	protected ListCellRenderer createCellRenderer(final ObjectShapePaletteGroupListModel model) {
		// Cells default to 100 x 48, and shapes without text preview with "Abc".
		ObjectShapePaletteGroupListCellRenderer paletteCellRenderer =
				new ObjectShapePaletteGroupListCellRenderer(this, model, new Dimension(100, 48));
		paletteCellRenderer.setSampleText("Abc");
		return paletteCellRenderer;
	}

	@Override
	protected GroupListItemHeader createItemHeader(final GroupListItemPanel itemPanel, final GroupListModelItem element) {
		GroupListItemHeader header = super.createItemHeader(itemPanel, element);
		header.getComponent().setMinimumSize(new Dimension(10, 10));
		return header;
	}

	@Override
	protected GroupListHorizontalWrapList createList() {
		GroupListHorizontalWrapList list = super.createList();
		// Cells in each group are at least 25 pixels high.
		list.setMinCellHeight(25);
		return list;
	}

	@Override
	public ObjectShapePaletteGroupListModel getModel() {
		return (ObjectShapePaletteGroupListModel) super.getModel();
	}

	protected void openContextMenu(final MouseEvent e) {
		if (this.contextMenu != null) {
			final int index = locationToCellIndex(e.getPoint());
			// Right-clicking an already selected cell keeps a multi-selection; otherwise that cell
			// alone becomes selected before the menu opens.
			if (!getSelectionModel().isSelectedIndex(index)) {
				setSelectedIndex(index);
			}
			this.contextMenu.show(e.getComponent(), e.getX(), e.getY());
		}
	}

	public void setContextMenu(final JPopupMenu menu) {
		// Moves the input method controller from the old menu to the new one so only the current
		// menu notifies it.
		if (contextMenu != null) {
			contextMenu.removePopupMenuListener(inputMethodController);
		}
		contextMenu = menu;
		if (contextMenu != null) {
			contextMenu.addPopupMenuListener(inputMethodController);
		}
	}

	public JPopupMenu getContextMenu() {
		return this.contextMenu;
	}

	@Override
	public void removeShape(final ObjectShape<? extends MapObject> shape) {
		this.getModel().getPaletteGroupListEditModel().removeShape(shape);
	}

	@Override
	public ObjectShape<?> getLeadSelectionShape() {
		final int index = this.getSelectionModel().getLeadSelectionIndex();
		// Lead indices below zero or past the model size yield null rather than an exception.
		if (index < 0) {
			return null;
		}
		if (this.getModel().getSize() <= index) {
			return null;
		}
		return (ObjectShape<?>) this.getModel().getElementAt(index);
	}

	@Override
	public List<ObjectShape<? extends MapObject>> getSelectedShapeList() {
		final ListSelectionModel sm = this.getSelectionModel();
		final int min = sm.getMinSelectionIndex();
		final int max = sm.getMaxSelectionIndex();
		if (min >= 0 && max >= 0) {
			final List<ObjectShape<? extends MapObject>> shapeList = new ArrayList<ObjectShape<? extends MapObject>>();
			final ObjectShapePaletteGroupListModel model = this.getModel();
			final int size = model.getSize();
			// Scans only from the min to the max selection index and skips indices beyond the
			// model size; a selection of {1, 3} returns elements 1 and 3 but not 2.
			for (int index = min; index <= max; ++index) {
				if (index < size && sm.isSelectedIndex(index)) {
					shapeList.add((ObjectShape<? extends MapObject>) model.getElementAt(index));
				}
			}
			// The result is read-only; an empty selection gives the shared empty list.
			return Collections.unmodifiableList(shapeList);
		} else {
			return Collections.emptyList();
		}
	}

	private static class PaletteGroupListTransferHandler extends GroupListTransferHandler {
		public PaletteGroupListTransferHandler(final GroupList groupList) {
			super(groupList);
		}

		@Override
		protected boolean canStartDragCell(final GroupList list) {
			final int[] indices = list.getSelectedCellGroupIndices();
			// A drag starts only when exactly one group index is reported for the selected cells.
			return indices.length == 1;
		}
	}
}
