package jp.drarelor.inkpod.gui;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.ListCellRenderer;
import javax.swing.ToolTipManager;

/**
 * The list of one group in a {@link GroupList}. The group list handles the mouse for all its
 * groups, so the list lets go of its own mouse handling.
 */
public class GroupListHorizontalWrapList extends HorizontalWrapList {

    private int minCellHeight = 0;

    public GroupListHorizontalWrapList() {
        super();
    }

    /**
     * The mouse handler that the look and feel installed, which listens to both clicks and
     * motion (the tool tip manager, which JList registers too, is not it); null when there is none.
     * Looked up among the motion listeners, so it is still found once it no longer hears clicks.
     */
    public MouseListener getHandler() {
        for (MouseMotionListener l : getMouseMotionListeners()) {
            if (l instanceof MouseListener && !(l instanceof ToolTipManager)) {
                return (MouseListener)l;
            }
        }
        return null;
    }

    /**
     * An overload for a MouseListener. It is removed only when it also listens to motion; any
     * other listener is left alone.
     */
    public void removeMouseMotionListener(MouseListener l) {
        if (l instanceof MouseMotionListener) {
            super.removeMouseMotionListener((MouseMotionListener)l);
        }
    }

    public void disableMouseEvents() {
        // Events are still delivered while any mouse listener stays registered, so disabling the
        // masks alone does not silence the list.
        disableEvents(AWTEvent.MOUSE_EVENT_MASK);
        disableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
        // The tool tip manager listens to the mouse too, which would keep the clicks here.
        ToolTipManager.sharedInstance().unregisterComponent(this);
    }

    public void setMinCellHeight(int minCellHeight) {
        this.minCellHeight = minCellHeight;
        // The cell height is recomputed at once for the new minimum.
        updateCellHeight();
    }

    @Override
    public void setCellRenderer(ListCellRenderer renderer) {
        super.setCellRenderer(renderer);
        updateCellHeight();
    }

    private void updateCellHeight() {
        // A minimum of zero or less leaves the fixed cell height unchanged.
        if (minCellHeight <= 0 || getCellRenderer() == null) {
            return;
        }
        int height = minCellHeight;
        // Cells are measured only when this runs, with no selection or focus. The tallest cell
        // wins over the minimum: a minimum of 20 with cells of 18 and 24 gives 24.
        for (int i = 0; i < getModel().getSize(); i++) {
            Component c = getCellRenderer().getListCellRendererComponent(this, getModel().getElementAt(i), i, false, false);
            Dimension d = c.getPreferredSize();
            height = Math.max(height, d.height);
        }
        // Every cell of the list gets this same height.
        setFixedCellHeight(height);
    }
}
