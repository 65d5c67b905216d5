/*
 * A single-selection list that shows the nine TextAlign values as icons in a three-by-three grid.
 * Its renderer swaps each value for its icon and fixes every cell at 21 pixels square.
 */
package jp.drarelor.inkpod.editor;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

@SuppressWarnings("serial")
public class TextAlignList extends JList {

    public TextAlignList() {
        // With HORIZONTAL_WRAP and three visible rows, the nine items fill left to right and wrap
        // every three, giving top, centre and bottom rows in the same order as
        // TextAlign.ALIGNMENTS.
        this.setLayoutOrientation(JList.HORIZONTAL_WRAP);
        this.setVisibleRowCount(3);
        this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // The order here sets the grid: moving an element moves its cell.
        DefaultListModel model = new DefaultListModel();
        model.addElement(TextAlign.LEFT_TOP);
        model.addElement(TextAlign.CENTER_TOP);
        model.addElement(TextAlign.RIGHT_TOP);
        model.addElement(TextAlign.LEFT_CENTER);
        model.addElement(TextAlign.CENTER_CENTER);
        model.addElement(TextAlign.RIGHT_CENTER);
        model.addElement(TextAlign.LEFT_BOTTOM);
        model.addElement(TextAlign.CENTER_BOTTOM);
        model.addElement(TextAlign.RIGHT_BOTTOM);

        this.setModel(model);
        // Starts at index 0, LEFT_TOP, matching the combo box's default selection.
        this.setSelectedIndex(0);
        this.setCellRenderer(new TextAlignListCellRendrer());
    }

    private static class TextAlignListCellRendrer extends DefaultListCellRenderer {
        public TextAlignListCellRendrer() {
            this.setHorizontalAlignment(DefaultListCellRenderer.CENTER);
            this.setHorizontalTextPosition(DefaultListCellRenderer.CENTER);
            this.setVerticalAlignment(DefaultListCellRenderer.CENTER);
            this.setVerticalTextPosition(DefaultListCellRenderer.CENTER);
        }

        public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus) {

            // A TextAlign is swapped for its Icon before the default renderer runs, so the cell
            // shows the icon with no text.
            if(value instanceof TextAlign) {
                value = ((TextAlign)value).getIcon();
            }
            Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            // Set after the super call, which assigns its own border on each call, so the 5-pixel
            // padding has to be reapplied here every time.
            this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            // Only the selected cell paints its background; the others are transparent over the
            // list.
            this.setOpaque(isSelected);

            return c;
        }

        /**
         * Preferred, minimum and maximum sizes are all 21 by 21; with the 5-pixel border on each
         * side, 21 - 5 - 5 leaves 11 by 11 for the icon.
         */
        public Dimension getPreferredSize() {
            return new Dimension(21, 21);
        }

        public Dimension getMinimumSize() {
            return new Dimension(21, 21);
        }

        public Dimension getMaximumSize() {
            return new Dimension(21, 21);
        }
    }
}
