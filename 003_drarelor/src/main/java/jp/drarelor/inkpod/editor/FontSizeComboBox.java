/*
 * Offers a fixed set of font sizes from 8 to 32 and selects 12 by default. The button's preferred
 * width fits the widest size number in the combo's font, plus the button's insets. The combo may
 * not grow wider than its preferred width plus 2.
 */
package jp.drarelor.inkpod.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;

import jp.drarelor.inkpod.gui.PushableListComboBox;

public class FontSizeComboBox extends PushableListComboBox<JList, Number> {

    private static final int[] SIZE_LIST = {
        8, 9, 10, 11, 12, 14, 16, 18, 20, 22, 24, 26, 28, 30, 32
    };

    public FontSizeComboBox(Action action) {
        super(action);

        DefaultListModel<Number> model = new DefaultListModel<>();
        for (int size : SIZE_LIST) {
            model.addElement(size);
        }

        getList().setModel(model);
        setSelectedItem(12);
        setBorder(BorderFactory.createEtchedBorder());
        Dimension prefSize = getPreferredSize();
        // Unbounded height but capped width, so layouts can stretch it only vertically.
        setMaximumSize(new Dimension(prefSize.width + 2, Integer.MAX_VALUE));

        getButton().setAction(action);
        getButton().setBorder(BorderFactory.createEmptyBorder(3, 2, 3, 2));
        Insets insets = getButton().getInsets();
        Font font = getFont();
        // Measures each size string with antialiasing and fractional metrics and keeps the widest
        // logical width; e.g. a widest width of 13.2 rounds up to 14 before the left and right
        // insets are added.
        FontRenderContext frc = new FontRenderContext(null, true, true);
        double width = 0.0;
        for (int size : SIZE_LIST) {
            GlyphVector gv = font.createGlyphVector(frc, Integer.toString(size));
            width = Math.max(width, gv.getLogicalBounds().getWidth());
        }
        int prefWidth = (int) Math.ceil(width) + insets.left + insets.right;
        getButton().setPreferredWidth(prefWidth);
        setItemFocusable(true);
    }

    @Override
    protected JList createList() {
        JList list = new JList();
        list.setCellRenderer(new FontSizeListCellRendrer());
        return list;
    }

    /**
     * Returns null unless the selected item is a Number.
     */
    public Number getSelectedFontSize() {
        Object value = getSelectedItem();
        if (value == null) {
            return null;
        }
        if (!(value instanceof Number)) {
            return null;
        }
        return (Number) value;
    }

    private static class FontSizeListCellRendrer extends DefaultListCellRenderer {

        public FontSizeListCellRendrer() {
            setForeground(Color.BLACK);
            // Right alignment lines the numbers up by their last digit.
            setHorizontalTextPosition(RIGHT);
            setHorizontalAlignment(RIGHT);
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

            // Only the selected row is painted opaque; the rest show the list background.
            setOpaque(isSelected);
            return c;
        }
    }

}
