/*
 * Jumps to the node referenced by the bookmark selected in the current tab's dropdown list. It
 * resolves the item's object reference against the map's data model, scrolls the edit panel to
 * that node and selects it. updateState is empty, so enabling is never changed here.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.MapEditorTab;
import jp.drarelor.inkpod.editor.BookmarkDropdownList;
import jp.drarelor.inkpod.editor.EditPanel;
import jp.drarelor.inkpod.model.cmd.EntityNotFoundException;
import jp.drarelor.inkpod.model.map.BookmarkItem;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.widget.AbstractStatefulAction;

/**
 * ブックマーク一覧からの選択アクション.
 * 
 */
public class BookmarkListAction extends AbstractStatefulAction {

    /** フレーム. */
    private InkpodFrame frame;
    
    /**
     * コンストラクタ.
     * @param frame フレーム
     */
    public BookmarkListAction(InkpodFrame frame) {
        this.frame = frame;
    }

    @Override
    public void updateState() {
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        final MapEditorTab tab = this.frame.getTabManager().getSelectedTab();
        if (tab == null) {
            return;
        }
        final EditPanel editPanel = this.frame.getEditPanel();
        final MapModel model = editPanel.getModel();

        // 選択位置へスクロールする
        BookmarkDropdownList list = tab.getBookmarkDropdownButton().getList();
        final BookmarkItem item = (BookmarkItem) list.getSelectedValue();

        try {
            // When the reference cannot be resolved, EntityNotFoundException is caught and
            // ignored, so the view neither scrolls nor changes its selection.
            NodeObject object = item.getObjectReference().getEntity(model.getDataModel());
            editPanel.scrollToObject(object);
            // The resolved node replaces the current selection after the view has been moved to
            // it.
            editPanel.setSelectedObject(object);
        } catch (EntityNotFoundException e1) {
        }
    }
}
