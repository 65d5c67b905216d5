/*
 * Base class for the palette label actions. A subclass names the selected style shape, and this
 * class stays enabled only while one exists. When run, it asks for a new label, prefilled with the
 * shape's current text, and applies it inside an EditorTransaction on the frame's edit panel
 * model.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.editor.EditorTransaction;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.widget.AbstractStatefulAction;
import jp.drarelor.widget.DialogUtils;

/**
 * スタイルパレットコンボボックスの編集 (ラベル文字列の変更) アクション。
 *
 */
public abstract class DropdownStylePaletteEditLabelAction extends AbstractStatefulAction {
	protected InkpodFrame frame;

	/**
	 * コンストラクタ。
	 * <br><br>
	 * @param frame フレーム
	 */
	public DropdownStylePaletteEditLabelAction(InkpodFrame frame) {
		this.frame = frame;
	}
	
	/**
	 * 現在選択されているスタイルパレット中のシェイプを取得する。
	 * <br><br>
	 * @return シェイプ、選択していなければ null.
	 */
    protected abstract ObjectShape<? extends MapObject> getSelectedShape();

	public void updateState() {
		// The enabled state follows getSelectedShape alone; subclasses return null when no tab or
		// no shape is selected.
		this.setEnabled(this.getSelectedShape() != null);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		ObjectShape<? extends MapObject> shape = this.getSelectedShape();
		// The selection may have changed since updateState ran, so null is checked again here.
		if (shape == null) { return; }

		MapModel model = this.frame.getEditPanel().getModel();
	    // The transaction opens before the dialog and ends in finally, whether the user confirms,
	    // cancels or an exception occurs.
	    EditorTransaction tx = EditorTransaction.begin(model);
	    try {
	        /* ラベル文字列入力ダイアログ */
	        Object text = DialogUtils.showInputDialog(this.frame.getJFrame(), 
	        		"スタイルのラベルを入力してください", 
	        		"スタイルのラベルの入力", JOptionPane.PLAIN_MESSAGE, null, null, shape.getText());
	        // A null result leaves the label unchanged; any other value, even an empty one,
	        // replaces it through toString.
	        if (text != null) {
	        	shape.setText(text.toString());
	        }
	    } finally {
	    	tx.endEdit();
	    }
	}

}
