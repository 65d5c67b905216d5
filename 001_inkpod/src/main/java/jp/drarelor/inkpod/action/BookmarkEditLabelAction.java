/*
 * Lets the user rename the bookmark selected in the current tab's bookmark dropdown list.
 * updateState enables the action only when a tab is selected and the list has a selected item.
 * actionPerformed shows an input dialog prefilled with the current label and stores the answer
 * through the map's bookmark edit model.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.MapEditorTab;
import jp.drarelor.inkpod.editor.BookmarkDropdownList;
import jp.drarelor.inkpod.model.map.BookmarkItem;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.widget.AbstractStatefulAction;

/**
 * ブックマークラベル編集アクション.
 * 
 */
public class BookmarkEditLabelAction extends AbstractStatefulAction {

    /** フレーム. */
    private InkpodFrame frame;
    
    /**
     * コンストラクタ.
     * @param frame フレーム
     */
    public BookmarkEditLabelAction(InkpodFrame frame) {
        this.frame = frame;
    }
    
    @Override
    public void updateState() {
        MapEditorTab tab = this.frame.getTabManager().getSelectedTab();
        if (tab == null) {
            this.setEnabled(false);
            return;
        }

        // The list's selected value is cast to BookmarkItem, so the list is expected to hold only
        // bookmark items.
        BookmarkItem item = (BookmarkItem) tab.getBookmarkDropdownButton().getList().getSelectedValue();
        this.setEnabled(item != null);
    }
    
    @Override
    public void actionPerformed(ActionEvent event) {
        final MapEditorTab tab = this.frame.getTabManager().getSelectedTab();
        if (tab == null) {
            return;
        }
        final MapModel model = this.frame.getEditPanel().getModel();
        BookmarkDropdownList list = tab.getBookmarkDropdownButton().getList();
        final BookmarkItem item = (BookmarkItem) list.getSelectedValue();
        
        // ラベル決定
        String label = item.getLabel();
        // A missing label is shown as an empty field rather than as no initial value.
        if (label == null) {
            label = "";
        }
        label = JOptionPane.showInputDialog(frame.getJFrame(),
                "ブックマークのラベルを入力してください。", label);
        
        // Cancelling yields null and leaves the label unchanged; confirming an empty field stores
        // "".
        if (label != null) {
            model.getBookmarkEditModel().setItemLabel(item, label);
        }
    }
}
