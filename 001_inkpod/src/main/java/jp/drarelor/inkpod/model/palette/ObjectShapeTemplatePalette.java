/*
 * Template palette with selection switched off: each selection setter is an empty override, each
 * selected-shape getter returns null and isSelected always returns false, whatever shape or class
 * is passed. Everything else comes unchanged from DefaultObjectShapePalette, so only the idea of a
 * selected entry is removed.
 */
package jp.drarelor.inkpod.model.palette;

import jp.drarelor.inkpod.model.map.DefaultMapDataModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.shape.ObjectShape;

/**
 * オブジェクトテンプレート標準のパレットです
 *
 */
public class ObjectShapeTemplatePalette extends DefaultObjectShapePalette {
  /**
   * デフォルト UID 
   */
  private static final long serialVersionUID = 1L;

  /**
   * インスタンスを生成します
   *
   * @param model   マップデータモデル
   * @param name    パレットの名前
   */
  public ObjectShapeTemplatePalette(DefaultMapDataModel model, String name) {
    super(model, name);
  }

  /*
   * (非 Javadoc)
   *
   * @see jp.drarelor.inkpod.model.palette.DefaultObjectShapePalette#setSelectedObjectShape(java.lang.Class, jp.drarelor.inkpod.shape.ObjectShape)
   */
  @Override
  public void setSelectedObjectShape(Class<? extends MapObject> objectClass, ObjectShape<?> shape) {
  }

  /*
   * (非 Javadoc)
   *
   * @see jp.drarelor.inkpod.model.palette.DefaultObjectShapePalette#setSelectedNodeShape(jp.drarelor.inkpod.shape.ObjectShape)
   */
  @Override
  public void setSelectedNodeShape(ObjectShape<NodeObject> shape) {
  }

  /*
   * (非 Javadoc)
   *
   * @see jp.drarelor.inkpod.model.palette.DefaultObjectShapePalette#setSelectedRelationShape(jp.drarelor.inkpod.shape.ObjectShape)
   */
  @Override
  public void setSelectedRelationShape(ObjectShape<RelationObject> shape) {
  }

  /*
   * (非 Javadoc)
   *
   * @see jp.drarelor.inkpod.model.palette.DefaultObjectShapePalette#getSelectedObjectShape(java.lang.Class)
   */
  @Override
  public ObjectShape<?> getSelectedObjectShape(Class<? extends MapObject> objectClass) {
    // No class ever maps to a selected shape here, so callers must handle null.
    return null;
  }

  /*
   * (非 Javadoc)
   *
   * @see jp.drarelor.inkpod.model.palette.DefaultObjectShapePalette#getSelectedNodeShape()
   */
  @Override
  public ObjectShape<NodeObject> getSelectedNodeShape() {
    // Always null, even right after setSelectedNodeShape, because that setter stores nothing.
    return null;
  }

  /*
   * (非 Javadoc)
   *
   * @see jp.drarelor.inkpod.model.palette.DefaultObjectShapePalette#getSelectedRelationShape()
   */
  @Override
  public ObjectShape<RelationObject> getSelectedRelationShape() {
    // Likewise always null for relations, since setSelectedRelationShape stores nothing.
    return null;
  }

  /*
   * (非 Javadoc)
   *
   * @see jp.drarelor.inkpod.model.palette.DefaultObjectShapePalette#isSelected(jp.drarelor.inkpod.shape.ObjectShape)
   */
  @Override
  public boolean isSelected(ObjectShape<?> shape) {
    // No shape counts as selected, including the shapes this palette holds.
    return false;
  }
}
