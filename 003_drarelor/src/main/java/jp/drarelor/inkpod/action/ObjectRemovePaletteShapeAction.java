/*
 * Removes the shapes selected in the frame's style list from the current map model's style
 * palette. updateState disables the action while the list has no selection. actionPerformed
 * repeats that check and then removes every selected shape inside one EditorTransaction on the
 * model.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;
import java.util.List;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.editor.EditorTransaction;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.palette.ObjectShapePalette;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.widget.AbstractStatefulAction;

/**
 * スタイルリストから選択したパレットオブジェクトを削除するアクション実装。
 * 
 */
public class ObjectRemovePaletteShapeAction extends AbstractStatefulAction {
  
  /** アクション所有者 */
  private InkpodFrame frame;

  /**
   * コンストラクタ。
   * @param parent アクション所有者
   */
  public ObjectRemovePaletteShapeAction(InkpodFrame parent) {
    frame = parent;
  }
  
  /**
   * ステータス更新。
   * <pre>
   * スタイルリストで何も選択されていなければ操作無効となる。
   * </pre>
   */
  @Override
  public void updateState() {
    setEnabled(!frame.getStyleList().isSelectionEmpty());
  }

  /**
   * アクション実行。
   */
  public void actionPerformed(ActionEvent e) {
    // Repeating the check keeps an empty selection a no-op even if the enabled state has not been
    // refreshed.
    if (frame.getStyleList().isSelectionEmpty())
      return;
    
    List<ObjectShape<?>> shapeList = frame.getStyleList().getSelectedShapeList();
    
    MapModel model = frame.getEditPanel().getModel();
    ObjectShapePalette palette = model.getStylePalette();
    // All removals share one transaction, and endEdit in the finally block closes it even if a
    // removal throws.
    EditorTransaction tx = EditorTransaction.begin(model);
    try {
      for (ObjectShape<?> shape : shapeList)
        palette.removeObjectShape(shape);
    }
    finally {
      tx.endEdit();
    }
    
  }
  
}
