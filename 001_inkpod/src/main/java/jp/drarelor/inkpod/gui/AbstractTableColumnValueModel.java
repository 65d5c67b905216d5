/*
 * Column value model base whose cells are never editable and whose setValueAt discards values.
 */
package jp.drarelor.inkpod.gui;

/**
 * デフォルトで読み取り専用<br>
 * 
 */
public abstract class AbstractTableColumnValueModel implements TableColumnValueModel {

  @Override
  public boolean isCellEditable(Object rowValue, int rowIndex) {
    return false;
  }

  @Override
  public void setValueAt(Object aValue, Object rowValue, int rowIndex) {}
  
  
}
