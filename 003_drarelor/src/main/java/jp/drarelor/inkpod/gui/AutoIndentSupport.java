/*
 * Replaces the selection in a text component with a line break followed by the run of leading
 * spaces of the line where the selection starts.
 */
package jp.drarelor.inkpod.gui;

import javax.swing.text.JTextComponent;

/**
 * テキスト入力時に自動でインデントを挿入する。
 *
 */
public class AutoIndentSupport {
  private JTextComponent textComponent;

  /**
   * コンストラクタ。
   * @param textComponent インデントする対象のテキスト
   */
  public AutoIndentSupport(JTextComponent textComponent) {
    this.textComponent = textComponent;
  }

  public void insertNewLlineAndIndention() {
    int selectionStart = textComponent.getSelectionStart();
    String text = textComponent.getText();
    char []chars = text.toCharArray();
    int index;

    // 直前の行の頭位置を取得
    for (index = selectionStart - 1; index >= 0; index--) {
      if (chars[index] == '\n' || chars[index] == '\r') {
        break;
      }
    }
    if (index < 0) {
      index = 0;
    } else {
      index++;
    }
    int start = index;

    // 空白をカウント
    for (; index < chars.length; index++) {
      if (chars[index] != ' ') {
        break;
      }
    }

    StringBuilder insert = new StringBuilder();
    insert.append("\n");
    insert.append(chars, start, index - start);
    textComponent.replaceSelection(insert.toString());
  }
}
