/*
 * Builds a combo-box-like panel from a main component supplied by a subclass, plus a drop-down
 * component that is shown in a PopupWindow and created only when first needed. The arrow button
 * toggles the popup. The popup hides when Escape is released in the drop-down component, or when
 * its window loses focus unless ignoreFocusLost is set. setSelectedItem stores the value, pushes
 * it into the main component and fires a "selectedItem" property change, whose listener pushes it
 * again. The popup component and window are kept until dispose(), which drops both so that the
 * next request builds them afresh.
 */
package jp.drarelor.inkpod.gui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.EventListenerList;

import jp.drarelor.inkpod.util.EnvironmentUtils;
import jp.drarelor.widget.DisposableComponent;

/**
 * ドロップダウン型コンボボックスです。
 * ドロップダウンの内容、メインコンポーネントは必要に応じてカスタマイズ可能です。
 */
public abstract class CustomizableComboBox<C extends ComboBoxComponent, PopupComponent extends JComponent, V>
        extends JPanel implements DisposableComponent {
    /**
     * While true, the popup window's focus-loss listener leaves the popup open; the flag is read
     * on every windowLostFocus, so it can be switched on just around a focus change.
     */
    private boolean ignoreFocusLost = false; // ポップアップウィンドウのフォーカス喪失を無視

    private C component; // メインコンポーネント
    /**
     * Null until the first getPopupWindow(true) and again after dispose(); its owner window is
     * fixed when it is created.
     */
    private PopupWindow window; // ポップアップウィンドウ
    private PopupComponent popupComponent; // ドロップダウンコンポーネント
    private ArrowButton arrowButton; // 右矢印ボタン
    private V selectedItem; // 選択された値
    /**
     * Used as the command of every event from fireActionEvent(); the Action constructor replaces
     * it with that action's ACTION_COMMAND_KEY value.
     */
    private String actionCommand = "pushableListComboBoxChanged"; // アクションコマンド

    private EventListenerList listenerList = new EventListenerList();

    /**
     * 引数なしコンストラクタ
     */
    public CustomizableComboBox() {
        setBackground(UIManager.getColor("ComboBox.background"));
        // 値の変更通知を受け取るリスナを追加する
        addPropertyChangeListener("selectedItem", new PropertyChangeListener() {
            // Reacts to the "selectedItem" event from setSelectedItem, which
            // Component.firePropertyChange skips when the old and new values are equal and
            // non-null.
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // メインコンポーネントに選択された値を設定する
                component.setItem(getSelectedItem());
            }
        });

        // 右向き矢印ボタンを作成する
        arrowButton = new ArrowButton();
        arrowButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // 押された場合、ドロップダウンの表示・非表示を切り替える
                togglePopup();
            }
        });

        // メインコンポーネントを作成する
        component = createComponent();
        // The main component was just built by createComponent(), which runs inside this
        // constructor before any subclass field initializer or constructor body, so an override
        // cannot rely on subclass fields. On systems other than Mac it gets an empty border of 1,
        // 2, 1 and 1 pixels (top, left, bottom, right).
        if (!EnvironmentUtils.isMac()) {
            // マック以外の場合、マージンを設定する
            component.getComponent().setBorder(BorderFactory.createEmptyBorder(
                    1, 2, 1, 1));
        }
        component.getComponent().setBackground(getBackground());
        component.getComponent().setForeground(getForeground());

        // 自分のレイアウトをGridBagレイアウトに設定する
        setLayout(new GridBagLayout());
        // Column 0 holds the main component with weightx 1, so it takes all extra width; column 1
        // holds the arrow button with weightx 0, so it keeps its preferred width while filling the
        // height.
        GridBagConstraints gc = new GridBagConstraints();
        // メインコンポーネントを追加する
        gc.gridx = 0;
        gc.gridy = 0;
        gc.weightx = 1.0;
        gc.weighty = 1.0;
        gc.fill = GridBagConstraints.BOTH;
        gc.insets = new Insets(0, 0, 0, 0);
        add(component.getComponent(), gc);
        // 右向き矢印ボタンを追加する
        gc = new GridBagConstraints();
        gc.gridx = 1;
        gc.gridy = 0;
        gc.weightx = 0.0;
        gc.weighty = 1.0;
        gc.fill = GridBagConstraints.VERTICAL;
        gc.insets = new Insets(0, 0, 0, 0);
        add(arrowButton, gc);

        // メインコンポーネントのフォントを設定する
        Font font = getFont();
        // The main component takes the panel's font face at a fixed 12 points; when the panel has
        // no font, the main component keeps its own.
        if (font != null) {
            font = font.deriveFont(12f);
            getComponent().getComponent().setFont(font);
        }

        // 自分のサイズを設定する
        Dimension size1 = component.getComponent().getPreferredSize();
        // The initial size is the sum of the two preferred widths and the larger of the two
        // heights: a 100x20 component and a 16x22 button give 116x22. A parent's layout manager
        // may still resize the panel.
        Dimension size2 = arrowButton.getPreferredSize();
        setSize(new Dimension(size1.width + size2.width,
                Math.max(size1.height, size2.height)));
    }

    /**
     * アクションを引数とするコンストラクタ
     *
     * @param action 実行するアクション
     */
    public CustomizableComboBox(Action action) {
        this();
        actionCommand = (String) action.getValue(Action.ACTION_COMMAND_KEY);
        addActionListener(action);
    }

    /**
     * ポップアップウィンドウに表示するコンポーネントを作成する
     *
     * @return ポップアップウィンドウに表示するコンポーネント
     */
    abstract protected PopupComponent createPopupComponent();

    /**
     * コンボボックスのメインコンポーネントを作成する
     *
     * @return コンボボックスのメインコンポーネント
     */
    abstract protected C createComponent();

    public void addActionListener(ActionListener listener) {
        listenerList.add(ActionListener.class, listener);
    }

    public void removeActionListener(ActionListener listener) {
        listenerList.remove(ActionListener.class, listener);
    }

    protected void fireActionEvent() {
        ActionEvent event = new ActionEvent(this, 0, actionCommand);
        for (ActionListener l : listenerList.getListeners(ActionListener.class)) {
            l.actionPerformed(event);
        }
    }

    /**
     * 自身のコンポーネントを取得する
     *
     * @return 自身のコンポーネント
     */
    public C getComponent() {
        return component;
    }

    /**
     * 右向き矢印ボタンを取得する
     *
     * @return 右向き矢印ボタン
     */
    public ArrowButton getArrowButton() {
        return arrowButton;
    }

    /**
     * 選択されたアイテムを取得する
     *
     * @return 選択されたアイテム
     */
    public V getSelectedItem() {
        return selectedItem;
    }

    /**
     * ポップアップウィンドウ非表示イベントを無視する。これは標準のフォーカスイベントでウィンドウが消えてしまうのを回避する。
     *
     * @param ignoreFocusLost trueの間はフォーカス喪失を無視する
     */
    public void setIgnoreFocusLost(boolean ignoreFocusLost) {
        this.ignoreFocusLost = ignoreFocusLost;
    }

    /**
     * ポップアップウィンドウ非表示イベントを無視する場合trueとなる
     *
     * @return フォーカス喪失を無視する場合true
     */
    public boolean isIgnoreFocusLost() {
        return ignoreFocusLost;
    }

    /**
     * 選択されたアイテムを設定する
     *
     * @param selectedItem 選択されたアイテム
     */
    public void setSelectedItem(V selectedItem) {
        // The main component is updated directly as well as through the property listener, so it
        // receives the value even when old and new are equal and no property event fires.
        V oldValue = this.selectedItem;
        this.selectedItem = selectedItem;
        component.setItem(selectedItem);

        firePropertyChange("selectedItem", oldValue, selectedItem);
    }

    /**
     * ドロップダウンするコンポーネントを取得する
     *
     * @return ドロップダウンするコンポーネント
     */
    public PopupComponent getPopupComponent() {
        // Created on first request and again after dispose(); the Escape key listener and the
        // 12-point font are attached each time it is created.
        if (popupComponent == null) {
            popupComponent = createPopupComponent();
            // キーリスナを設定する
            popupComponent.addKeyListener(new KeyAdapter() {
                // Acts on key release rather than press, and only while this component has
                // keyboard focus, because KeyListener events go to the focused component.
                @Override
                public void keyReleased(KeyEvent e) {
                    // 退避キーが押されたかどうかを判断する
                    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        // ドロップダウンウィンドウを非表示にする
                        hidePopup();
                    }
                }
            });
            Font font = getFont();
            if (font != null) {
                font = font.deriveFont(12f);
                popupComponent.setFont(font);
            }
        }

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
        if (create && window == null) {
            window = createPopupWindow(getPopupComponent());
            window.addWindowFocusListener(popupWindowFocusListener);
        }

        return window;
    }

    /**
     * ドロップダウンの表示・非表示を切り替える
     */
    public void togglePopup() {
        PopupWindow window = getPopupWindow();
        if (window.isVisible()) {
            // ドロップダウンウィンドウを非表示にする
            hidePopup();
        } else {
            // ドロップダウンウィンドウを表示する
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
        // Goes through getPopupWindow(), so hiding before the popup was ever shown still builds
        // the window and its component.
        getPopupWindow().setVisible(false);
    }

    /**
     * ポップアップウィンドウを作成する
     * @param list ポップアップウィンドウに設定するコンポーネント
     * @return ポップアップウィンドウ
     */
    protected PopupWindow createPopupWindow(PopupComponent list) {
        // The owner is whichever window contains this panel at the first popup request; the window
        // is cached, so moving the panel later does not change the owner.
        Window window = SwingUtilities.getWindowAncestor(this);
        return new PopupWindow(window, this, list);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The arrow button mirrors the panel's enabled state, and a disabled JButton sends no
        // clicks to togglePopup().
        arrowButton.setEnabled(enabled);
    }

    @Override
    public void dispose() {
        // The focus listener is removed before the window is disposed. Both fields are then
        // cleared, so a later popup request builds a new component and window.
        if (window != null) {
            window.removeWindowFocusListener(popupWindowFocusListener);
            window.dispose();
            window = null;
        }
        popupComponent = null;
    }

    private final WindowFocusListener popupWindowFocusListener = new WindowFocusListener() {
        @Override
        public void windowLostFocus(WindowEvent e) {
            // Any loss of focus by the popup window, such as a click back on the owner frame,
            // hides it unless ignoreFocusLost is true.
            if (!ignoreFocusLost) {
                hidePopup();
            }
        }

        @Override
        public void windowGainedFocus(WindowEvent e) {
            // nothing to do
        }
    };
}
