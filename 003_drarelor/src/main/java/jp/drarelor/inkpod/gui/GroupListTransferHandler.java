/*
 * Drags the selected flat cell indices of a GroupList as a JVM-local int array and turns a drop
 * into a moveCellItem call on the list's model. While the drag hovers, canImport resolves the
 * pointer to a group and a position within it, and stores that on the list as its drop location.
 * importData resolves the point again, moves the cells, and clears the drop location whether or
 * not the move worked. Only the move action is offered, and exportDone only clears the drop
 * location.
 */
package jp.drarelor.inkpod.gui;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * Moves the selected cells of a {@link GroupList} inside it by drag and drop: a drop on a cell
 * moves them before that cell, in that cell's group.
 */
public class GroupListTransferHandler extends TransferHandler {

    /**
     * The flavor's representation class is int[], named "[I", and the JVM-local MIME type keeps
     * the data inside this JVM.
     */
    private static final DataFlavor CELL_INDICES_FLAVOR = createFlavor();

    private final GroupList groupList;

    public GroupListTransferHandler(GroupList groupList) {
        this.groupList = groupList;
    }

    private static DataFlavor createFlavor() {
        try {
            return new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=\"[I\"");
        } catch (ClassNotFoundException e) {
            // A failure here would surface when the class is first initialised, through the static
            // field above.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Whether a drag of the selected cells may start.
     */
    protected boolean canStartDragCell(GroupList list) {
        return list.getSelectedIndices().length > 0;
    }

    @Override
    public int getSourceActions(JComponent c) {
        return MOVE;
    }

    @Override
    protected Transferable createTransferable(JComponent c) {
        if (!canStartDragCell(groupList)) {
            return null;
        }
        // The indices are captured when the drag starts and handed out unchanged for the supported
        // flavor.
        final int[] indices = groupList.getSelectedIndices();
        return new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] { CELL_INDICES_FLAVOR };
            }

            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return CELL_INDICES_FLAVOR.equals(flavor);
            }

            public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
                if (!isDataFlavorSupported(flavor)) {
                    throw new UnsupportedFlavorException(flavor);
                }
                return indices;
            }
        };
    }

    @Override
    public boolean canImport(TransferSupport support) {
        if (!support.isDataFlavorSupported(CELL_INDICES_FLAVOR) || !support.isDrop()) {
            return false;
        }
        // Runs on every hover check, so the list's drop location follows the pointer during the
        // drag.
        groupList.setDropLocation(toDropLocation(support.getDropLocation().getDropPoint()));
        return true;
    }

    private GroupList.DropLocation toDropLocation(Point dropPoint) {
        int groupIndex = groupList.locationToGroupIndex(dropPoint);
        int cellIndex = groupList.locationToCellIndex(dropPoint);
        // A point outside every group falls back to the last group, so a drop below the groups
        // lands there; with no groups the index stays -1.
        if (groupIndex < 0) {
            groupIndex = groupList.getModel().getGroupListSize() - 1;
        }
        // Turns the flat cell index into a position within the group. For example, cell 7 in a
        // group whose offset is 5 gives 2. A value of -1 means no cell is under the point.
        int index = (cellIndex < 0 || groupIndex < 0) ? -1 : cellIndex - groupList.getIndexOffset(groupIndex);
        return new GroupList.DropLocation(dropPoint, groupIndex, index, false);
    }

    @Override
    public boolean importData(TransferSupport support) {
        if (!canImport(support)) {
            return false;
        }
        try {
            int[] indices = (int[])support.getTransferable().getTransferData(CELL_INDICES_FLAVOR);
            GroupList.DropLocation location = toDropLocation(support.getDropLocation().getDropPoint());
            if (location.getGroupIndex() < 0) {
                return false;
            }
            int toIndex = location.getIndex();
            // No cell under the point, so the cells go after the group's last cell.
            if (toIndex < 0) {
                toIndex = groupList.getModel().getGroupListModelItemAt(location.getGroupIndex()).getListModel().getSize();
            }
            // moveCellItem returns -1 when nothing was moved, and that counts as a failed import.
            return groupList.getModel().moveCellItem(indices, location.getGroupIndex(), toIndex) >= 0;
        } catch (Exception e) {
            return false;
        } finally {
            groupList.setDropLocation(null);
        }
    }

    @Override
    protected void exportDone(JComponent source, Transferable data, int action) {
        groupList.setDropLocation(null);
    }
}
