/*
 * Clears the edit panel's selection by setting the selected object to null. It then cancels, in
 * this order, any object being appended, any text being edited, and any other editing in progress.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.drarelor.inkpod.InkpodFrame;

/**
 * 選択解除
 */
public class UnSelectActionListener implements ActionListener {
	/** フレーム */
	private InkpodFrame parent;
	
	/**
	 * コンストラクタ。
	 * @param parent フレーム
	 */
	public UnSelectActionListener(InkpodFrame parent) {
		this.parent = parent;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		parent.getEditPanel().setSelectedObject(null);
		
		// 追加中・編集中の操作をキャンセルする
		parent.getEditPanel().cancelAppendingObject();
		parent.getEditPanel().cancelEditingText();
		parent.getEditPanel().cancelEditing();
		
	}
}
