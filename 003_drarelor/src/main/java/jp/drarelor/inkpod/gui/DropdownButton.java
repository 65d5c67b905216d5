/*
 * A button that toggles a PopupWindow holding a component supplied by the caller.
 * setPopupComponent moves an Escape key binding from the old component to the new one and disposes
 * any existing window, so the next show builds a window around the new component. The window hides
 * when it loses focus unless ignoreFocusLost is set or ignorePopupWindowFocusLostEvent returns
 * true for that event.
 */
package jp.drarelor.inkpod.gui;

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
import javax.swing.SwingUtilities;

import jp.drarelor.widget.DisposableComponent;

/**
 * ドロップダウンボタンです
 */
public class DropdownButton<C extends JComponent> extends JButton
        implements DisposableComponent {
    private PopupWindow window = null;
    private C popupComponent;
    private boolean ignoreFocusLost = false;

    /**
     * One shared instance is bound under the same action key in whichever component is current, so
     * it can be unbound by that name.
     */
    private final Action hideAction = new AbstractAction() {
        @Override
        public void actionPerformed(ActionEvent e) {
            hidePopup();
        }
    };

    /**
     * 引数なしコンストラクタ
     */
    public DropdownButton() {
        // アクションリスナを設定する：ボタンがクリックされた場合、
        // ポップアップウィンドウを表示・非表示にする
        addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                togglePopup();
            }
        });
    }

    /**
     * ポップアップウィンドウ非表示イベントを無視するかどうかを設定する。
     *
     * @param ignoreFocusLost 無視する場合true
     */
    public void setIgnoreFocusLost(boolean ignoreFocusLost) {
        this.ignoreFocusLost = ignoreFocusLost;
    }

    /**
     * ポップアップウィンドウ非表示イベントを無視する場合trueとなる
     *
     * @return 無視する場合true
     */
    public boolean isIgnoreFocusLost() {
        return ignoreFocusLost;
    }

    /**
     * ポップアップウィンドウがフォーカスを失った時に呼び出される
     * trueを返却すればポップアップウィンドウは非表示にならない。
     *
     * @param event WindowFocusListener#windowLostFocus(WindowEvent)のイベント
     * @return 本メソッドは常にfalseを返す
     */
    protected boolean ignorePopupWindowFocusLostEvent(WindowEvent event) {
        // Hook for subclasses: an override returning true keeps the popup open for the given
        // focus-loss event.
        return false;
    }

    /**
     * ポップアップするコンポーネントを設定する
     *
     * @param popupComponent ポップアップするコンポーネント
     */
    public void setPopupComponent(C popupComponent) {
        // Swapping is refused while the popup is on screen, because the visible window was built
        // around the old component.
        if (window != null && window.isVisible()) {
            throw new IllegalStateException("popup window is visible");
        }
        if (this.popupComponent != null) {
            ActionMap actionMap = this.popupComponent.getActionMap();
            // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT lets Escape act while focus is anywhere inside
            // the popup component, not only on the component itself.
            InputMap inputMap = this.popupComponent.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            inputMap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
            actionMap.remove("hide-popup-window");

        }
        this.popupComponent = popupComponent;
        if (popupComponent != null) {
            ActionMap actionMap = popupComponent.getActionMap();
            InputMap inputMap = popupComponent.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "hide-popup-window");
            actionMap.put("hide-popup-window", hideAction);
        }

        // The old window holds the old component, so it is disposed; getPopupWindow() builds a new
        // one when next needed.
        disposePopupWindow();
    }

    /**
     * ポップアップするコンポーネントを取得する
     *
     * @return ポップアップするコンポーネント
     */
    public C getPopupComponent() {
        return popupComponent;
    }

    /**
     * ポップアップウィンドウを取得する
     * ポップアップウィンドウが未作成の場合は作成する。
     * @return ポップアップウィンドウ
     */
    public PopupWindow getPopupWindow() {
        return getPopupWindow(true);
    }

    /**
     * ポップアップウィンドウを取得する
     * 作成しない場合、ポップアップウィンドウが未作成であればnullが返る点に注意
     * @param create trueの場合は作成されていない場合に作成する
     * @return ポップアップウィンドウ
     */
    public PopupWindow getPopupWindow(boolean create) {
        if (window == null && create) {
            window = createPopupWindow();
            // Each new window gets the focus listener once; disposePopupWindow removes it again.
            window.addWindowFocusListener(popupWindowFocusListener);
        }

        return window;
    }

    /**
     * ポップアップウィンドウを作成して返却する
     * @return ポップアップウィンドウ
     */
    protected PopupWindow createPopupWindow() {
        // The owner is the window containing the button when the popup is first requested after a
        // component change or dispose.
        Window window = SwingUtilities.getWindowAncestor(this);
        return new PopupWindow(window, this, popupComponent);
    }

    /**
     * ポップアップウィンドウを表示・非表示を切り替える
     */
    public void togglePopup() {
        if (getPopupWindow().isVisible()) {
            hidePopup();
        } else {
            showPopup();
        }
    }

    /**
     * ポップアップウィンドウを表示する
     */
    public void showPopup() {
        PopupWindow window = getPopupWindow();
        if (window.isVisible()) {
            return;
        }
        window.showPopup();
    }

    /**
     * ポップアップウィンドウを非表示にする
     */
    public void hidePopup() {
        // Goes through getPopupWindow(), so hiding before any show still creates the window.
        getPopupWindow().setVisible(false);
    }

    @Override
    public void dispose() {
        disposePopupWindow();
        // Clearing the component also removes its Escape binding; the disposePopupWindow call
        // inside finds no window left and does nothing.
        setPopupComponent(null);
    }

    protected void disposePopupWindow() {
        if (window != null) {
            window.removeWindowFocusListener(popupWindowFocusListener);
            window.dispose();
            window = null;
        }
    }

    private final WindowFocusListener popupWindowFocusListener = new WindowFocusListener() {
        @Override
        public void windowLostFocus(WindowEvent e) {
            // The focus loss hides the popup only when both the flag and the hook allow it.
            if (!ignoreFocusLost && !ignorePopupWindowFocusLostEvent(e)) {
                hidePopup();
            }
        }

        @Override
        public void windowGainedFocus(WindowEvent e) {
            // nothing to do
        }
    };
}
