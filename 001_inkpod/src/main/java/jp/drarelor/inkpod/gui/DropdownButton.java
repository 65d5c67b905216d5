/*
 * A button that shows and hides a popup window around a component set by the caller. The window is
 * built on first use, parented to the button's top-level window. It hides when it loses focus,
 * unless the flag or the overridable hook says otherwise, and it hides when Escape is pressed
 * inside the component. Replacing the component moves the Escape binding from the old component to
 * the new one and disposes the window, so the next show builds a fresh window. Replacement is
 * refused while the popup is visible.
 */
package jp.drarelor.inkpod.gui;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * 
 * ボタンをクリックするとポップアップメニューが表示されるボタンです。
 *
 * @param <C>ポップアップメニューの型.
 * 
 * @see JComboBox
 * 
 * 
 */
public class DropdownButton<C extends JComponent> extends JButton {

  /**
   * 使用するポップアップウィンドウ.
   */
  private PopupWindow window = null;

  /**
   * ポップアップメニューとなるコンポーネント.
   */
  private C popupComponent;

  /**
   * 
   * フォーカス外れをウィンドウ側に伝えるかのフラグ.
   */
  private boolean ignoreFocusLost = false;

  /**
   * 
   * ESC を受け取った時, ポップアップを消すためのアクション.
   */
  private final Action hideAction = new AbstractAction() {

    @Override
    public void actionPerformed(ActionEvent e) {
      // setPopupComponent binds this action to Escape in the popup component under the
      // "hide-popup-window" key.
      hidePopup();
    }

  };

  /**
   * 
   * ポップアップから外れたことを通知するリスナ.
   */
  private final WindowFocusListener popupWindowFocusListener = new WindowFocusListener() {

    @Override
    public void windowLostFocus(WindowEvent e) {
      // Both the flag and the hook must allow the hide; a subclass can override the hook to keep
      // the popup open for chosen focus changes.
      if (!ignoreFocusLost && !ignorePopupWindowFocusLostEvent(e)) {
        hidePopup();
      }
    }

    @Override
    public void windowGainedFocus(WindowEvent e) {
    }

  };

  /**
   * 
   * コンストラクタ.
   */
  public DropdownButton() {

    // ボタンを押すとイベントが呼ばれるようになる
    addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        // Each click on the button flips the popup between shown and hidden.
        togglePopup();
      }

    });
  }

  /**
   * 
   * フォーカス外れをウィンドウ側に伝えるかのフラグをセットします.
   * 
   * @param ignoreFocusLost フォーカス外れをウィンドウ側に伝えるかのフラグ.
   */
  public void setIgnoreFocusLost(boolean ignoreFocusLost) {
    // true keeps the popup open when its window loses focus; Escape and the button still hide it.
    this.ignoreFocusLost = ignoreFocusLost;
  }

  /**
   * 
   * フォーカス外れをウィンドウ側に伝えるかのフラグを取得します.
   * 
   * @return フォーカス外れをウィンドウ側に伝えるかのフラグ.
   */
  public boolean isIgnoreFocusLost() {
    return this.ignoreFocusLost;
  }

  /**
   * 
   * フォーカスが外れたことをウィンドウに伝えるかを司ります.
   * 
   * @param event フォーカスが外れたときのイベント.
   * @return イベントを無視する場合は true.
   */
  protected boolean ignorePopupWindowFocusLostEvent(WindowEvent event) {
    // By default every focus loss is passed on, so the popup hides.
    return false;
  }

  /**
   * ポップアップコンポーネントを登録します.
   * 
   * @param popupComponent ポップアップコンポーネント.
   */
  public void setPopupComponent(C popupComponent) {

    if (this.window != null && this.window.isVisible()) {
      // The visible window still holds the old component, so a swap now is rejected with an
      // exception.
      throw new IllegalStateException("popup window is visible");
    }

    // すでにコンポーネントがセットされている場合
    if (this.popupComponent != null) {

      // アクションとキーのマップを取得
      ActionMap actionMap = this.popupComponent.getActionMap();
      // This map works while the component or any child of it has focus, so Escape reaches the
      // action from inside the component.
      InputMap inputMap = this.popupComponent.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      // ESC キーの割当を削除
      inputMap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
      // ウィンドウを消すアクションを削除
      actionMap.remove("hide-popup-window");
    }

    this.popupComponent = popupComponent;

    // ポップアップコンポーネントがある場合
    if (popupComponent != null) {

      // アクションとキーのマップを取得
      ActionMap actionMap = popupComponent.getActionMap();
      InputMap inputMap = popupComponent.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      // ESC キーの割当を追加
      inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "hide-popup-window");
      // ウィンドウを消すアクションを追加
      actionMap.put("hide-popup-window", hideAction);
    }

    // ポップアップウィンドウの破棄
    if (this.window != null) {
      // Clearing the field makes getPopupWindow build a new window around the new component on its
      // next call.
      this.window.dispose();
      this.window = null;
    }
  }

  /**
   * ポップアップコンポーネントを取得します.
   * 
   * @return ポップアップコンポーネント.
   */
  public C getPopupComponent() {
    return this.popupComponent;
  }

  /**
   * 利用しているウィンドウを返す(まだ未生成だったら生成).
   * 
   * @return 利用しているウィンドウ.
   */
  public PopupWindow getPopupWindow() {
    // まだ生成されていない場合
    if (this.window == null) {
      // ウィンドウを新しく生成し
      this.window = createPopupWindow();
      // フォーカスを監視する
      this.window.addWindowFocusListener(this.popupWindowFocusListener);
    }

    // The focus listener is added once, when the window is created.
    return this.window;
  }

  /**
   * ポップアップウィンドウを生成します.
   * 
   * @return ポップアップウィンドウ.
   */
  protected PopupWindow createPopupWindow() {
    // 最上位のウィンドウを取得
    Container container = getTopLevelAncestor();
    // The button must already sit inside a Window; otherwise an Error is thrown.
    if (container instanceof Window) {
      // 生成して返す
      return new PopupWindow((Window) container, this, this.popupComponent);
    } else {
      throw new Error("internal error");
    }
  }

  /**
   * ポップアップウィンドウの表示を切り替えます.
   */
  public void togglePopup() {
    // ポップアップウィンドウが出ている場合
    if (getPopupWindow().isVisible()) {
      // 不可視にする
      hidePopup();
    } else {
      // 可視にする
      showPopup();
    }
  }

  /**
   * ポップアップウィンドウを表示します.
   */
  public void showPopup() {
    // This call may create the window.
    PopupWindow window = getPopupWindow();
    // すでに表示されている場合はスルー
    if (window.isVisible())
      return;

    // PopupWindow.showPopup places the window under the button, sizes it and gives focus to the
    // component.
    window.showPopup();
  }

  /**
   * ポップアップウィンドウを非表示にします.
   */
  public void hidePopup() {
    // The call goes through getPopupWindow, so even hiding creates the window if none exists yet.
    getPopupWindow().setVisible(false);
  }
}
