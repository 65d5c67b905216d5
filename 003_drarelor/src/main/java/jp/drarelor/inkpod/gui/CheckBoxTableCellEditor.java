package jp.drarelor.inkpod.gui;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * {@code JCheckBox} を使ってテーブルのセルを編集するための {@code TableCellEditor} 実装クラス。
 *
 */
public class CheckBoxTableCellEditor extends AbstractCellEditor implements TableCellEditor {
	/**
	 * @serial
	 */
  private JCheckBox checkBox;

  /**
   * チェック状態が変わったときに編集を終了する {@code ItemListener}
   */
  private final ItemListener itemListener = new ItemListener() {
    // Commits as soon as the box toggles, so one click both changes and stores the value.
    public void itemStateChanged(ItemEvent e) {
      fireEditingStopped();
    }
  };

  public CheckBoxTableCellEditor() {
    this(new JCheckBox());
  }

  /**
   * {@code JCheckBox} を使う {@code TableCellEditor} を作成するコンストラクタ。
   *
   * @param checkBox {@code JCheckBox} オブジェクト
   */
  public CheckBoxTableCellEditor(JCheckBox checkBox) {
    this.checkBox = checkBox;
  }

  /**
   * 編集に使う {@code JCheckBox} を返す。
   *
   * @return {@code JCheckBox} オブジェクト
   */
  public JCheckBox getCheckBox() {
    return checkBox;
  }

  /**
   * チェックボックスの選択状態を返す。<br>
   * @see #getCheckBox()
   * @return 編集されているセルの値
   */
  public Object getCellEditorValue() {
    // Always a Boolean, whatever type the cell held before.
    return checkBox.isSelected();
  }

  /**
   * {@inheritDoc} 常に {@code true} を返す。
   */
  public boolean shouldSelectCell(EventObject anEvent) {
    return true;
  }

  /**
   * {@inheritDoc}
   */
  public boolean stopCellEditing() {
    // The listener is added again on every edit start, so it must be removed here. Otherwise
    // copies pile up and later toggles end edits that are no longer active.
    checkBox.getModel().removeItemListener(itemListener);
    return super.stopCellEditing();
  }

  /**
   * {@inheritDoc}
   */
  public void cancelCellEditing() {
    checkBox.getModel().removeItemListener(itemListener);
    super.cancelCellEditing();
  }

  /**
   * {@inheritDoc} <br>
   */
  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
    // A null or non-Boolean value leaves the box in its previous state.
    if (value instanceof Boolean) {
      boolean b = (Boolean)value;
      checkBox.setSelected(b);
    }

    // チェック状態の変更で編集を終了する
    checkBox.getModel().addItemListener(itemListener);

    // クリック領域を塗りつぶす
    checkBox.setContentAreaFilled(true);

    return checkBox;
  }
}
