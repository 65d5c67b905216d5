/*
 * Builds ObjectShapeChangeAction instances for one fixed shape type. The base DefaultActionFactory
 * creates the action from its class, and getAction then gives it the shape type, its label and its
 * icon.
 */
package jp.drarelor.inkpod.action;

import javax.swing.Action;

import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.shape.ObjectShapeType;
import jp.drarelor.widget.ActionDef;
import jp.drarelor.widget.DefaultActionFactory;
import jp.drarelor.widget.WidgetException;

/**
 * オブジェクト形変更アクション生成クラス。
 * 
 */
public class ObjectShapeChangeActionFactory extends DefaultActionFactory {

  /** 切替先の形 */
  private ObjectShapeType<? extends MapObject> shapeType;
  
  /**
   * コンストラクタ。
   * @param shapeType 切替先の形
   */
  public ObjectShapeChangeActionFactory(ObjectShapeType<? extends MapObject> shapeType) {
    super(ObjectShapeChangeAction.class);
    this.shapeType = shapeType;
  }

  @Override
  public Action getAction(ActionDef actionDef, Object actionTarget)
      throws WidgetException, NoSuchMethodException {
    // The cast holds because the base factory was constructed with ObjectShapeChangeAction.class.
    ObjectShapeChangeAction action = (ObjectShapeChangeAction) super.getAction(actionDef, actionTarget);
    action.setShapeType(shapeType);
    action.putValue(Action.NAME, shapeType.getLabelText());
    action.putValue(Action.SMALL_ICON, shapeType.getIcon());
    // "SwingLargeIconKey" is the value of Action.LARGE_ICON_KEY, so the same icon serves both the
    // small and the large size.
    action.putValue("SwingLargeIconKey", shapeType.getIcon());
    return action;
  }
  
}
