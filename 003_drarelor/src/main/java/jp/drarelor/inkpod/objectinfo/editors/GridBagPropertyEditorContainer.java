/*
 * Collects label and editor components in order, then places them on a panel's GridBagLayout in
 * one pass the first time the panel is asked for. Each add call appends Column entries to
 * columnList, and newRow() appends a marker. layout() walks the list twice: first to find a
 * per-column width and the widest row, then to assign grid positions, sizes and weights. Labels
 * keep their own size and sit at the right of their cell; editors get a shared width per spanned
 * column and share extra horizontal space. A filler panel below the rows takes the leftover
 * height.
 */
package jp.drarelor.inkpod.objectinfo.editors;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import jp.drarelor.inkpod.objectinfo.ObjectEditorField;

public class GridBagPropertyEditorContainer implements PropertyEditorContainer {
    private JPanel panel;
    private GridBagLayout layout;

    private static enum ColumnType {
        COMPONENT,
        NEWROW
    }

    private static enum CellType {
        LABEL,
        EDTIOR
    }

    /**
     * One queued entry: either a component with its cell kind and spans, or a row break; for a row
     * break the component and cell kind are null and both spans are 0.
     */
    private static class Column {
        private ColumnType type;
        private CellType cellType;
        private Component component;
        private int colSpan;
        private int rowSpan;

        public Column(Component component, CellType cellType, int colSpan, int rowSpan) {
            this.type = ColumnType.COMPONENT;
            this.cellType = cellType;
            this.component = component;
            this.colSpan = colSpan;
            this.rowSpan = rowSpan;
        }

        public Column() {
            this.type = ColumnType.NEWROW;
        }
        public ColumnType getType() {
            return type;
        }
        public CellType getCellType() {
            return cellType;
        }
        public boolean isNewRow() {
            return this.type == ColumnType.NEWROW;
        }
        public Component getComponent() {
            return component;
        }
        public int getColSpan() {
            return colSpan;
        }
        public int getRowSpan() {
            return rowSpan;
        }
    }

    /**
     * Queued entries in add order; layout() reads them in this order, so the order of add calls
     * and newRow() is the visual order, left to right and top to bottom.
     */
    private List<Column> columnList = new ArrayList<Column>();
    /**
     * Set by layout(); getComponent() checks it so that it lays out only on its first call.
     */
    private boolean layouted = false;

    public GridBagPropertyEditorContainer() {
        this(new JPanel());
    }

    public GridBagPropertyEditorContainer(JPanel panel) {
        this.layout = new GridBagLayout();
        this.panel = panel;
        this.panel.setLayout(this.layout);
        this.panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    }

    public void addCell(Component component) {
        this.columnList.add(new Column(component, CellType.EDTIOR, 1, 1));
    }

    public void addCell(Component component, int span) {
        this.columnList.add(new Column(component, CellType.EDTIOR, span, 1));
    }

    public void addLabel(Component component) {
        this.columnList.add(new Column(component, CellType.LABEL, 1, 1));
    }
    public void addLabel(Component component, int span) {
        this.columnList.add(new Column(component, CellType.LABEL, span, 1));
    }
    public void addCell(Component component, CellType type) {
        this.columnList.add(new Column(component, type, 1, 1));
    }
    public void addField(ObjectEditorField field) {
        this.columnList.add(new Column(field.getLabelComponent(), CellType.LABEL, 1, 1));
        this.columnList.add(new Column(field.getEditorComponent(), CellType.EDTIOR, 1, 1));
    }
    public void addField(ObjectEditorField field, int span) {
        this.columnList.add(new Column(field.getLabelComponent(), CellType.LABEL, 1, 1));
        this.columnList.add(new Column(field.getEditorComponent(), CellType.EDTIOR, span, 1));
    }
    /**
     * The label gets the same row span as the editor so both cover the same rows, but the column
     * span applies to the editor only.
     */
    public void addField(ObjectEditorField field, int colSpan, int rowSpan) {
        this.columnList.add(new Column(field.getLabelComponent(), CellType.LABEL, 1, rowSpan));
        this.columnList.add(new Column(field.getEditorComponent(), CellType.EDTIOR, colSpan, rowSpan));
    }
    public void addField(Component labelComponent, Component component) {
        this.columnList.add(new Column(labelComponent, CellType.LABEL, 1, 1));
        this.columnList.add(new Column(component, CellType.EDTIOR, 1, 1));
    }
    public void addField(Component labelComponent, Component component, int span) {
        this.columnList.add(new Column(labelComponent, CellType.LABEL, 1, 1));
        this.columnList.add(new Column(component, CellType.EDTIOR, span, 1));
    }
    public void addField(Component labelComponent, Component component, int colSpan, int rowSpan) {
        this.columnList.add(new Column(labelComponent, CellType.LABEL, 1, rowSpan));
        this.columnList.add(new Column(component, CellType.EDTIOR, colSpan, rowSpan));
    }
    public void newRow() {
        this.columnList.add(new Column());
    }

    public Component getComponent() {
        if (!this.layouted) {
            this.layout();
        }
        return this.panel;
    }


    public void layout() {
        int x = 0;
        int y = 0;
        // The tallest row span seen in the current row; it sets how far y moves at the next
        // newRow().
        int height = 1;

        // calc maximum width

        int maxPreferredWidth = 0;
        int colCount = 0;
        int maxColCount = 0;
        // First pass: find the widest preferred width per grid column and the most cells in any
        // row. A row counts toward maxColCount when newRow() closes it or the list ends.
        for (Column entry : this.columnList) {
            if (entry.getType() == ColumnType.COMPONENT) {
                Dimension size = entry.getComponent().getPreferredSize();
                int gridWidth = entry.getColSpan();
                // Dividing by the span gives the width per grid column; e.g. a label of 60 px and
                // a two-column editor of 200 px give max(60, 100) = 100. Labels count here too,
                // though only editors are resized below.
                maxPreferredWidth = Math.max(size.width / gridWidth, maxPreferredWidth);
                colCount++;
            } else if (entry.getType() == ColumnType.NEWROW) {
                maxColCount = Math.max(maxColCount, colCount);
                colCount = 0;
            }
        }
        // Counts the last row, which has no trailing newRow(). The count is of entries, not of
        // spanned columns.
        maxColCount = Math.max(maxColCount, colCount);

        // build layout

        for (Column entry : this.columnList) {
            if (entry.isNewRow()) {
                x = 0;
                y = y + height;
                height = 1;
            } else {
                Dimension size = entry.getComponent().getPreferredSize();
                if (entry.getCellType() != CellType.LABEL) {
                    int gridWidth = entry.getColSpan();
                    // A zero minimum width lets GridBagLayout shrink the editor when the panel is
                    // narrow; the preferred width becomes the shared column width times the span,
                    // so in the example above a two-column editor prefers 200 px.
                    entry.getComponent().setMinimumSize(new Dimension(0, size.height));
                    entry.getComponent().setPreferredSize(
                            new Dimension(maxPreferredWidth * gridWidth, size.height));
                }
                GridBagConstraints gc = new GridBagConstraints();
                gc = new GridBagConstraints();
                // Cells start at grid column 1, leaving column 0 for the filler panel added after
                // the loop.
                gc.gridx = x + 1;
                gc.gridy = y;
                gc.gridwidth = entry.getColSpan();
                gc.gridheight = entry.getRowSpan();
                if (entry.getCellType() == CellType.LABEL) {
                    gc.weightx = 0;
                    gc.fill = GridBagConstraints.NONE;
                    gc.anchor = GridBagConstraints.EAST;
                } else {
                    // Editors split horizontal slack by span: with at most four entries in a row,
                    // a one-column editor gets 0.25 and a three-column one 0.75. maxColCount is at
                    // least 1 here because this entry was counted in the first pass.
                    gc.weightx = (1.0 / maxColCount) * entry.getColSpan();
                    gc.fill = GridBagConstraints.BOTH;
                    gc.anchor = GridBagConstraints.CENTER;
                }
                gc.weighty = 0;
                gc.insets = new Insets(2, 2, 2, 2);
                this.panel.add(entry.getComponent(), gc);
                x = x + entry.getColSpan();
                // E.g. a field added with rowSpan 2 makes height 2, so the next newRow() moves y
                // down two rows.
                height = Math.max(height, entry.getRowSpan());
            }
        }

        // add space

        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        // The filler sits in column 0, one row below the start of the last row; its weighty of 1
        // is the only vertical weight, so it takes all extra height and keeps the rows at the top.
        gc.gridy = y + 1;
        gc.gridwidth = 1;
        gc.gridheight = 1;
        gc.weightx = 0;
        gc.weighty = 1;
        gc.fill = GridBagConstraints.BOTH;
        JPanel dummyPanel = new JPanel();
        dummyPanel.setBorder(null);
        this.panel.add(dummyPanel, gc);

        // re-layout

        this.panel.invalidate();
        this.layouted = true;
    }
}
