/*
 * Holds ReportInfo entries in insertion order and exposes each as a row whose column 0 is its icon
 * and column 1 its message, using ReportTable's index constants. Each change fires the matching
 * row event, so listeners such as ReportTable's width adjustment are told.
 */
package jp.drarelor.inkpod.editor;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.table.AbstractTableModel;

public class ReportTableModel extends AbstractTableModel {

	private List<ReportInfo> reportList = new ArrayList<ReportInfo>();

	static final String[] columnNames = { 
		" ",
		"メッセージ",
	};
	static final Class[] columnClasses = { 
		Icon.class,
		String.class,
	};

	public void addReport(ReportInfo reportInfo) {
		reportList.add(reportInfo);
		int size = reportList.size();
		// A new entry is always the last row, so a one-row insert event at size-1 is enough.
		fireTableRowsInserted(size-1, size-1);
	}

	public void clearReport() {
		int size = reportList.size();
		reportList.clear();
		// No event is fired for an already empty list, since the range 0 to -1 would be
		// meaningless.
		if(size > 0) {
			fireTableRowsDeleted(0, size-1);
		}
	}

	public void clearReport(String type) {
		// Walks backwards so each removal does not shift rows not yet checked. Each match fires
		// its own delete event at its current index. type must not be null; a null getType()
		// simply does not match.
		for(int i = reportList.size()-1; i >=0; i--) {
			ReportInfo r = reportList.get(i);
			if(type.equals(r.getType())) {
				reportList.remove(i);
				fireTableRowsDeleted(i,i);
			}
		}
	}

	public int getRowCount() {
		return reportList.size();
	}
	public Class<?> getColumnClass(int columnIndex) {
		return columnClasses[columnIndex];
	}
	public String getColumnName(int column) {
		return columnNames[column];
	}
	public int getColumnCount() {
		return columnNames.length;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		ReportInfo r = reportList.get(rowIndex);
		if(columnIndex == ReportTable.ICON_COLUMN_INDEX) {
			return r.getIcon();
		} else if(columnIndex == ReportTable.MESSAGE_COLUMN_INDEX) {
			return r.getMessage();
		} else {
			return null;
		}
	}

	public ReportInfo getReport(int rowIndex) {
		return reportList.get(rowIndex);
	}


}
