/*
 * Abstract JTable that lets the user reorder rows by dragging them within the table. A left-button
 * gesture records the selected rows in the transferData field and starts a move drag with one
 * shared Transferable that returns whatever that field holds. The drop-target listener accepts a
 * drag only while that field is set and marks the target row with a red line. On drop it passes
 * the rows and the slot to the DraggableTableModel, then reselects the moved block and calls
 * itemDropped. dropIndex marks the current slot, where -1 means none.
 */
package jp.drarelor.inkpod.gui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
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
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

public abstract class DraggableTable extends JTable {

    private DataFlavor dataFlavor;
    /**
     * Set when a drag starts and cleared when it ends; the drop listener rejects drags while it is
     * null.
     */
    private DraggableTableItemTransferData transferData = null;
    /**
     * A single instance built in the constructor; it returns transferData as it is at the time of
     * the call.
     */
    private Transferable transferable;
    private DragSourceListener dragSourceListener;
    /**
     * Row before which the line is drawn, or -1 when no slot is shown.
     */
    private int dropIndex = -1;
    private boolean dragItemEnabled = true;
    
    /**
     * Captures getSelectedRows() when built, which happens after the gesture listener has adjusted
     * the selection.
     */
    public class DraggableTableItemTransferData {
        private int[] indexes;
        
        public DraggableTableItemTransferData() {
            indexes = getSelectedRows();
        }
        
        public int[] getIndexes() {
            return indexes;
        }

        public void setIndexes(final int[] indexes) {
            this.indexes = indexes;
        }
    }

    public class DraggableTableItemTransferable implements Transferable {

        public DataFlavor[] getTransferDataFlavors() {
            return new DataFlavor[] {dataFlavor};
        }

        public boolean isDataFlavorSupported(final DataFlavor flavor) {
            // Checks only the representation class of the flavor.
            return flavor.getRepresentationClass().equals(DraggableTableItemTransferData.class);
        }

        public Object getTransferData(final DataFlavor flavor) throws UnsupportedFlavorException, IOException {
            if (!isDataFlavorSupported(flavor)) {
                throw new UnsupportedFlavorException(flavor);
            }
            return transferData;
        }

    }
    
    private class DraggableTableDragGestureListener implements DragGestureListener {

        @Override
        public void dragGestureRecognized(DragGestureEvent dge) {
            if (!(dge.getTriggerEvent() instanceof MouseEvent)) {
                return;
            }
            MouseEvent me = (MouseEvent) dge.getTriggerEvent();
            if (!SwingUtilities.isLeftMouseButton(me)) {
                return;
            }
            Point p = me.getPoint();
            int rowIndex = rowAtPoint(p);
            if (rowIndex < 0) {
                return;
            }
            // A drag from an unselected row selects only that row; a drag from a selected row
            // keeps the whole selection.
            if (!getSelectionModel().isSelectedIndex(rowIndex)) {
                setRowSelectionInterval(rowIndex, rowIndex);
            }

            // transferData is set before startDrag so that dragEnter sees it on the first event.
            // An InvalidDnDOperationException from startDrag is swallowed, so a refused drag
            // simply does not start.
            try {
                if (isDragItemEnabled()) {
                    transferData = new DraggableTableItemTransferData();
                    dge.startDrag(DragSource.DefaultMoveDrop, transferable, dragSourceListener);
                }
            } catch (InvalidDnDOperationException idoe) {
            }
        }
        
    }
    
    protected class DraggableTableDragSourceListener extends DragSourceAdapter {

        @Override
        public void dragEnter(final DragSourceDragEvent dsde) {
            dsde.getDragSourceContext().setCursor(DragSource.DefaultMoveDrop);
        }

        @Override
        public void dragExit(final DragSourceEvent dse) {
            // Shows the no-drop cursor while the pointer is outside a drop target.
            dse.getDragSourceContext().setCursor(DragSource.DefaultMoveNoDrop);
        }

        @Override
        public void dragDropEnd(final DragSourceDropEvent dsde) {
            // Runs when each drag ends, whether dropped or cancelled, so the drop listener rejects
            // drags until the next gesture.
            transferData = null;
        }

    }
    
    protected class DraggableTableDropTargetListener extends DropTargetAdapter {
        
        @Override
        public void dragEnter(DropTargetDragEvent dtde) {
            if (dtde.isDataFlavorSupported(dataFlavor) && transferData != null) {
                dtde.acceptDrag(dtde.getDropAction());
            } else {
                dtde.rejectDrag();
            }
        }

        @Override
        public void dragOver(DropTargetDragEvent dtde) {
            if (dtde.isDataFlavorSupported(dataFlavor) && transferData != null) {
                updateTargetLine(dtde.getLocation());
            }
        }

        @Override
        public void dragExit(DropTargetEvent dte) {
            updateTargetLine(null);
        }

        @Override
        public void drop(DropTargetDropEvent dtde) {
            // Accepts only this table's flavor while a drag started by this table is active.
            if (dtde.isDataFlavorSupported(dataFlavor) && transferData != null) {
                dtde.acceptDrop(dtde.getDropAction());

                DraggableTableModel model = (DraggableTableModel) getModel();
                try {
                    Transferable transferable = dtde.getTransferable();
                    DraggableTableItemTransferData transferData;
                    transferData = (DraggableTableItemTransferData) transferable.getTransferData(dataFlavor);
                    // No valid slot was chosen during the drag, so the drop completes with nothing
                    // moved.
                    if (dropIndex < 0) {
                        dtde.dropComplete(true);
                        return;
                    }
                    // A negative result is treated as no move; otherwise it is taken as the first
                    // row of the moved block.
                    int insertIndex = model.moveObjects(transferData.getIndexes(), dropIndex);
                    if (insertIndex >= 0) {
                        int start = insertIndex;
                        int end = insertIndex + transferData.getIndexes().length - 1;
                        // Keeps the end of the selection within the table's rows.
                        if (end >= getRowCount()) {
                            end = getRowCount() - 1;
                        }
                        itemDropped(start, end);
                        setRowSelectionInterval(start, end);
                    }
                    dtde.dropComplete(true);

                } catch (UnsupportedFlavorException e) {
                    dtde.dropComplete(false);
                    return;
                } catch (IOException e) {
                    dtde.dropComplete(false);
                }
            } else {
                dtde.rejectDrop();
            }
            // On the paths that fall through to here, clears the slot and the line once the drop
            // is handled.
            updateTargetLine(null);
        }

    }
    
    private static final Color lineColor = new Color(255, 100, 100);
    /**
     * Reused for every update and recomputed only when the slot changes.
     */
    private Rectangle targetLine = new Rectangle();
    
    /**
     * Builds the shared transferable, the drag source listener and the flavor before registering
     * the drop target and gesture recognizer that use them.
     */
    public DraggableTable() {
        transferable = new DraggableTableItemTransferable();
        dragSourceListener = createDragSourceListener();
        dataFlavor = new DataFlavor(DraggableTableItemTransferData.class, null);
        new DropTarget(this, DnDConstants.ACTION_MOVE, createDropTargetListener());
        DragSource dragSource = new DragSource();
        dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_MOVE, new DraggableTableDragGestureListener());
        
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                // Clears a leftover slot so that no line is painted when the table reappears.
                dropIndex = -1;
                repaint();
            }
        });
    }

    protected DragSourceListener createDragSourceListener() {
        return new DraggableTableDragSourceListener();
    }
    
    protected DropTargetListener createDropTargetListener() {
        return new DraggableTableDropTargetListener();
    }
    
    public boolean isDragItemEnabled() {
        return dragItemEnabled;
    }

    public void setDragItemEnabled(final boolean dragEnabled) {
        this.dragItemEnabled = dragEnabled;
    }

    public boolean isDragging() {
        return (dropIndex >= 0);
    }
    
    /**
     * Maps a pointer position to the row before which rows will be inserted; null clears the slot.
     * A point past the middle of a row picks the next row: for a 16-pixel row starting at y=32,
     * p.y=45 gives celly 13, which is more than 8, so the slot is rowIndex+1.
     */
    protected void updateTargetLine(final Point p) {
        if (p == null) {
            dropIndex = -1;
            repaint();
            return;
        }
        int rowIndex = rowAtPoint(p);
        if (rowIndex >= 0) {
            Rectangle rect = getCellRect(rowIndex, 0, true);
            int celly = p.y - rect.y;
            int centerY = rect.height / 2;
            if (celly > centerY) {
                rowIndex++;
            }
        }
        // Only slots from 0 to rowCount-1 are taken, so a point in the lower half of the last row
        // keeps the previous slot. The line always sits on the top edge of a row.
        if (rowIndex >= 0 && rowIndex < getModel().getRowCount() && rowIndex != dropIndex) {
            dropIndex = rowIndex;
            Rectangle rect = getCellRect(rowIndex, 0, true);
            targetLine.x = 0;
            targetLine.width = getWidth();
            targetLine.y = rect.y - 1;
            targetLine.height = 2;
            repaint();
        }
    }

    /**
     * Called after a move with the first and last row of the moved block, before the block is
     * reselected.
     */
    protected abstract void itemDropped(int startIndex, int endIndex);
    
    @Override
    public void paintComponent(final Graphics g) {
        super.paintComponent(g);
        // Paints the line over the cells only while a slot is set.
        if (dropIndex >= 0) {
            Graphics2D g2 = (Graphics2D) g;
            g2.setPaint(lineColor);
            g2.fill(targetLine);
        }
    }
}
