/*
 * Adds the single selected node to the map's bookmarks. updateState enables the action only when
 * getSingleSelectedObject returns a NodeObject; actionPerformed repeats that check, skips nodes
 * already bookmarked, and asks the user for a label only when the node has no text. The item is
 * then added through the bookmark edit model.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.widget.AbstractStatefulAction;

/**
 * ブックマークにアイテムを追加するアクション.
 * 
 */
public class BookmarkAddItemAction extends AbstractStatefulAction {

    /** フレーム. */
    private InkpodFrame frame;
    
    /**
     * コンストラクタ.
     * @param frame フレーム
     */
    public BookmarkAddItemAction(InkpodFrame frame) {
        this.frame = frame;
    }
    
    @Override
    public void updateState() {
        MapObject object = this.frame.getEditPanel().getModel().getSingleSelectedObject();
        this.setEnabled(object != null  && object instanceof NodeObject);
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        final MapModel model = this.frame.getEditPanel().getModel();
        final MapObject object = model.getSingleSelectedObject();
        if (object == null  || !(object instanceof NodeObject)) {
            return;
        }

        // すでに登録されているかを確認
        if (model.getDataModel().getBookmarkModel().getItemByObject((NodeObject) object) != null) {
            // A node already in the bookmark model is not added again, so each node appears at
            // most once.
            return;
        }
        // ラベル決定
        String text = object.getText();
        String label = null;
        // When the node has text, label stays null and null is passed to addItem; otherwise the
        // prompt starts with the empty or null text.
        if (text == null || text.isEmpty()) {
            label = JOptionPane.showInputDialog(frame.getJFrame(),
                    "ブックマークのラベルを入力してください。",
                    text);
            // Cancelling the prompt returns null and aborts; confirming an empty field passes ""
            // as the label.
            if (label == null) {
                return;
            }
        }

        // マップを更新
        model.getBookmarkEditModel().addItem(object, label);
    }
}
