/*
 * A pushable combo box offering a fixed list of point sizes from 8 to 32, with 12 selected at the
 * start. Its entries are right-aligned, and the action passed to the constructor is set on the
 * button.
 */
package jp.drarelor.inkpod.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.SwingConstants;

import jp.drarelor.inkpod.gui.PushableListComboBox;

public class FontSizeComboBox extends PushableListComboBox<JList, Number> {

    private final static int[] SIZE_LIST = {
            8, 9, 10, 11, 12, 14, 16, 18, 20, 22, 24, 26, 28, 30, 32,
    };

    public FontSizeComboBox(Action action) {
        super(action);

        DefaultListModel<Number> model = new DefaultListModel<Number>();
        for(int size : SIZE_LIST) {
            // Sizes are autoboxed to Integer, so setSelectedItem(12) below matches the list
            // element by equals.
            model.addElement(size);
        }

        getList().setModel(model);
        setSelectedItem(12);
        setBorder(BorderFactory.createEtchedBorder());

        Dimension prefSize = getPreferredSize();
        // Width is capped two pixels past the preferred width while height is unbounded, so
        // layouts that honour maximum size do not stretch the combo sideways; the button is
        // likewise held at its preferred size.
        setMaximumSize(new Dimension(prefSize.width + 2, Integer.MAX_VALUE));

        getButton().setAction(action);
        getButton().setBorder(BorderFactory.createEmptyBorder(3, 2, 3, 2));

        Dimension maxSize = getButton().getPreferredSize();
        getButton().setMaximumSize(new Dimension(maxSize.width, maxSize.height));

        setItemFocusable(true);
    }


    @Override
    protected JList createList() {
        JList list = new JList<Number>();
        list.setCellRenderer(new FontSizeListCellRendrer());
        return list;
    }

    /**
     * Returns null when nothing is selected or the selected value is not a Number.
     */
    public Number getSelectedFontSize() {
        Object value = getSelectedItem();
        if(value == null) return null;
        if(!(value instanceof Number)) return null;
        return (Number)value;
    }

    private static class FontSizeListCellRendrer extends DefaultListCellRenderer {
        public FontSizeListCellRendrer() {
            super();

            setForeground(Color.BLACK);
            setHorizontalTextPosition(SwingConstants.RIGHT);
            setHorizontalAlignment(SwingConstants.RIGHT);
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

            // Cells paint their background only when selected, so unselected rows show the list
            // background.
            setOpaque(isSelected);

            return c;
        }

    }
}
