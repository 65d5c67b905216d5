package jp.drarelor.inkpod.gui;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

/**
 * Reads and changes a ListSelectionModel the way JList does, for components that hold their own
 * selection model.
 */
public class ListSelectionModelUtils {

    private ListSelectionModelUtils() {
    }

    public static int[] getSelectedIndices(ListSelectionModel sm) {
        if (sm.isSelectionEmpty()) {
            return new int[0];
        }
        List<Integer> list = new ArrayList<Integer>();
        // Scans from the lowest to the highest selected index, so the cost follows the span of the
        // selection. The result is in ascending order.
        for (int i = sm.getMinSelectionIndex(); i <= sm.getMaxSelectionIndex(); i++) {
            if (sm.isSelectedIndex(i)) {
                list.add(i);
            }
        }
        int[] indices = new int[list.size()];
        for (int i = 0; i < indices.length; i++) {
            indices[i] = list.get(i);
        }
        return indices;
    }

    /**
     * Selects exactly the given indices, leaving out those past the end of the model.
     */
    public static void setSelectedIndices(ListModel model, ListSelectionModel sm, int[] indices) {
        // Marked as adjusting so listeners can treat the clear and the adds as one change.
        sm.setValueIsAdjusting(true);
        try {
            sm.clearSelection();
            for (int index : indices) {
                if (index >= 0 && index < model.getSize()) {
                    sm.addSelectionInterval(index, index);
                }
            }
        } finally {
            sm.setValueIsAdjusting(false);
        }
    }

    public static Object[] getSelectedValues(ListModel model, ListSelectionModel sm) {
        int[] indices = getSelectedIndices(sm);
        List<Object> values = new ArrayList<Object>();
        for (int index : indices) {
            // Selected indices past the end of the model are skipped rather than read.
            if (index < model.getSize()) {
                values.add(model.getElementAt(index));
            }
        }
        return values.toArray();
    }

    public static Object getSelectedValue(ListModel model, ListSelectionModel sm) {
        // The lowest selected index stands for the selection. An empty selection, or an index past
        // the end, gives null.
        int index = sm.getMinSelectionIndex();
        return (index < 0 || index >= model.getSize()) ? null : model.getElementAt(index);
    }

    /**
     * A plain press selects the cell alone, a press with the menu shortcut key toggles it and a
     * press with shift extends the selection from the anchor.
     */
    public static void updateSelection(ListSelectionModel sm, MouseEvent e, int index, int size) {
        // A press outside the cells leaves the selection unchanged.
        if (index < 0 || index >= size) {
            return;
        }
        if (e.isShiftDown() && sm.getAnchorSelectionIndex() >= 0) {
            // An anchor past the end is clamped to the last cell.
            int anchor = Math.min(sm.getAnchorSelectionIndex(), size - 1);
            sm.setSelectionInterval(anchor, index);
            // The anchor stays where it was, so the next shift-press extends from the same point.
            sm.setAnchorSelectionIndex(anchor);
        } else if (e.isControlDown() || e.isMetaDown()) {
            if (sm.isSelectedIndex(index)) {
                sm.removeSelectionInterval(index, index);
            } else {
                sm.addSelectionInterval(index, index);
            }
        } else {
            sm.setSelectionInterval(index, index);
        }
    }
}
