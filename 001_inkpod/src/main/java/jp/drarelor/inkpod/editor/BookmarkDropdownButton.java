/*
 * Dropdown toolbar button whose popup is a bookmark list; the list gets the action's small icon,
 * so every row shows the same icon as the button.
 */
package jp.drarelor.inkpod.editor;

import javax.swing.Action;
import javax.swing.Icon;

import jp.drarelor.inkpod.gui.DropdownListButton;
import jp.drarelor.inkpod.model.map.BookmarkItem;

/**
 * ブックマークのドロップダウンボタン
 */
public class BookmarkDropdownButton extends DropdownListButton<BookmarkItem, BookmarkDropdownList> {
    /**
     * コンストラクタ
     * 
     * @param action 動作定義
     */
    public BookmarkDropdownButton(Action action) {
        super(action);

        setBorderPainted(false);

        // The cast expects the action's SMALL_ICON value to be an Icon or null.
        setPopupComponent(new BookmarkDropdownList(this,
                (Icon)action.getValue(Action.SMALL_ICON)));
    }

    public BookmarkDropdownList getList() {
        return getPopupComponent();
    }
}
