/*
 * Builds a combo box from a display component and a popup component supplied by subclass
 * factories, laid out beside an arrow button that toggles a lazily created popup window.
 * setSelectedItem stores the value, pushes it into the display component and fires a
 * "selectedItem" property change. The popup hides when focus leaves it for a component outside it,
 * unless ignoreFocusLost is set, or when Escape is released. fireActionEvent delivers events
 * carrying actionCommand to action listeners.
 */
package jp.drarelor.inkpod.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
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

/**
 * 自由にカスタマイズ可能なコンボボックス
 * @param <C> メインの表示コンポーネント 
 * @param <PopupComponent> ポップアップ表示用のコンポーネント
 * @param <V> 選択された値の型
 */
public abstract class CustomizableComboBox<C extends ComboBoxComponent, PopupComponent extends JComponent, V> 
    extends JPanel {

    /** フォーカス喪失時にポップアップを閉じないならば真 */
    private boolean ignoreFocusLost = false;

    /** メインの表示コンポーネント */
    private C component;
    /** ポップアップ表示用のWindow */
    private PopupWindow window;
    /**
     * Created once in the constructor and handed to the popup window when that window is first
     * built.
     */
    private PopupComponent popupComponent;
    /** 選択用のボタン */
    private ArrowButton arrowButton;

    /** 選択された値 */
    private V selectedItem;
    /** イベントリスナ */
    private EventListenerList listenerList = new EventListenerList();
    /** アクションのコマンド名 */
    private String actionCommand = "pushableListComboBoxChanged";

    // ポップアップのフォーカス喪失の処理
    private final FocusListener hideFocusListener = new FocusAdapter() {
        @Override
        public void focusLost(FocusEvent e) {
            // Walks up the parent chain of the component gaining focus; reaching popupComponent
            // means focus stayed inside the popup. A null opposite component, as when focus moves
            // to another application, ends the walk at null and hides the popup.
            Component oppositeComponent = e.getOppositeComponent();
            while (oppositeComponent != null && oppositeComponent != popupComponent) {
                oppositeComponent = oppositeComponent.getParent();
            }
            if (oppositeComponent != popupComponent && !ignoreFocusLost) {
                hidePopup();
            }
        }
    };

    public CustomizableComboBox() {
        setBackground(UIManager.getColor("ComboBox.background"));

        // Both factory methods run here, inside the superclass constructor, so subclass overrides
        // execute before the subclass's own fields are initialized.
        popupComponent = createPopupComponent();
        popupComponent.addFocusListener(hideFocusListener);
        // Escape closes the popup even when ignoreFocusLost is set.
        popupComponent.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    hidePopup();
                }
            }
        });

        // 属性値の変化を検出．
        addPropertyChangeListener("selectedItem", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                component.setItem(getSelectedItem());
            }
        });

        arrowButton = new ArrowButton();
        arrowButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                togglePopup();
            }
        });

        component = createComponent();
        // Mac以外では余白の枠をつける
        if (!EnvironmentUtils.isMac()) {
            component.getComponent().setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 1));
        }

        // The display takes the combo background from UIManager and the panel foreground so it
        // blends with the panel.
        component.getComponent().setBackground(getBackground());
        component.getComponent().setForeground(getForeground());
        
        // レイアウト
        setLayout(new GridBagLayout());

        // Column 0 holds the display with weightx 1 and fill BOTH, so it takes all extra space;
        // column 1 holds the arrow button with weightx 0 and vertical fill, so it keeps its width
        // and spans the row height.
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.weightx = 1.0;
        gc.weighty = 1.0;
        gc.fill = GridBagConstraints.BOTH;
        gc.insets = new Insets(0, 0, 0, 0);

        add(component.getComponent(), gc);

        gc = new GridBagConstraints();
        gc.gridx = 1;
        gc.gridy = 0;
        gc.weightx = 0.0;
        gc.weighty = 1.0;
        gc.fill = GridBagConstraints.VERTICAL;
        gc.insets = new Insets(0, 0, 0, 0);

        add(arrowButton, gc);
        
        // フォント
        Font font = getFont();
        if (font != null) {
            // A 12-point font goes to the display and the popup only; the arrow button keeps its
            // own font.
            font = font.deriveFont(12.0f);
            getComponent().getComponent().setFont(font);
            getPopupComponent().setFont(font);
        }

        // サイズの設定
        Dimension size1 = component.getComponent().getPreferredSize();
        Dimension size2 = arrowButton.getPreferredSize();
        // Width is the sum and height the larger of the two preferred sizes; a 100x20 display with
        // an 18x22 button gives 118x22.
        setSize(new Dimension(size1.width + size2.width, Math.max(size1.height, size2.height)));
    }

    public CustomizableComboBox(Action action) {
        this();

        // The cast throws ClassCastException if the action's command value is not a String, and
        // the command becomes null if none is set.
        actionCommand = (String) action.getValue(Action.ACTION_COMMAND_KEY);
        addActionListener(action);
    }

    protected abstract PopupComponent createPopupComponent();

    protected abstract C createComponent();
    
    public void addActionListener(ActionListener l) {
        listenerList.add(ActionListener.class, l);
    }

    public void removeActionListener(ActionListener l) {
        listenerList.remove(ActionListener.class, l);
    }
    
    protected void fireActionEvent() {
        // The command is the default string unless the Action constructor replaced it.
        ActionEvent event = new ActionEvent(this, 0, actionCommand);
        ActionListener[] listeners = listenerList.getListeners(ActionListener.class);
        for (ActionListener l : listeners) {
            l.actionPerformed(event);
        }
    }

    public C getComponent() {
        return component;
    }

    public ArrowButton getArrowButton() {
        return arrowButton;
    }

    public V getSelectedItem() {
        return selectedItem;
    }

    public void setIgnoreFocusLost(boolean ignoreFocusLost) {
        this.ignoreFocusLost = ignoreFocusLost;
    }

    public boolean isIgnoreFocusLost() {
        return ignoreFocusLost;
    }
    
    public void setSelectedItem(V selectedItem) {
        V oldValue = this.selectedItem;
        this.selectedItem = selectedItem;
        component.setItem(selectedItem);

        // firePropertyChange sends nothing when old and new values are equal and non-null, so
        // setting the same item twice notifies once.
        firePropertyChange("selectedItem", oldValue, selectedItem);
    }

    public PopupComponent getPopupComponent() {
        return popupComponent;
    }

    public PopupWindow getPopupWindow() {
        // The window is built once and reused, with the window ancestor found at the first call,
        // which is null if the combo is not yet in a window.
        if (window == null) {
            window = createPopupWindow(popupComponent);
        }

        return window;
    }

    public void togglePopup() {
        PopupWindow window = getPopupWindow();
        if (window.isVisible()) {
            hidePopup();
        } else {
            showPopup();
        }
    }

    public void showPopup() {
        PopupWindow window = getPopupWindow();
        if (window.isVisible()) {
            // 表示済み
            return;
        }

        window.showPopup();
    }

    public void hidePopup() {
        // Calling this before any popup exists builds the window only to hide it.
        getPopupWindow().setVisible(false);
    }
    
    protected PopupWindow createPopupWindow(PopupComponent list) {
        Window window = SwingUtilities.getWindowAncestor(this);
        return new PopupWindow(window, this, list);        
    }
}
