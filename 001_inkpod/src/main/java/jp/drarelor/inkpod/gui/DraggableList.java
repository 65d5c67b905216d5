/*
 * Abstract JList that lets the user reorder its rows by dragging them within the same list. A
 * left-button drag gesture stores the selected indices in a transfer-data object kept in a shared
 * field. The drop-target listener accepts a drag only while that field is set. It tracks the
 * pointer to choose an insertion slot, marks the slot with a blue line, and on drop asks the
 * DraggableListModel to move the rows. It then reselects the moved rows and reports their new
 * range to the subclass through itemDropped. dropIndex holds the current slot and is reset to -1
 * when the pointer leaves, after a drop and when the list is shown.
 */
package jp.drarelor.inkpod.gui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import jp.drarelor.inkpod.gui.datatransfer.TransferData;
import jp.drarelor.inkpod.gui.datatransfer.TransferDataContainer;

public abstract class DraggableList extends JList {
    
    /**
     * When false, drag gestures are ignored; init sets it to true.
     */
    private boolean itemDraggable;
    private DataFlavor dataFlavor;
    /**
     * Set by createTransferable when a drag starts and cleared by dispose; the drop listener
     * rejects drags while it is null, which ties drops to a drag begun on this list.
     */
    private DraggableListItemTransferData transferData = null;
    private TransferDataContainer transferDataContainer;
    private DragSourceListener dragSourceListener;
    private static final Color insertCursorColor = new Color(0,0,255);
    private Rectangle insertTargetLine;
    /**
     * Insertion slot between rows, from 0 to the model size, where the size means after the last
     * row; -1 means no slot is shown.
     */
    private int dropIndex;
    
    /**
     * Takes a snapshot of getSelectedIndices() when it is built, which happens after the gesture
     * listener has adjusted the selection.
     */
    public class DraggableListItemTransferData implements TransferData {
        
        private int[] indices;
        
        public DraggableListItemTransferData() {
            indices = getSelectedIndices();
        }
        
        public int[] getIndices() {
            return indices;
        }

        public void setIndices(final int[] indices) {
            this.indices = indices;
        }

        /**
         * Clears the list's shared transferData, so the drop-target checks reject further drags
         * until a new gesture builds a fresh object.
         */
        public void dispose() {
            transferData = null;
        }

        /**
         * Returns itself, so the receiver gets the indices object rather than the rows themselves.
         */
        public Object getData() throws IOException {
            return this;
        }

        public DataFlavor[] getDataFlavors() {
            return new DataFlavor[] { dataFlavor };
        }

        public boolean isLocal() {
            return true;
        }
        
    }
    
    /**
     * Holds no data of its own: it hands out the list's transferData field, so what it returns
     * depends on when it is asked.
     */
    public class DraggbleListItemTransferable implements Transferable {

        private DataFlavor[] dataFlavors;
        
        public DraggbleListItemTransferable() {
            dataFlavors = new DataFlavor[] { dataFlavor };
        }
        
        public DataFlavor[] getTransferDataFlavors() {
            return dataFlavors;
        }

        public boolean isDataFlavorSupported(final DataFlavor flavor) {
            // Compares only the representation class, so any flavor built on
            // DraggableListItemTransferData matches.
            return flavor.getRepresentationClass().equals(DraggableListItemTransferData.class);
        }

        public Object getTransferData(final DataFlavor flavor) throws UnsupportedFlavorException, IOException {
            if (!isDataFlavorSupported(flavor)) {
                throw new UnsupportedFlavorException(flavor);
            }

            return transferData;
        }

    }
    
    private class DraggableListDragGestureListener implements DragGestureListener {

        @Override
        public void dragGestureRecognized(DragGestureEvent dge) {
            if (!isItemDraggable()) {
                return;
            }
            if (!(dge.getTriggerEvent() instanceof MouseEvent)) {
                return;
            }
            MouseEvent me = (MouseEvent) dge.getTriggerEvent();
            if (!SwingUtilities.isLeftMouseButton(me)) {
                return;
            }
            Point p = me.getPoint();
            // locationToIndex snaps to the nearest cell, so a negative result here means the list
            // has no rows.
            int index = locationToIndex(p);
            if (index < 0) {
                return;
            }
            // Dragging a row outside the selection selects just that row; dragging a selected row
            // keeps the whole selection, so the drag captures all selected rows.
            if (!isSelectedIndex(index)) {
                setSelectionInterval(index, index);
            }

            // The container and transferData are built before startDrag because the drop listener
            // checks transferData as soon as the drag enters.
            transferDataContainer = createTransferable();
            dge.startDrag(DragSource.DefaultMoveDrop, transferDataContainer, dragSourceListener);
        }
        
    }
    
    protected class DraggableListDragSourceListener extends DragSourceAdapter {

        @Override
        public void dragEnter(final DragSourceDragEvent dsde) {
            dsde.getDragSourceContext().setCursor(DragSource.DefaultMoveDrop);
        }

        @Override
        public void dragExit(final DragSourceEvent dse) {
            dse.getDragSourceContext().setCursor(DragSource.DefaultMoveDrop);
        }

        @Override
        public void dragDropEnd(final DragSourceDropEvent dsde) {
            // Runs when each drag ends, whether dropped or cancelled; the container was set by the
            // gesture listener for this drag.
            transferDataContainer.dispose();
            transferDataContainer = null;
        }

    }
    
    protected class DraggableListDropTargetListener extends DropTargetAdapter {
        
        @Override
        public void dragEnter(DropTargetDragEvent dtde) {
            // Accepts only this list's flavor while a drag started by this list is active.
            if (dtde.isDataFlavorSupported(dataFlavor) && transferData != null) {
                dtde.acceptDrag(dtde.getDropAction());
            } else {
                dtde.rejectDrag();
            }
        }

        @Override
        public void dragOver(DropTargetDragEvent dtde) {
            if (dtde.isDataFlavorSupported(dataFlavor) && transferData != null) {
                // Recomputes the slot on every move; the slot chosen here is the one drop uses.
                updateInsertTargetLine(dtde.getLocation());
            }
        }

        @Override
        public void dragExit(DropTargetEvent dte) {
            // Hides the line and sets dropIndex to -1, so isDragging turns false.
            updateInsertTargetLine(null);
        }

        @Override
        public void drop(DropTargetDropEvent dtde) {
            if (transferData == null || !dtde.isDataFlavorSupported(dataFlavor)) {
                dtde.rejectDrop();
                updateInsertTargetLine(null);
                return;
            }
            
            DraggableListModel<?> model = (DraggableListModel<?>) getModel();
            Transferable transferable = dtde.getTransferable();
            
            try {

                DraggableListItemTransferData tranfeData;
                tranfeData = (DraggableListItemTransferData) transferable.getTransferData(dataFlavor);
                // No valid slot was ever chosen, so the drop ends with nothing moved.
                if (dropIndex < 0) {
                    dtde.dropComplete(true);
                    updateInsertTargetLine(null);
                    return;
                }
                // A slot beyond the size also ends here; a slot equal to the size, after the last
                // item, is a valid drop at the very end of the list.
                if (dropIndex > model.getSize()) {
                    dtde.dropComplete(true);
                    updateInsertTargetLine(null);
                    return;
                }
                
                // moveItems returns the index where the moved block now starts, or -1 when the
                // slot lies inside a multi-row selection or nothing was removed. For example, with
                // rows A to E, dragging [1,3] to slot 5 removes both rows, the slot drops to 3,
                // and the result is A,C,E,B,D with start 3 and end 4.
                int insertIndex = model.moveItems(tranfeData.getIndices(), dropIndex);
                if (insertIndex >= 0) {
                    int start = insertIndex;
                    int end = insertIndex + transferData.getIndices().length - 1;
                    // Keeps end inside the list, so setSelectionInterval is never given an index
                    // past the last row.
                    if (end >= model.getSize()) {
                        end = model.getSize() - 1;
                    }
                    itemDropped(start, end);
                    // Reselects the moved block so it stays highlighted at its new place.
                    setSelectionInterval(start, end);
                }

            } catch (UnsupportedFlavorException e) {
                dtde.dropComplete(false);
                return;
            } catch (IOException e) {
                dtde.dropComplete(false);
                return;
            } finally {
                // Runs on every exit from the try, including the early returns, so the line is
                // cleared after any accepted drop.
                updateInsertTargetLine(null);
            }
        }

    }
    
    public DraggableList(ListModel dataModel) {
        super(dataModel);
        init();
    }

    public DraggableList() {
        init();
    }
    
    /**
     * Shared by both constructors: the flavor and the drag source listener exist before the drop
     * target and gesture recognizer that use them are registered.
     */
    private void init() {
        itemDraggable = true;
        insertTargetLine = new Rectangle();
        dropIndex = -1;
        
        dragSourceListener = createDragSourceListener();
        dataFlavor = new DataFlavor(DraggableListItemTransferData.class, null);
        // The DropTarget attaches itself to this component, so the reference does not need to be
        // kept.
        new DropTarget(this, DnDConstants.ACTION_MOVE, createDropTargetListener());
        DragSource dragSource = new DragSource();
        dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_MOVE, new DraggableListDragGestureListener());

        addComponentListener(new ComponentAdapter() {
            // Clears a slot left over from an earlier drag so that no line is painted when the
            // list reappears.
            public void componentShown(ComponentEvent e) {
                dropIndex = -1;
                repaint();
            }
        });
        
    }
    
    /**
     * An override must still set transferData, because the drop-target listener rejects drags
     * while it is null.
     */
    protected TransferDataContainer createTransferable() {
        TransferDataContainer container = new TransferDataContainer();
        transferData = new DraggableListItemTransferData();
        container.addTranferData(transferData);
        return container;
    }

    protected DragSourceListener createDragSourceListener() {
        return new DraggableListDragSourceListener();
    }
    
    protected DropTargetListener createDropTargetListener() {
        return new DraggableListDropTargetListener();
    }
    
    public boolean isItemDraggable() {
        return itemDraggable;
    }

    public void setItemDraggable(final boolean itemDraggable) {
        this.itemDraggable = itemDraggable;
    }
    
    /**
     * True while an insertion slot is shown, from the first valid slot until the pointer exits or
     * the drop finishes.
     */
    public boolean isDragging() {
        return (dropIndex >= 0);
    }
    
    /**
     * Called after a successful move with the new first and last index of the moved rows, before
     * they are reselected.
     */
    protected abstract void itemDropped(int startIndex, int endIndex);
    
    /**
     * Filled by getInsets on each update so that no new Insets object is allocated.
     */
    private Insets insets = new Insets(0,0,0,0);
    /**
     * Maps a pointer position to an insertion slot and the rectangle of the line that marks it;
     * null hides the line. In a vertical list, a point below the middle of a cell picks the slot
     * after that cell: with a cell at y=40 and height 20, p.y=55 is past 50, so index becomes
     * index+1.
     */
    protected void updateInsertTargetLine(final Point p) {
        if (p == null) {
            dropIndex = -1;
            repaint();
            return;
        }

        // -1 here means the list is empty; that leaves dropIndex unchanged.
        int index = locationToIndex(p);
        if (index >= 0) {
            Rectangle bounds = getCellBounds(index, index);
            if (getLayoutOrientation() == VERTICAL) {
                if (p.y > bounds.y + bounds.height / 2) {
                    index++;
                }
            } else if (getLayoutOrientation() == HORIZONTAL_WRAP) {
                if (p.x > bounds.x + bounds.width / 2) {
                    index++;
                }
            }
        }
        
        int count = getModel().getSize();
        
        // The slot and line are recomputed and repainted only when the slot changes.
        if (index != dropIndex) {
            if (index >= 0 && index <= count) { 
                dropIndex = index;
                
                getInsets(insets);
                if (getLayoutOrientation() == VERTICAL) {
                    // The slot after the last row has no cell of its own, so the line sits on the
                    // bottom edge of the last cell instead of the top edge of the next cell.
                    if (count == index) {
                        Rectangle rect = getCellBounds(index - 1, index - 1);
                        insertTargetLine.x = 0;
                        insertTargetLine.width = getWidth() - insets.left - insets.right;
                        insertTargetLine.y = rect.y + rect.height - 2;
                        insertTargetLine.height = 2;
                    } else {
                        Rectangle rect = getCellBounds(index, index);
                        insertTargetLine.x = 0;
                        insertTargetLine.width = getWidth() - insets.left - insets.right;
                        insertTargetLine.y = rect.y - 1;
                        insertTargetLine.height = 2;
                    }
                } else if (getLayoutOrientation() == HORIZONTAL_WRAP) {
                    // Uses the same rule sideways: the line sits on the right edge of the last
                    // cell, or the left edge of the target cell.
                    if (count == index) {
                        Rectangle rect = getCellBounds(index - 1, index - 1);
                        insertTargetLine.x = rect.x + rect.width - 2;
                        insertTargetLine.width = 2;
                        insertTargetLine.y = rect.y;
                        insertTargetLine.height = rect.height - insets.top - insets.bottom;
                    } else {
                        Rectangle rect = getCellBounds(index, index);
                        insertTargetLine.x = rect.x - 1;
                        insertTargetLine.width = 2;
                        insertTargetLine.y = rect.y;
                        insertTargetLine.height = rect.height - insets.top - insets.bottom;
                    }
                }
                repaint();
            }
        }
    }
    
    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Paints the line over the rows only while a slot is set.
        if (dropIndex >= 0) {
            Graphics2D g2d = (Graphics2D) g;
            g2d.setPaint(insertCursorColor);
            g2d.fill(insertTargetLine);
        }
    }
    
}
