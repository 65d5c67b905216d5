/*
 * Collects label/editor pairs and row breaks in a list, then places them on a JPanel with
 * GridBagLayout in one pass. The addField overloads and newRow only append entries. Nothing is
 * added to the panel until layout() runs, either directly or through the first getComponent()
 * call. Each field column takes two grid cells: one for the label and one for the editor, and an
 * editor spanning colSpan columns covers colSpan*2-1 cells. layout() first scans every entry to
 * find a shared per-cell width and the largest field count in any row, then sizes and places each
 * pair.
 */
package jp.drarelor.inkpod.gui;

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

/**
 * GridBagLayoutを使用するPropertyEditorContainer実装クラス。
 *
 */
public class GridBagPropertyEditorContainer implements PropertyEditorContainer {
    
    /**
     * Tells a label/editor entry apart from a marker that ends the current row.
     */
    enum FieldType {
        EDITOR, NEWROW
    }
    
    /**
     * One queued item. EDITOR entries hold both components and their spans, while NEWROW entries
     * leave the components null and the spans 0.
     */
    private static class FieldEntry {
        
        private FieldType type;
        private Component component;
        private Component labelComponent;
        private int colSpan;
        private int rowSpan;
        
        public FieldEntry(ObjectEditorField field) {
            this(field, 1, 1);
        }
        
        /**
         * The editor and label components are fetched from the field here, when the field is
         * added, not when layout runs.
         */
        public FieldEntry(ObjectEditorField field, int colSpan, int rowSpan) {
            super();
            this.type = FieldType.EDITOR;
            this.component = field.getEditorComponent();
            this.labelComponent = field.getLabelComponent();
            this.colSpan = colSpan;
            this.rowSpan = rowSpan;
        }
        
        public FieldEntry(Component labelComponent, Component component) {
            this(labelComponent, component, 1, 1);
        }
        
        public FieldEntry(Component labelComponent, Component component, int colSpan, int rowSpan) {
            super();
            this.type = FieldType.EDITOR;
            this.component = component;
            this.labelComponent = labelComponent;
            this.colSpan = colSpan;
            this.rowSpan = rowSpan;
        }
        
        /**
         * Row-break marker. Layout only reads its type.
         */
        public FieldEntry() {
            super();
            this.type = FieldType.NEWROW;
        }
        
        public FieldType getType() {
            return type;
        }

        public Component getEditorComponent() {
            return component;
        }

        public Component getLabelComponent() {
            return labelComponent;
        }
        
        public int getColSpan() {
            return colSpan;
        }
        
        public int getRowSpan() {
            return rowSpan;
        }
        
        public boolean isNewRow() {
            return (this.type == FieldType.NEWROW);
        }
    }
    
    /**
     * Receives every component. The constructor replaces its layout manager and border.
     */
    private JPanel panel;
    
    private GridBagLayout layout;
    
    private List<FieldEntry> entryList = new ArrayList<FieldEntry>();
    
    /**
     * Set at the end of layout(), so getComponent() triggers layout only on its first call.
     */
    private boolean layouted = false;

    public GridBagPropertyEditorContainer() {
        this(new JPanel());
    }

    /**
     * A panel passed in loses its previous layout manager and gets an 8-pixel empty border on each
     * side.
     */
    public GridBagPropertyEditorContainer(JPanel panel) {
        super();
        
        layout = new GridBagLayout();
        this.panel = panel;
        this.panel.setLayout(layout);
        this.panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    }
    
    @Override
    public void addField(ObjectEditorField field) {
        entryList.add(new FieldEntry(field));
    }
    
    /**
     * span is a column span, and the row span is fixed at 1.
     */
    @Override
    public void addField(ObjectEditorField field, int span) {
        entryList.add(new FieldEntry(field, span, 1));
    }
    
    @Override
    public void addField(ObjectEditorField field, int colSpan, int rowSpan) {
        entryList.add(new FieldEntry(field, colSpan, rowSpan));
    }
    
    @Override
    public void addField(Component labelComponent, Component component) {
        entryList.add(new FieldEntry(labelComponent, component));
    }
    
    @Override
    public void addField(Component labelComponent, Component component, int span) {
        entryList.add(new FieldEntry(labelComponent, component, span, 1));
    }
    
    @Override
    public void addField(Component labelComponent, Component component, int colSpan, int rowSpan) {
        entryList.add(new FieldEntry(labelComponent, component, colSpan, rowSpan));
    }
    
    /**
     * The next field starts at grid column 0, below the tallest field of the current row.
     */
    @Override
    public void newRow() {
        entryList.add(new FieldEntry());
    }
    
    /**
     * Fields added after the first call are not placed unless layout() is called again.
     */
    @Override
    public Component getComponent() {
        if (!layouted) {
            layout();
        }
        return panel;
    }
    
    /**
     * Uses two passes because every editor width depends on the widest editor in the whole list.
     */
    @Override
    public void layout() {

        // x and y are the grid cursor. height tracks the largest row span in the current row, so a
        // row break moves past all of it.
        int x = 0;
        int y = 0;
        int height = 1;

        // Largest editor preferred width per grid cell, taken over all entries.
        int maxPreferredWidth = 0; 
        
        int colCount = 0;
        int maxColCount = 0;
        for(FieldEntry entry : entryList) {
            if (entry.getType() == FieldType.EDITOR) {
                Dimension size = entry.getEditorComponent().getPreferredSize();
                // An editor with colSpan 2 covers 3 cells (its own cell, plus the label and editor
                // cells of the column it spans into). A 300-pixel editor therefore counts as 100
                // per cell.
                final int gridWidth = entry.getColSpan()*2 - 1;
                maxPreferredWidth = Math.max(size.width/gridWidth, maxPreferredWidth);
                colCount++;
            } else if (entry.getType() == FieldType.NEWROW) {
                // Counts EDITOR entries per row, not their spans. A row holding one colSpan-2
                // field counts as 1.
                maxColCount = java.lang.Math.max(maxColCount, colCount);
                colCount = 0;
            }
            
        }
        // 最終行の列数も数える
        maxColCount = java.lang.Math.max(maxColCount, colCount);
        
        for(FieldEntry entry : entryList) {
            
            if (entry.isNewRow()) {
                
                x = 0;
                // With a rowSpan-2 field in the finished row, y advances by 2, so the next row
                // starts below that field.
                y += height;
                height = 1;
                
            } else {
                
                Dimension size = entry.getEditorComponent().getPreferredSize();
                final int gridWidth = entry.getColSpan()*2 - 1;
                // Every editor is resized to a multiple of the shared cell width while keeping its
                // own height. A max of 100 and colSpan 2 give 300.
                entry.getEditorComponent().setPreferredSize(new Dimension(maxPreferredWidth*gridWidth, size.height));
                
                // The label takes one cell, is never stretched, and is right-aligned against its
                // editor.
                GridBagConstraints gc = new GridBagConstraints();
                gc.gridx = x;
                gc.gridy = y;
                gc.gridwidth = 1;
                gc.gridheight = entry.getRowSpan();
                gc.weightx = 0;
                gc.weighty = 0;
                gc.fill = GridBagConstraints.NONE;
                gc.anchor = GridBagConstraints.EAST;
                gc.insets = new Insets(5, 3, 5, 2);

                panel.add(entry.getLabelComponent(), gc);
                
                gc = new GridBagConstraints();
                gc.gridx = x + 1;
                gc.gridy = y;
                gc.gridwidth = entry.getColSpan()*2 - 1;
                gc.gridheight = entry.getRowSpan();
                // Weight is the span divided by the largest row's field count. With maxColCount 3,
                // a colSpan-1 editor gets 1/3 and a colSpan-2 editor gets 2/3 of the extra width.
                gc.weightx = 1.0/maxColCount*entry.getColSpan();
                gc.weighty = 0;
                gc.fill = GridBagConstraints.BOTH;
                gc.anchor = GridBagConstraints.CENTER;
                gc.insets = new Insets(5, 2, 5, 3);

                panel.add(entry.getEditorComponent(), gc);
                
                // The next field starts after this field's label and editor cells, which is two
                // cells per column spanned.
                x += entry.getColSpan()*2;
                height = java.lang.Math.max(height, entry.getRowSpan());
            }
        }
        
        // An empty filler panel below the last row takes all extra vertical space (weighty 1.0),
        // so the fields stay packed at the top.
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = y + 1;
        gc.gridwidth = 1;
        gc.gridheight = 1;
        gc.weightx = 0;
        gc.weighty = 1.0;
        gc.fill = GridBagConstraints.BOTH;
        
        panel.add(new JPanel(), gc);
        
        // Marks the panel as needing layout again now that its components have changed.
        panel.invalidate();
        
        layouted = true;
    }

}
