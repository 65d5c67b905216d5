/*
 * A seven-column text field that reads and writes colors as six hex digits with an optional
 * leading '#'. getColor and isValidValue use the same whole-text pattern, so getColor returns null
 * exactly when isValidValue is false. format always writes '#' and lowercase digits.
 */
package jp.drarelor.inkpod.gui;

import java.awt.Color;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTextField;

/**
 * 色を#XXXXXX形式で入力するテキストフィールド。
 *
 */
public class ColorFormatTextField extends JTextField {
  /** 色フォーマット正規表現パターン */
  private static final Pattern COLOR_FORMAT_PATTERN = Pattern.compile("#?([0-9a-fA-F]{6})");

  /** 16進表記の 0-F */
  private static final char[] HEX_CHAR =
    {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

  /**
   * コンストラクタ。色の入力を支援する。<br>
   * 表記は16進数（#XXXXXX）で入力された場合Colorを返し、不正値の場合nullとなる。
   */
  public ColorFormatTextField() {
    super(7);
  }

  /**
   * 直接色を設定したい場合に利用するコンストラクタ<br>
   * @param color 色
   */
  public ColorFormatTextField(Color color) {
    this();
    setColor(color);
  }

  /**
   * 表記の色テキストを設定する
   */
  public void setColor(Color color) {
    setText(format(color));
  }

  /**
   * 入力された16進表記の色を返す<br>
   * 不正値の場合はnullを返す。
   */
  public Color getColor() {
    Matcher m = COLOR_FORMAT_PATTERN.matcher(getText());
    if (m.matches()) {
      String hexrgb = m.group(1);
      // Six hex digits always fit in an int. Color(int) makes an opaque color.
      int rgb = Integer.parseInt(hexrgb, 16);
      return new Color(rgb);
    }
    return null;
  }

  /**
   * 正しい入力値状態かを返す。
   * @return 正しい入力ならtrue、そうでなければfalse
   */
  public boolean isValidValue() {
    String value = getText();
    Matcher m = COLOR_FORMAT_PATTERN.matcher(value);
    return m.matches();
  }

  /**
   * 色を#XXXXXX形式でフォーマットした文字列を作成する
   * 
   * @param color 色
   * 
   * @return フォーマット済の色を表す文字列
   */
  public static String format(Color color) {
    StringBuilder sb = new StringBuilder(7);
    sb.append("#");
    // Takes one nibble at a time from bits 20..23 down to bits 0..3. For example, 0xff1a2b3c
    // yields 1, a, 2, b, 3, c, giving "#1a2b3c"; the alpha bits are never read.
    int mask = 0x00f00000;
    int shift = 20;
    int rgb = color.getRGB();
    for (int i = 0; i < 6; i++) {
      sb.append(HEX_CHAR[(rgb & mask) >> shift]);
      mask >>= 4;
      shift -= 4;
    }
    return sb.toString();
  }
}
