/*
 * Makes the selected map object's style follow its object type by delegating to the edit panel's
 * copyObjectTypeStyle.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.widget.AbstractStatefulAction;

/**
 * オブジェクトのスタイルを指定のオブジェクトタイプに統一させるアクション実装。
 * 
 */
public class SetObjectTypeStyleAction extends AbstractStatefulAction {
  
  /** アクション所有者 */
  private InkpodFrame frame;

  /**
   * コンストラクタ。
   * @param parent 所有者のフレーム
   */
  public SetObjectTypeStyleAction(InkpodFrame parent) {
    frame = parent;
  }
  
  @Override
  public void updateState() {
    MapModel model = frame.getEditPanel().getModel();
    // A map without a schema keeps the action disabled even when an object is selected.
    setEnabled(model.getSchema() != null && model.getSelectedObject() != null);
  }

  /**
   * アクション実行。
   * <pre>
   * {@link EditPanel#copyObjectTypeStyle()}に委譲。
   * </pre>
   */
  public void actionPerformed(ActionEvent e) {
    frame.getEditPanel().copyObjectTypeStyle();
  }
  
}
