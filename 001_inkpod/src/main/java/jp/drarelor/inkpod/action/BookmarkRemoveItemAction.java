/*
 * Removes the bookmark selected in the current tab's dropdown list through the map's bookmark edit
 * model. updateState enables the action only when a tab is selected and the list has a selected
 * item.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.MapEditorTab;
import jp.drarelor.inkpod.editor.BookmarkDropdownList;
import jp.drarelor.inkpod.model.map.BookmarkItem;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.widget.AbstractStatefulAction;

/**
 * ブックマークアイテム削除アクション.
 * 
 */
public class BookmarkRemoveItemAction extends AbstractStatefulAction {

    /** フレーム. */
    private InkpodFrame frame;
    
    /**
     * コンストラクタ.
     * @param frame フレーム
     */
    public BookmarkRemoveItemAction(InkpodFrame frame) {
        this.frame = frame;
    }
    
    @Override
    public void updateState() {
        MapEditorTab tab = this.frame.getTabManager().getSelectedTab();
        if (tab == null) {
            this.setEnabled(false);
            return;
        }

        // The list's selected value is cast to BookmarkItem; a null result disables the action.
        BookmarkItem item = (BookmarkItem) tab.getBookmarkDropdownButton().getList().getSelectedValue();
        this.setEnabled(item != null);
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        final MapEditorTab tab = this.frame.getTabManager().getSelectedTab();
        if (tab == null) {
            return;
        }
        final MapModel model = this.frame.getEditPanel().getModel();
        BookmarkDropdownList list = tab.getBookmarkDropdownButton().getList();
        final BookmarkItem item = (BookmarkItem) list.getSelectedValue();
        // Removal goes through the bookmark edit model of the frame's edit panel model, while the
        // item itself comes from the tab's list.
        model.getBookmarkEditModel().removeItem(item);
    }
}
