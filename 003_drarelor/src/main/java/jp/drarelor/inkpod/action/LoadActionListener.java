/*
 * Loads a file through the owning InkpodFrame when the action fires, calling load(true) if Ctrl
 * was held and load() otherwise.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.drarelor.inkpod.InkpodFrame;

/**
 * ファイルロードのアクション実装。
 * 
 */
public class LoadActionListener implements ActionListener {

  /** アクション所有者 */
  private InkpodFrame parent;
  
  public LoadActionListener(InkpodFrame parent) {
    this.parent = parent;
  }

  /**
   * アクション実行。
   * <pre>
   * コントロールキーを押していれば load(true) で読み込む。
   * </pre>
   * @see InkpodFrame#load()
   */
  public void actionPerformed(ActionEvent event) {
    // Only the CTRL_MASK bit is tested, so other modifiers held together with Ctrl do not change
    // the choice.
    if ((event.getModifiers() & ActionEvent.CTRL_MASK) != 0) {
      parent.load(true);
    }
    else {
      parent.load();
    }
  }
  
}
