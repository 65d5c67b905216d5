/*
 * Collects label and editor pairs and row breaks in order, then places them in a GridBagLayout
 * grid the first time the panel is requested. Each logical column uses two grid columns: a
 * right-aligned label cell and a filling editor cell. An editor spanning several columns also
 * covers the label cells in between. layout() first scans all entries for the widest editor
 * preferred width and the most fields in one row, then gives every editor that width and a
 * horizontal weight in proportion to its span, and adds a weighted spacer row that keeps the
 * fields packed at the top.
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

public class GridBagPropertyEditorContainer implements PropertyEditorContainer {

	private JPanel panel;
	private GridBagLayout layout;
	
	enum FieldType { EDITOR, NEWROW };
	
	/**
	 * One queued item: either an EDITOR holding its label, editor and spans, or a NEWROW marker
	 * that only ends the current row and leaves the components null.
	 */
	private static class FieldEntry {
		
		private FieldType type;
		private Component component;
		private Component labelComponent;
		private int colSpan;
		private int rowSpan;
		
		public  FieldEntry(ObjectEditorField field) {
			this (field, 1, 1);
		}

		public  FieldEntry(ObjectEditorField field, int colSpan, int rowSpan) {
			this.type = FieldType.EDITOR;
			this.component = field.getEditorComponent();
			this.labelComponent = field.getLabelComponent();
			this.colSpan = colSpan;
			this.rowSpan = rowSpan;
		}
		
		public  FieldEntry(Component labelComponent, Component component) {
			this (labelComponent, component, 1, 1);
		}
		public  FieldEntry(Component labelComponent, Component component, int colSpan, int rowSpan) {
			this.type = FieldType.EDITOR;
			this.component = component;
			this.labelComponent = labelComponent;
			this.colSpan = colSpan;
			this.rowSpan = rowSpan;
		}
		public  FieldEntry() {
			this.type = FieldType.NEWROW;
		}
		
		public FieldType getType() {
			return this.type;
		}

		public Component getEditorComponent() {
			return this.component;
		}

		public Component getLabelComponent() {
			return this.labelComponent;
		}

		public int getColSpan() {
			return this.colSpan;
		}

		public int getRowSpan() {
			return this.rowSpan;
		}

		public boolean isNewRow() {
			return (this.type == FieldType.NEWROW); 
		}
	} // END inner class FieldEntry
	
	private List<FieldEntry> entryList = new ArrayList<FieldEntry>();
	
	/**
	 * Set once layout() has run, so getComponent() lays out only on its first call; fields added
	 * after that call are not placed by getComponent().
	 */
	private boolean layouted = false;
	
	
	public GridBagPropertyEditorContainer() {
		this(new JPanel());
	}
	
	public GridBagPropertyEditorContainer(JPanel panel) {
		this.layout = new GridBagLayout();
		this.panel = panel;
		this.panel.setLayout(layout);
		this.panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
	}
	
	@Override
	public void addField(ObjectEditorField field) {
		this.entryList.add(new FieldEntry(field));
	}

	@Override
	public void addField(ObjectEditorField field, int span) {
		this.entryList.add(new FieldEntry(field, span, 1));
	}
	
	@Override
	public void addField(ObjectEditorField field, int colSpan, int rowSpan) {
		this.entryList.add(new FieldEntry(field, colSpan, rowSpan));
	}

	@Override
	public void addField(Component labelComponent, Component component) {
		this.entryList.add(new FieldEntry(labelComponent, component));
	}

	@Override
	public void addField(Component labelComponent, Component component, int span) {
		this.entryList.add(new FieldEntry(labelComponent, component, span, 1));
		
	}

	@Override
	public void addField(Component labelComponent, Component component, int colSpan, int rowSpan) {
		this.entryList.add(new FieldEntry(labelComponent, component, colSpan, rowSpan));
	}

	@Override
	public void newRow() {
		this.entryList.add(new FieldEntry());
	}

	@Override
	public Component getComponent() {

		if (!this.layouted) {
			this.layout();
		}
		
		return this.panel;
	}

	@Override
	public void layout() {
		
		// x is the grid column of the next label cell, y is the top grid row of the current row,
		// and height is the tallest row span seen in that row so far.
		int x = 0, y = 0, height = 1;
		int maxPreferredWidth = 0;
		int colCount = 0, maxColCount = 0; 
		
		// 事前にエディタの幅を揃えるため各Fieldの最大幅と最大列数を計算
		for (FieldEntry entry : this.entryList) {
			if (entry.getType() == FieldType.EDITOR) {
				Dimension size = entry.getEditorComponent().getPreferredSize(); 
				maxPreferredWidth = Math.max(size.width, maxPreferredWidth);

				// Counts editor entries, not their spans, so maxColCount is the largest number of
				// fields in any one row.
				colCount++;
			} else if (entry.getType() == FieldType.NEWROW) {
				maxColCount = Math.max(maxColCount, colCount);
				colCount = 0;
			}
		}
		// 最終行はNEWROWで終わらないことがある
		maxColCount = Math.max(maxColCount, colCount);
		
		for (FieldEntry entry : this.entryList) {
			if (entry.isNewRow()) {
				
				x = 0;
				// The next row starts below the tallest field of this one: with row spans 1 and 2
				// in a row, y advances by 2.
				y += height;
				
				height = 1;
				continue;
			}
			
			Dimension size = entry.getEditorComponent().getPreferredSize();
			// Gives every editor the widest preferred width so the editors line up; each keeps its
			// own preferred height.
			entry.getEditorComponent().setPreferredSize(new Dimension(maxPreferredWidth, size.height));
			
			GridBagConstraints gc;
			gc = new GridBagConstraints();
			gc.gridx = x;
			gc.gridy = y;
			gc.gridwidth = 1;
			gc.gridheight = entry.getRowSpan();
			gc.weightx = 0.0;
			gc.weighty = 0.0;
			gc.fill = GridBagConstraints.NONE;
			gc.anchor = GridBagConstraints.EAST;
			gc.insets = new Insets(5, 3, 5, 2);
			this.panel.add(entry.getLabelComponent(), gc);

			gc = new GridBagConstraints();
			gc.gridx = x + 1;
			gc.gridy = y;
			// The editor covers its own cell plus both cells of each extra column it spans:
			// colSpan 2 gives width 3, ending just before the cell at x + 4.
			gc.gridwidth = entry.getColSpan() * 2 - 1;
			gc.gridheight = entry.getRowSpan();
			// With maxColCount 2, a single-span editor gets weight 0.5 and a two-span editor 1.0,
			// so spare width is shared by span.
			gc.weightx = (1.0 / maxColCount) * entry.getColSpan();
			gc.weighty = 0.0;
			gc.fill = GridBagConstraints.BOTH;
			gc.anchor = GridBagConstraints.CENTER;
			gc.insets = new Insets(5, 2, 5, 3);
			this.panel.add(entry.getEditorComponent(), gc);
			
			// Skips the label and editor cells of every spanned column; colSpan 2 moves x from 0
			// to 4.
			x += entry.getColSpan() * 2;

			height = Math.max(height, entry.getRowSpan());
		}
		// 一番下に大きなスペーサーを入れるとその上が縮む。
		GridBagConstraints gc;
		gc = new GridBagConstraints();
		gc.gridx = 0;
		// Goes one row below the start of the last row, and weighty 1.0 lets it take all the spare
		// height.
		gc.gridy = y + 1;
		gc.gridwidth = 1;
		gc.gridheight = 1;
		gc.weightx = 0.0;
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.BOTH;
		this.panel.add(new JPanel(), gc);
		
		this.panel.invalidate();

		this.layouted = true;
	}

}
