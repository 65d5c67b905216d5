/*
 * Mirrors the shape of every selected object left to right inside one editor transaction.
 * AutoReshaper then corrects where lines connect to the flipped objects.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.editor.AutoReshaper;
import jp.drarelor.inkpod.editor.EditorTransaction;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;

/**
 * オブジェクト左右反転アクション
 */
public class ObjectFlipHorizontalAction extends AbstractObjectAction {

	/**
	 * コンストラクタ
	 * @param frame メインフレーム
	 */
	public ObjectFlipHorizontalAction(InkpodFrame frame) {
		super(frame);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		MapModel model = getModel();
		EditorTransaction tx = EditorTransaction.begin(model);
		// オブジェクトのリストに対し、線の接続位置の補正を行う
		AutoReshaper autoReshaper = new AutoReshaper(model.getSelectedObjectList());
		// The reshaper is built from the selection before any flip. The finally block runs
		// autoReshape and then endEdit even if a flip throws, so the edit is still closed out.
		try {
			for (MapObject<?> object : model.getSelectedObjectList()) {
				object.getShape().flipHorizontal();
			}
		} finally {
			autoReshaper.autoReshape();
			tx.endEdit();
		}
	}
	
}
