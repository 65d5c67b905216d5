/*
 * A dropdown button that shows a color as its hex text and background, and opens a
 * ColorChooserPanel in a popup. The panel is created with the first popup window and seeded with
 * the current color. An action from the panel copies its color into the button and hides the
 * popup. While the popup is visible, the panel gets the shared RecentColorPickerModel; it is
 * cleared again when the popup hides. Every color change fires a "selectedColor" property change.
 */
package jp.drarelor.inkpod.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.Action;

public class ColorChooserDropdownButton extends DropdownButton<ColorChooserPanel> {
  /**
   * Stays null until setSelectedColor is called; createPopupWindow seeds a new panel with it.
   */
  private Color selectedColor;

  /**
   * Runs when the panel fires an action and copies the panel's color into the button.
   */
  private final ActionListener actionListener = new ActionListener() {
    @Override
    public void actionPerformed(ActionEvent e) {
      setSelectedColor(getPopupComponent().getSelectedColor());
      hidePopup();
    }
  };

  public ColorChooserDropdownButton() {
    setOpaque(true);
    setToolTipText(null);
    setBorderPainted(false);
  }

  public ColorChooserDropdownButton(Action action) {
    this();
    configurePropertiesFromAction(action);
  }

  /**
   * Moves the action listener from the old panel to the new one, so a replaced panel no longer
   * changes the button.
   */
  @Override
  public void setPopupComponent(ColorChooserPanel panel) {
    if (getPopupComponent() != null) {
      getPopupComponent().removeActionListener(actionListener);
    }
    super.setPopupComponent(panel);
    if (panel != null) {
      panel.addActionListener(actionListener);
    }
  }

  @Override
  protected PopupWindow createPopupWindow() {
    // Creates the default panel on demand. Each window built here gets the visibility listener,
    // which disposePopupWindow removes.
    if (getPopupComponent() == null) {
      setPopupComponent(ColorChooserPanel.createDefaultPanel());
      getPopupComponent().setSelectedColor(selectedColor);
    }
    PopupWindow window = super.createPopupWindow();
    window.addPopupWindowListener(popupWindowListener);
    return window;
  }

  private final PopupWindowListener popupWindowListener = new PopupWindowListener() {
    /* (非 Javadoc)
     * @see jp.drarelor.inkpod.gui.PopupWindowListener#popupWindowBecomeVisible(jp.drarelor.inkpod.gui.PopupWindowEvent)
     */
    @Override
    public void popupWindowBecomeVisible(PopupWindowEvent event) {
      getPopupComponent().setRecentColorPickerModel(RecentColorPickerModel.getInstance());
    }

    /* (非 Javadoc)
     * @see jp.drarelor.inkpod.gui.PopupWindowListener#popupWindowBecomeInvisible(jp.drarelor.inkpod.gui.PopupWindowEvent)
     */
    @Override
    public void popupWindowBecomeInvisible(PopupWindowEvent event) {
      getPopupComponent().setRecentColorPickerModel(null);
    }
  };

  @Override
  protected boolean ignorePopupWindowFocusLostEvent(WindowEvent event) {
    // 親ウィンドウ（ダイアログまたはフレーム）、またはポップアップウィンドウ
    // に関連するフォーカスロストイベントである場合はtrueを返す。
    Window oppositeWindow = event.getOppositeWindow();
    if (oppositeWindow == null) {
      return false;
    }
    Window oppositeOwnerWindow = oppositeWindow.getOwner();
    Window frameOrDialog = getFrameOrDialogForComponent(this);
    if (!(oppositeOwnerWindow == frameOrDialog || oppositeOwnerWindow == getPopupWindow())) {
      return false;
    }
    return true;
  }

  /**
   * 指定したコンポーネントを含むフレームまたはダイアログを返す。
   * 
   * @param parentComponent コンポーネント
   * 
   * @return フレームまたはダイアログ
   */
  private static Window getFrameOrDialogForComponent(Component parentComponent) {
    // Walks up the parent chain until it reaches a Frame or a Dialog.
    if (parentComponent instanceof Frame || parentComponent instanceof Dialog) {
      return (Window)parentComponent;
    }
    return getFrameOrDialogForComponent(parentComponent.getParent());
  }

  /**
   * 選択されている色を返す。
   * 
   * @return 色
   */
  public Color getSelectedColor() {
    return selectedColor;
  }

  /**
   * 選択されている色を設定する。
   * 
   * @param selectedColor 色
   */
  public void setSelectedColor(Color selectedColor) {
    Color oldValue = getSelectedColor();
    this.selectedColor = selectedColor;
    if (getPopupComponent() != null) {
      getPopupComponent().setSelectedColor(selectedColor);
    }
    // The text and background both show the color. At a grayscale value below 128 the text turns
    // white, otherwise black, so it stays readable.
    setText(ColorFormatTextField.format(selectedColor));
    setBackground(selectedColor);

    // GSが128未満であれば文字列は白色にする
    if (ColorUtil.toGrayScale(selectedColor) < 128) {
      setForeground(Color.WHITE);
    } else {
      setForeground(Color.BLACK);
    }
    firePropertyChange("selectedColor", oldValue, selectedColor);
  }

  /**
   * ポップアップウィンドウを破棄する。
   */
  @Override
  protected void disposePopupWindow() {
    // Detaches the visibility listener from an existing window before the superclass disposes of
    // it.
    PopupWindow window = getPopupWindow(false);
    if (window != null) {
      window.removePopupWindowListener(popupWindowListener);
    }
    super.disposePopupWindow();
  }
}
