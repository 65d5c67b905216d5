/*
 * A JList in HORIZONTAL_WRAP orientation whose preferred and minimum widths are a column count
 * times a cell width. The cell width is the fixed cell width if one is set, otherwise the widest
 * rendered cell. Each column-count setter revalidates so the new size takes effect. Because the
 * list tracks the viewport width, a scroll pane wraps it instead of scrolling sideways.
 */
package jp.drarelor.inkpod.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;

/**
 * A list that lays its cells out in rows, left to right, wrapping at the width it is given. The
 * column counts set how wide it asks to be: a fixed count wins, else the preferred count, but
 * never less than the minimum count.
 */
public class HorizontalWrapList extends JList {

    /**
     * For each of these counts, 0 means unset.
     */
    private int preferredColumnCount = 0;
    private int minimumColumnCount = 0;
    private int fixedColumnCount = 0;

    public HorizontalWrapList() {
        super();
        setLayoutOrientation(JList.HORIZONTAL_WRAP);
        // -1 makes the rows follow the available width instead of a fixed row count.
        setVisibleRowCount(-1);
    }

    public void setPreferredColumnCount(int preferredColumnCount) {
        this.preferredColumnCount = preferredColumnCount;
        revalidate();
    }

    public void setMinimumColumnCount(int minimumColumnCount) {
        this.minimumColumnCount = minimumColumnCount;
        revalidate();
    }

    public void setFixedColumnCount(int fixedColumnCount) {
        this.fixedColumnCount = fixedColumnCount;
        revalidate();
    }

    /**
     * The widest preferred width of the cells as the renderer draws them.
     */
    public int getPreferredCellWidth() {
        int width = 0;
        ListModel model = getModel();
        ListCellRenderer renderer = getCellRenderer();
        if (renderer == null) {
            return 0;
        }
        for (int i = 0; i < model.getSize(); i++) {
            // Each cell is rendered unselected and unfocused just to measure it, so every size
            // query costs a pass over the whole model.
            Component c = renderer.getListCellRendererComponent(this, model.getElementAt(i), i, false, false);
            width = Math.max(width, c.getPreferredSize().width);
        }
        return width;
    }

    public Rectangle getCellBounds(int index) {
        return getCellBounds(index, index);
    }

    /**
     * The mean height of the rows, or 0 for an empty list.
     */
    public int getAverageRowHeight() {
        int size = getModel().getSize();
        if (size == 0) {
            return 0;
        }
        Rectangle first = getCellBounds(0);
        Rectangle last = getCellBounds(size - 1);
        if (first == null || last == null) {
            return 0;
        }
        // Rows are counted by watching y change between consecutive cells, since wrapping fills
        // each row left to right before starting the next.
        int rows = 1;
        int y = first.y;
        for (int i = 1; i < size; i++) {
            Rectangle r = getCellBounds(i);
            if (r != null && r.y != y) {
                rows++;
                y = r.y;
            }
        }
        // Example: 10 cells in 3 rows spanning y 0 to 60 give 20.
        return (last.y + last.height - first.y) / rows;
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        // Example: with fixed 0, preferred 3 and minimum 4 this gives 4 columns; a fixed count of
        // 2 gives 2 whatever the other counts are.
        int columns = fixedColumnCount > 0 ? fixedColumnCount : Math.max(preferredColumnCount, minimumColumnCount);
        int cellWidth = getFixedCellWidth() > 0 ? getFixedCellWidth() : getPreferredCellWidth();
        if (columns > 0 && cellWidth > 0 && getModel().getSize() > 0) {
            Insets insets = getInsets();
            // Ceiling division: 10 cells in 4 columns need 3 rows.
            int rows = (getModel().getSize() + columns - 1) / columns;
            int rowHeight = getAverageRowHeight() > 0 ? getAverageRowHeight() : size.height;
            // The height is never less than JList's own preferred height.
            size = new Dimension(cellWidth * columns + insets.left + insets.right,
                    Math.max(size.height, rowHeight * rows + insets.top + insets.bottom));
        }
        return size;
    }

    @Override
    public Dimension getMinimumSize() {
        int cellWidth = getFixedCellWidth() > 0 ? getFixedCellWidth() : getPreferredCellWidth();
        // The preferred count plays no part in the minimum; only the fixed or minimum count
        // applies, and the height stays JList's.
        int columns = fixedColumnCount > 0 ? fixedColumnCount : minimumColumnCount;
        Dimension size = super.getMinimumSize();
        if (columns > 0) {
            Insets insets = getInsets();
            size = new Dimension(cellWidth * columns + insets.left + insets.right, size.height);
        }
        return size;
    }

    @Override
    public boolean getScrollableTracksViewportWidth() {
        // Always true, so the width comes from the viewport and the cells wrap to it.
        return true;
    }
}
