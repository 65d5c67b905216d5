/*
 * Arranges property labels and editors in a GridBagLayout panel. Every addCell, addField and
 * newRow call is recorded in order, and nothing is placed until layout runs. layout makes two
 * passes over the record. The first finds the widest preferred width per spanned column and the
 * most cells in one row. The second uses those two numbers to give each editor a width and a
 * horizontal weight, then adds it to the panel. getComponent runs layout on its first call, so all
 * cells must be added before the panel is first fetched.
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

	/**
	 * Marks an entry as a real cell or as a row break.
	 */
	private static enum ColumnType {
		COMPONENT, NEWROW
	}

	/**
	 * Labels keep their own size and align right; every other cell has its size set and is
	 * stretched by layout.
	 */
	private static enum CellType {
		LABEL, EDTIOR
	}

	/**
	 * One recorded entry; the no-argument constructor builds a row break with a null component and
	 * zero spans.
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
			return (type == ColumnType.NEWROW);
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
	 * Entries in call order, row breaks included, so the list order alone fixes each cell's grid
	 * position.
	 */
	private List<Column> columnList = new ArrayList<Column>();

	/**
	 * Set by layout and read only by getComponent; layout itself does not test it.
	 */
	private boolean layouted = false;

	public GridBagPropertyEditorContainer() {
		this(new JPanel());
	}

	public GridBagPropertyEditorContainer(JPanel panel) {
		layout = new GridBagLayout();
		this.panel = panel;
		this.panel.setLayout(layout);
		// The 8-pixel empty border pads all four sides of the panel.
		this.panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
	}

	@Override
	public void addCell(Component component) {
		this.columnList.add(new Column(component, CellType.EDTIOR, 1, 1));
	}

	@Override
	public void addCell(Component component, int span) {
		this.columnList.add(new Column(component, CellType.EDTIOR, span, 1));
	}

	/**
	 * Lets a single component be recorded as a LABEL, so layout keeps its preferred size and
	 * anchors it east.
	 */
	public void addCell(Component component, CellType type) {
		this.columnList.add(new Column(component, type, 1, 1));
	}

	@Override
	public void addField(ObjectEditorField field) {
		this.columnList.add(new Column(field.getLabelComponent(), CellType.LABEL, 1, 1));
		this.columnList.add(new Column(field.getEditorComponent(), CellType.EDTIOR, 1, 1));
	}

	@Override
	public void addField(ObjectEditorField field, int span) {
		this.columnList.add(new Column(field.getLabelComponent(), CellType.LABEL, 1, 1));
		this.columnList.add(new Column(field.getEditorComponent(), CellType.EDTIOR, span, 1));
	}

	@Override
	public void addField(ObjectEditorField field, int colSpan, int rowSpan) {
		// The label always spans one column but takes the editor's row span, so both cover the
		// same rows.
		this.columnList.add(new Column(field.getLabelComponent(), CellType.LABEL, 1, rowSpan));
		this.columnList.add(new Column(field.getEditorComponent(), CellType.EDTIOR, colSpan, rowSpan));
	}

	@Override
	public void addField(Component labelComponent, Component component) {
		this.columnList.add(new Column(labelComponent, CellType.LABEL, 1, 1));
		this.columnList.add(new Column(component, CellType.EDTIOR, 1, 1));
	}

	@Override
	public void addField(Component labelComponent, Component component, int span) {
		this.columnList.add(new Column(labelComponent, CellType.LABEL, 1, 1));
		this.columnList.add(new Column(component, CellType.EDTIOR, span, 1));
	}

	@Override
	public void addField(Component labelComponent, Component component, int colSpan, int rowSpan) {
		this.columnList.add(new Column(labelComponent, CellType.LABEL, 1, rowSpan));
		this.columnList.add(new Column(component, CellType.EDTIOR, colSpan, rowSpan));
	}

	@Override
	public void newRow() {
		this.columnList.add(new Column());
	}

	@Override
	public Component getComponent() {
		if (!this.layouted) {
			layout();
		}
		return panel;
	}

	@Override
	public void layout() {
		int x = 0;
		int y = 0;
		int height = 1;

		// カラムの最大幅を求める
		int maxPreferredWidth = 0;
		int colCount = 0;
		int maxColCount = 0;
		for (Column entry : this.columnList) {
			if (entry.getType() == ColumnType.COMPONENT) {
				Dimension size = entry.getComponent().getPreferredSize();
				int gridWidth = entry.getColSpan();
				// Width per spanned column, e.g. a 300-pixel editor spanning 2 gives 150. Labels
				// count here too. Spans are divisors here, so they must be at least 1.
				maxPreferredWidth = Math.max(size.width / gridWidth, maxPreferredWidth);
				colCount++;
			} else if (entry.getType() == ColumnType.NEWROW) {
				// Counts cells, not spans; a last row without a NEWROW entry is counted after the
				// loop.
				maxColCount = Math.max(maxColCount, colCount);
				colCount = 0;
			}
		}
		maxColCount = Math.max(maxColCount, colCount);
		
		for (Column entry : this.columnList) {
			if (entry.isNewRow()) {
				x = 0;
				// Advances by the tallest row span seen in the finished row, e.g. a row holding a
				// span-2 field moves y by 2.
				y += height;
				height = 1;
				continue;
			}
	
			Dimension size = entry.getComponent().getPreferredSize();
			// Editors get a preferred width of maxPreferredWidth times their span (e.g. 150 × 2 =
			// 300) and a minimum width of 0. This gives equal spans equal widths and lets them
			// shrink. It overwrites the components' own size settings.
			if (entry.getCellType() != CellType.LABEL) {
				int gridWidth = entry.getColSpan();
				entry.getComponent().setMinimumSize(new Dimension(0, size.height));
				entry.getComponent().setPreferredSize(new Dimension(maxPreferredWidth * gridWidth, size.height));
			}
	
			GridBagConstraints gc = new GridBagConstraints();
	
			// コンポーネントのセット
			gc = new GridBagConstraints();
			// Column 0 is left free for the filler panel added after the loop.
			gc.gridx = x + 1;       // 列
			gc.gridy = y;           // 行
			gc.gridwidth = entry.getColSpan(); // 横幅
			gc.gridheight = entry.getRowSpan(); // 縦幅
			if (entry.getCellType() == CellType.LABEL) {
				gc.weightx = 0.0;
				gc.fill = GridBagConstraints.NONE;
				gc.anchor = GridBagConstraints.EAST;
			} else {
				// Editors share spare width in proportion to span. With 4 cells in the fullest
				// row, a span-2 editor gets 0.25 × 2 = 0.5. Labels get weight 0 and take no extra
				// width.
				gc.weightx = (1.0 / (double)maxColCount) * (double)entry.getColSpan();
				gc.fill = GridBagConstraints.BOTH;
				gc.anchor = GridBagConstraints.CENTER;
			}
			gc.weighty = 0.0;
			gc.insets = new Insets(5, 2, 5, 2);
	
			panel.add(entry.getComponent(), gc);
	
			x += entry.getColSpan();
			height = Math.max(height, entry.getRowSpan());
		}

		// ダミーコンポーネントを追加して縦方向にすき間を増やす
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		// The filler sits in column 0, one row below the last row, with weighty 1. It absorbs
		// leftover height and keeps the rows at the top. With no entries it is the panel's only
		// child.
		gc.gridy = y + 1;
		gc.gridwidth = 1;
		gc.gridheight = 1;
		gc.weightx = 0.0;
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.BOTH;
		JPanel dummyPanel = new JPanel();
		dummyPanel.setBorder(null);
		panel.add(dummyPanel, gc);

		// Marks the panel's layout stale so the new children are arranged at the next validation.
		panel.invalidate();

		this.layouted = true;
	}
}
