/*
 * A list that lays its cells out in wrapping rows and reports a preferred size for a set number of
 * cells across, or down in vertical wrap. Callers set the cell extent and wrapCount, and
 * getPreferredSize adds the border insets. Plain vertical orientation keeps the standard size.
 */
package jp.drarelor.inkpod.gui;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JList;
import javax.swing.ListModel;

public class WrappedItemList extends JList {

    /**
     * Defaults of 1 keep the computed size positive before callers set a real cell extent.
     */
    private int maxCellWidth = 1;

    private int maxCellHeight = 1;

    private int wrapCount = 2;

    public WrappedItemList() {
        init();
    }

    public WrappedItemList(ListModel model) {
        super(model);
        init();
    }

    private void init() {

        setLayoutOrientation(JList.HORIZONTAL_WRAP);
        // With HORIZONTAL_WRAP, a visible row count of zero lets the available width decide how
        // many cells fit in each row.
        setVisibleRowCount(0);
    }

    public int getMaxCellWidth() {
        return maxCellWidth;
    }

    public void setMaxCellWidth(int maxCellWidth) {
        this.maxCellWidth = maxCellWidth;
    }

    public int getMaxCellHeight() {
        return maxCellHeight;
    }

    public void setMaxCellHeight(int maxCellHeight) {
        this.maxCellHeight = maxCellHeight;
    }

    public int getWrapCount() {
        return wrapCount;
    }

    public void setWrapCount(int wrapCount) {
        this.wrapCount = wrapCount;
    }

    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        Insets insets = getInsets();
        int hPadding;
        int vPadding;

        switch (getLayoutOrientation()) {

            case JList.VERTICAL:
                return size;

            case JList.VERTICAL_WRAP:
                vPadding = 0;
                vPadding += insets.top;
                vPadding += insets.bottom;
                return new Dimension(
                        Math.max(size.width, maxCellWidth),
                        maxCellHeight * wrapCount + vPadding);

            case JList.HORIZONTAL_WRAP:
                hPadding = 0;
                hPadding += insets.left;
                hPadding += insets.right;
                // Example: maxCellWidth 80, wrapCount 2, and left and right insets of 2 each give
                // a width of 164. The height stays at least one cell tall.
                return new Dimension(
                        maxCellWidth * wrapCount + hPadding,
                        Math.max(size.height, maxCellHeight));

            default:
                return super.getPreferredSize();
        }
    }
}
