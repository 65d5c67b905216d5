/*
 * Shows report rows from its own ReportTableModel in two columns: a fixed 20-pixel icon column and
 * a message column. The table never stretches columns itself. The message column's preferred width
 * is recomputed each time the model fires a change. The add and clear methods only forward to the
 * model, and the model's row events then reach the listener registered in the constructor.
 */
package jp.drarelor.inkpod.editor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ReportTable extends JTable {

	public static final int ICON_COLUMN_INDEX = 0;
	public static final int MESSAGE_COLUMN_INDEX = 1;

	/**
	 * Field initializers run after the super constructor returns, so this cast picks up the
	 * ReportTableModel passed to super.
	 */
	private ReportTableModel model = (ReportTableModel)getModel();

	public ReportTable() {
		super(new ReportTableModel());
		// With auto-resize off, the widths set below and by adjustMessageColumnPreferredWidth are
		// kept rather than being squeezed to fit the table.
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		// Rendering
		setDefaultRenderer(Icon.class, new IconRenderer());
		// Setting both the maximum and the minimum to 20 pins the icon column at exactly 20
		// pixels.
		this.getColumnModel().getColumn(ICON_COLUMN_INDEX).setMaxWidth(20);
		this.getColumnModel().getColumn(ICON_COLUMN_INDEX).setMinWidth(20);
		this.getColumnModel().getColumn(MESSAGE_COLUMN_INDEX).setPreferredWidth(400);

		// Assumes the header's default renderer is a DefaultTableCellRenderer; otherwise this cast
		// throws ClassCastException.
		DefaultTableCellRenderer dtcr = (DefaultTableCellRenderer)this.getTableHeader().getDefaultRenderer();
		dtcr.setHorizontalAlignment(SwingConstants.LEFT);

		model.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent event) {
				adjustMessageColumnPreferredWidth();
			}
		});
	}

	public void adjustMessageColumnPreferredWidth() {
		// Returns early until the table is in a container, because getMessageColumnMaxWidth reads
		// the parent's width.
		if(this.getParent() == null) return;

		TableColumnModel columnModel = this.getColumnModel();

		int column = MESSAGE_COLUMN_INDEX;
		int maxPreferredWidth = 0;
		int n = getRowCount();

		// Calculate Maximum preferred width
		for(int row = 0; row < n; row++) {
			// Measures each message with the same renderer used for painting, as unselected and
			// unfocused, so the width matches what is drawn.
			TableCellRenderer tcr = getCellRenderer(row, column);
			Object value = getValueAt(row, column);
			Component c = tcr.getTableCellRendererComponent(this, value,
				false, false, row, column);
			maxPreferredWidth = Math.max(c.getPreferredSize().width, maxPreferredWidth);
		}
		maxPreferredWidth += getIntercellSpacing().width; // Cell Margin

		// Consider Header Width
		TableColumn headerColumn = getTableHeader().getColumnModel().getColumn(column);
		// Never narrower than the header's own preferred width.
		maxPreferredWidth = Math.max(headerColumn.getPreferredWidth(), maxPreferredWidth);

		// Match to Screen Width
		maxPreferredWidth = Math.max(getMessageColumnMaxWidth(), maxPreferredWidth);

		// Reset JTable Column
		TableColumn messageColumn = columnModel.getColumn(column);
		messageColumn.setPreferredWidth(maxPreferredWidth);
	}

	/**
	 * Returns the parent's width minus this table's left and right insets and the icon column's
	 * current width.
	 */
	private int getMessageColumnMaxWidth() {
		TableColumnModel columnModel = this.getColumnModel();

		Container p = getParent();
		Insets i = getInsets();

		int maxWidth = p.getWidth();
		maxWidth -= i.left;
		maxWidth -= i.right;
		maxWidth -= columnModel.getColumn(ICON_COLUMN_INDEX).getWidth();
		return maxWidth;
	}

	public ReportTableModel getReportTableModel() {
		return model;
	}

	public void addReport(ReportInfo reportInfo) {
		model.addReport(reportInfo);
	}

	public void clearReport() {
		model.clearReport();
	}

	public void clearReport(String type) {
		model.clearReport(type);
	}
}
