/*
 * Reads, checks and writes one table column's cells, given each row's object.
 */
package jp.drarelor.inkpod.gui;

public interface TableColumnValueModel {

    public Class getColumnClass();

    public String getColumnName();

    public Object getValueAt(Object rowModel, int col);

    public boolean isCellEditable(Object rowModel, int col);

    public void setValueAt(Object value, Object rowModel, int col);
}
