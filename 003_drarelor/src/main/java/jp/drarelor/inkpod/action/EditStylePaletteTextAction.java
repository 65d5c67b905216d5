/*
 * Renames the lead selected shape in the frame's style list through an input dialog, wrapping the
 * change in an editor transaction on the current model. updateState keeps the action enabled only
 * while that list has a selection.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.editor.EditorTransaction;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.widget.AbstractStatefulAction;

/**
 * スタイル一覧に表示されている選択した図形のテキストを入力するアクションです。
 */
public class EditStylePaletteTextAction extends AbstractStatefulAction {

    /** このアクションの呼び出し親フレーム */
    private InkpodFrame frame;

    /**
     * コンストラクタ
     * 
     * @param frame アクションの呼び出し親。
     */
    public EditStylePaletteTextAction(InkpodFrame frame) {
        this.frame = frame;
    }

    public void updateState() {
        setEnabled(!frame.getStyleList().isSelectionEmpty());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // An empty selection or a missing lead shape ends the action without a dialog or a
        // transaction.
        if (frame.getStyleList().isSelectionEmpty()) {
            return;
        }
        ObjectShape<?> shape = frame.getStyleList().getLeadSelectionShape();
        if (shape == null) {
            return;
        }

        MapModel model = frame.getEditPanel().getModel();
        EditorTransaction tx = EditorTransaction.begin(model);
        try {
            Object text = JOptionPane.showInputDialog(frame.getJFrame(),
                    "スタイルの名前を入力してください",
                    "スタイルの名前の入力",
                    JOptionPane.PLAIN_MESSAGE,
                    null,
                    null,
                    shape.getText());
            // A cancelled dialog returns null and leaves the text unchanged; the finally block
            // still ends the transaction.
            if (text != null) {
                shape.setText(text.toString());
            }
        } finally {
            tx.endEdit();
        }
    }

}
