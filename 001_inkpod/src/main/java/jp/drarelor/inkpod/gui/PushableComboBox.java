/*
 * Narrows CustomizableComboBox so its main component is a PushableComboBoxComponent that
 * subclasses build in createButton; createComponent delegates to it, and getButton returns
 * whatever getComponent holds.
 */
package jp.drarelor.inkpod.gui;

import javax.swing.Action;
import javax.swing.JComponent;

/** プッシュタイプの ComboBox */
public abstract class PushableComboBox<PopupComponent extends JComponent, V>
  extends CustomizableComboBox<PushableComboBoxComponent,PopupComponent,V> {

  /** デフォルトコンストラクタ */
  public PushableComboBox() {}

  /**
   * コンストラクタ
   *
   * @param action アクション
   */
  public PushableComboBox(final Action action) {
    super(action);
  }

  /**
   * Subclasses return the button that serves as the combo box face.
   */
  protected abstract PushableComboBoxComponent createButton();

  @Override
  protected PushableComboBoxComponent createComponent() {
    return createButton();
  }

  /**
   * ボタンコンポーネントを取得する。
   *
   * @return ボタンコンポーネント
   */
  public PushableComboBoxComponent getButton() {
    return getComponent();
  }

}
