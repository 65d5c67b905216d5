/*
 * Bookmark list shown inside a dropdown popup, with a right-click context menu and
 * click-off-to-deselect. A listener on the "model" property installs a cell renderer bound to the
 * map data whenever a BookmarkListModel is set, so the renderer follows the current map. While the
 * context menu is open, the owning dropdown button is told to ignore focus loss, which keeps the
 * dropdown open even though focus moves to the menu. The preferred width is clamped so the popup
 * stays a usable size.
 */
package jp.drarelor.inkpod.editor;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import jp.drarelor.inkpod.gui.DraggableList;
import jp.drarelor.inkpod.gui.DropdownButton;

/**
 * ブックマークアイテムリスト
 */
public class BookmarkDropdownList extends DraggableList {
    /** ボタン */
    private DropdownButton<BookmarkDropdownList> dropdownButton;

    /** コンテキストメニュー */
    private JPopupMenu contextMenu;
    /**
     * One shared instance, so setContextMenu can remove it from an old menu and add it to a new
     * one; opening the menu turns focus-loss suppression on, and closing or cancelling turns it
     * off again.
     */
    private PopupMenuListener popupMenuListener = new PopupMenuListener() {
        @Override
        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            inhibitPopupInvisible(true);
        }

        @Override
        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            inhibitPopupInvisible(false);
        }

        @Override
        public void popupMenuCanceled(PopupMenuEvent e) {
            inhibitPopupInvisible(false);
        }
    };

    /**
     * コンストラクタ
     * 
     * @param dropdownButton ボタン
     * @param icon ブックマークのアイコン
     */
    public BookmarkDropdownList(DropdownButton<BookmarkDropdownList> dropdownButton,
            Icon icon) {
        this.dropdownButton = dropdownButton;

        // Models of other types keep whatever renderer is already set.
        addPropertyChangeListener("model", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                ListModel model = getModel();
                if (model instanceof BookmarkListModel) {
                    setCellRenderer(new BookmarkItemListCellRenderer(
                            ((BookmarkListModel)model).getBookmarkEditModel().getModel().getDataModel(), icon));
                }
            }
        });

        addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                if (SwingUtilities.isRightMouseButton(e)) {
                    if (contextMenu != null) {
                        // An existing selection is kept when the click lands on one of its items;
                        // otherwise the item under the pointer is selected, so menu actions act on
                        // it.
                        int index = locationToIndex(e.getPoint());
                        if (!isSelectedIndex(index)) {
                            setSelectedIndex(index);
                        }
                        contextMenu.show(e.getComponent(), e.getX(), e.getY());
                    }
                }
            }

            public void mousePressed(MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e)) {
                    // セルの外を押した場合はセルの選択をなくす
                    int index = locationToIndex(e.getPoint());
                    if (index >= 0) {
                        // locationToIndex gives the nearest cell even for a point below the last
                        // row, so this bounds check tells a click on empty space from one on an
                        // item; an empty list gives -1 and is skipped.
                        Rectangle cell = getCellBounds(index, index);
                        if (!cell.contains(e.getPoint())) {
                            clearSelection();
                            // UIのイベント処理を止めるため
                            e.consume();
                        }
                    }
                }
            }
        });
    }

    /**
     * ポップアップパネルが閉じないようにするための設定
     */
    protected void inhibitPopupInvisible(boolean ignore) {
        dropdownButton.setIgnoreFocusLost(ignore);
    }

    /**
     * コンテキストメニューを設定する
     * 
     * @param contextMenu コンテキストメニュー
     */
    public void setContextMenu(JPopupMenu contextMenu) {
        // The listener is detached from the previous menu first, so an old menu no longer toggles
        // the button's focus handling; passing null just removes the menu.
        if (this.contextMenu != null) {
            this.contextMenu.removePopupMenuListener(popupMenuListener);
        }

        this.contextMenu = contextMenu;

        if (contextMenu != null) {
            contextMenu.addPopupMenuListener(popupMenuListener);
        }
    }

    public JPopupMenu getContextMenu() {
        return contextMenu;
    }

    @Override
    protected void itemDropped(int dropIndexStart, int dropIndexEnd) {
    }

    @Override
    public Dimension getPreferredSize() {
        // The size is copied so the object returned by super is not changed in place.
        Dimension preferredSize = new Dimension(super.getPreferredSize());
        // For example, an empty list reporting width 0 gets 100, a list whose rows want 400 pixels
        // is capped at 250, and narrower lists keep their width.
        if (getModel().getSize() == 0) {
            // 空リストの場合の最小幅
            if (preferredSize.width <= 0) {
                preferredSize.width = 100;
            }
        } else {
            preferredSize.width = Math.min(250, preferredSize.width);
        }
        return preferredSize;
    }
}
