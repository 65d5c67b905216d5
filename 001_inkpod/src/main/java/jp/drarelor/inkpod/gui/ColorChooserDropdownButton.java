/*
 * A dropdown button whose popup is a ColorChooserPanel and whose face shows the chosen colour as
 * its background, with its hex code as text. When the panel fires its action, actionListener
 * copies the panel's colour into the button through setSelectedColor and then hides the popup.
 * setSelectedColor updates the panel, the text and both colours, and fires a selectedColor
 * property change. setPopupComponent moves the listener from the old panel to the new one, and the
 * popup window attaches the shared recent-colour model only while it is visible.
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

/**
 * 色選択用コンポーネントをポップアップ表示するボタンです。
 *
 */
public class ColorChooserDropdownButton extends DropdownButton<ColorChooserPanel>{
    private Color selectedColor;

    /**
     * A single instance is kept so it can be detached from a replaced panel; otherwise the old
     * panel would still drive this button.
     */
    private final ActionListener actionListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            setSelectedColor(getPopupComponent().getSelectedColor());

            hidePopup();
        }
    };

    /**
     * 色選択ボタンを生成します。
     */
    public ColorChooserDropdownButton() {
        super();
        this.setOpaque(true);
        this.setToolTipText(null);
        this.setBorderPainted(false);
        // Goes through the overridden setPopupComponent, so the default panel already carries
        // actionListener.
        setPopupComponent(ColorChooserPanel.createDefaultPanel());
    }

    /**
     * アクションに応じたプロパティで色選択ボタンを生成します。
     *
     * @param action アクション
     */
    public ColorChooserDropdownButton(Action action) {
        this();
        configurePropertiesFromAction(action);
    }

    /**
     * ポップアップコンポーネントを設定します。
     *
     * @param comp コンポーネント
     */
    @Override
    public void setPopupComponent(ColorChooserPanel comp) {
        if (getPopupComponent() != null) {
            getPopupComponent().removeActionListener(actionListener);
        }

        super.setPopupComponent(comp);

        if (comp != null) {
            comp.addActionListener(actionListener);
        }
    }

    @Override
    protected PopupWindow createPopupWindow() {
        PopupWindow popupWindow = super.createPopupWindow();
        popupWindow.addPopupWindowListener(new PopupWindowListener(){
            @Override
            public void popupWindowBecomeVisible(PopupWindowEvent e) {
                // Attached on show and detached on hide, so the panel follows the shared
                // recent-colour model only while it is open.
                getPopupComponent().setRecentColorPickerModel(RecentColorPickerModel.getInstance());
            }

            @Override
            public void popupWindowBecomeInvisible(PopupWindowEvent e) {
                getPopupComponent().setRecentColorPickerModel(null);
            }
        });
        return popupWindow;
    }

    /**
     * Keeps the popup open when focus moves to a window owned by this button's Frame or Dialog, or
     * by the popup window itself, for instance the colour dialog opened from the panel; a null
     * opposite window lets it close.
     */
    @Override
    protected boolean ignorePopupWindowFocusLostEvent(WindowEvent e) {
        Window oppositeWindow = e.getOppositeWindow();
        if (oppositeWindow == null)
            return false;

        // ポップアップしているウィンドウ、
        // ダイアログのウィンドウ、で検索
        Window oppositeOwnerWindow = oppositeWindow.getOwner();
        Window frameOrDialog = getFrameOrDialogForComponent(this);
        if (oppositeOwnerWindow == frameOrDialog
                || oppositeOwnerWindow == getPopupWindow()) {
            return true;
        }
        return false;
    }

    /**
     * Walks up the parent chain until it reaches a Frame or Dialog, the window compared against
     * the opposite window's owner.
     */
    private static Window getFrameOrDialogForComponent(Component parentComponent) {
        if (!(parentComponent instanceof Frame
                || parentComponent instanceof Dialog)) {
            return getFrameOrDialogForComponent(parentComponent.getParent());
        }
        return (Window)parentComponent;
    }

    /**
     * 選択中の色を返します。
     * <p>ボタンが押される前のデフォルトの色選択状態は{@code null}です。
     *
     * @return 選択中の色
     */
    public Color getSelectedColor() {
        return selectedColor;
    }

    /**
     * 選択中の色を設定します。
     * @param selectedColor 色選択状態
     */
    public void setSelectedColor(Color selectedColor) {
        Color oldValue = getSelectedColor();
        this.selectedColor = selectedColor;
        getPopupComponent().setSelectedColor(selectedColor);

        // Masking with 0x00ffffff drops the alpha byte so the text is always six hex digits; for
        // example, opaque red has getRGB() 0xffff0000, which masks to 0xff0000 and is shown as
        // #ff0000.
        String hexstr = String.format("#%06x", selectedColor.getRGB() & 0x00ffffff);

        setText(hexstr);
        setBackground(selectedColor);

        // Text is white on dark colours (grey value below 128) and black otherwise, so it stays
        // readable on the background.
        if (ColorUtil.toGrayScale(selectedColor) < 128) {
            setForeground(Color.WHITE);
        } else {
            setForeground(Color.BLACK);
        }

        // Fired last, after the panel and face are updated, so listeners see a consistent button.
        firePropertyChange("selectedColor", oldValue, selectedColor);
    }
}
