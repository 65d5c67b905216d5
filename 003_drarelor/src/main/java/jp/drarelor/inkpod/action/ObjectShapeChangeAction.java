/*
 * Switches the selected map objects to the one ObjectShapeType held by this action. That type must
 * be set through setShapeType, which ObjectShapeChangeActionFactory does, before updateState or
 * actionPerformed runs, because both read it. updateState marks the action as selected when the
 * selection has a single shape type equal to its own. It enables the action when the selection
 * contains the object class the type supports. actionPerformed changes the matching objects inside
 * an EditorTransaction and then refreshes that state.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.editor.EditPanel;
import jp.drarelor.inkpod.editor.EditorTransaction;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.shape.ObjectShapeType;
import jp.drarelor.widget.AbstractStatefulAction;
import jp.drarelor.widget.DialogUtils;

/**
 * 形状変更のアクションクラス。
 *
 */
public class ObjectShapeChangeAction extends AbstractStatefulAction {

  /** アクション所有者 */
  private InkpodFrame frame;
  
  /** 切替先の形 */
  private ObjectShapeType<? extends MapObject> shapeType;
  
  /**
   * コンストラクタ。
   * @param parent アクション所有者
   */
  public ObjectShapeChangeAction(InkpodFrame parent) {
    frame = parent;
  }

  /**
   * For example, two selected objects of one shape type mark this action selected only if that
   * type is its own; a mix of two shape types clears the mark on this action.
   */
  @Override
  public void updateState() {
    MapModel model = frame.getEditPanel().getModel();
    
    Set<Class<? extends MapObject>> classes = model.getSelectedObjectTypeSet();
    Set<ObjectShapeType> shapeTypes = model.getSelectedObjectShapeTypeSet();

    if (shapeTypes.size() == 1) {
      // 選択中のオブジェクトの形が1種類だけあるので、その選択状態を更新
      putValue("selected", shapeTypes.contains(shapeType));
    }
    else {
      // 形が1種類でなければ選択を解除
      putValue("selected", false);
    }
    
    // Enablement depends on the object classes in the selection, not on their current shapes.
    setEnabled(classes.contains(shapeType.getSupportObjectType()));
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    changeShape(shapeType);
  }
  
  private <T extends MapObject<T>> void changeShape(ObjectShapeType<T> shapeType) {

    MapModel model = frame.getEditPanel().getModel();
    EditPanel editPanel = frame.getEditPanel();

    EditorTransaction tx = EditorTransaction.begin(model);
    try {
      List<MapObject> objectList = new ArrayList<MapObject>();
      for (MapObject object : model.getSelectedObjectList()) {
        // The class comparison is exact, so instances of subclasses of the supported type are left
        // unchanged.
        if (object.getClass() == shapeType.getSupportObjectType()) {
          objectList.add(object);
        }
      }
      if (objectList.size() > 0) {
        editPanel.changeObjectShape(objectList, shapeType);
      }
      // Called after the change so the selected mark moves to this shape type straight away.
      updateState();
    }
    catch(Exception e) {
      DialogUtils.showExceptionDialog(e);
    }
    finally {
      tx.endEdit();
    }
  }

  /**
   * setter shapeType クラス[shapeType]に格納したい値を設定
   * @param shapeType shapeType
   */
  public void setShapeType(ObjectShapeType<? extends MapObject> shapeType) {
    this.shapeType = shapeType;
  }
  
}
