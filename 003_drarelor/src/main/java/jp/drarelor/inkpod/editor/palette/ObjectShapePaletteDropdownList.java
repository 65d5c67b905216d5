/*
 * Palette list for a dropdown, laid out as a wrapping horizontal grid. Its preferred width comes
 * from a column count and a maximum cell width that callers set.
 */
package jp.drarelor.inkpod.editor.palette;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JList;

public abstract class ObjectShapePaletteDropdownList extends ObjectShapePaletteList {
    /**
     * Both maxima start at -1 and should be set before sizing. With the defaults and 2 columns,
     * getPreferredSize yields a width of -2 plus the insets.
     */
    private int maxCellWidth = -1;
    private int maxCellHeight = -1;
    private int columnCount = 2;

    public ObjectShapePaletteDropdownList() {
        init();
    }

    public ObjectShapePaletteDropdownList(ObjectShapePaletteListModel model) {
        super(model);
        init();
    }

    /**
     * Shared by both constructors.
     */
    private void init() {
        // 横に並べて折り返す。
        setLayoutOrientation(JList.HORIZONTAL_WRAP);
        setVisibleRowCount(0);
        setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
    }

    protected abstract void inhibitPopupInvisible(boolean inhibit);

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

    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(int wrapCount) {
        this.columnCount = wrapCount;
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();

        // パディング
        int hPadding = 0;

        Insets insets = getInsets();
        hPadding += insets.left;
        hPadding += insets.right;

        // The width is maxCellWidth times columnCount plus the left and right insets, so 40 × 2 +
        // 1 + 1 = 82 with the one-pixel border. The height is the larger of JList's preferred
        // height and maxCellHeight.
        return new Dimension(maxCellWidth * columnCount + hPadding, Math.max(size.height, maxCellHeight));
    }
}
