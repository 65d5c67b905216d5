/*
 * Palette that accepts only relation shapes. Each one is stored as a polyline shape built over a
 * copy of the relation, carrying the source's relation-level properties but with no end arrow
 * shape name. The stored shape, not the argument, is returned, so callers must use the return
 * value to reach the palette entry.
 */
package jp.drarelor.inkpod.model.palette;

import jp.drarelor.inkpod.model.map.DefaultMapDataModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.MapObjectUtils;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.objectinfo.ObjectInfoUtils;
import jp.drarelor.inkpod.pi.shape.AbstractRelationShape;
import jp.drarelor.inkpod.shape.BasicObjectShapeTypeTable;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.inkpod.shape.ObjectShapeType;
import jp.drarelor.inkpod.shape.RelationObjectShape;

/**
 * リレーションの図形を設定するためのリレーションスタイルの標準パレットです
 *
 */
public class ObjectShapeRelationStylePalette extends DefaultObjectShapePalette {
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
  public ObjectShapeRelationStylePalette(DefaultMapDataModel model, String name) {
    super(model, name);
  }

  /*
   * (非 Javadoc)
   *
   * @see jp.drarelor.inkpod.model.palette.DefaultObjectShapePalette#add(jp.drarelor.inkpod.shape.ObjectShape)
   */
  @Override
  public <T extends MapObject<T>> ObjectShape<T> add(ObjectShape<T> shape) {
    // リレーション図形以外添付できないようにします
    if (!(shape.getMapObject() instanceof RelationObject)) {
      // Any shape whose map object is not a RelationObject is rejected before anything is copied.
      throw new IllegalArgumentException();
    }

    // 新しい Polyline を作成し、パレットに添付します
    ObjectShapeType<T> lineType = (ObjectShapeType) BasicObjectShapeTypeTable.getDefault().getShapeTypeByName("polyline");
    // The type is looked up by the name polyline regardless of the source shape's own type.
    MapObject newObject = MapObjectUtils.copy(shape.getMapObject(), true);
    ObjectShape<?> newShape = ((ObjectShapeType) lineType).newObjectShape(newObject);
    newObject.setShape(newShape);

    // スタイルをコピーします
    ObjectInfoUtils.copyObjectProperties(shape, newShape, AbstractRelationShape.class, false);

    // 終点の矢印の形をクリアします
    ((RelationObjectShape) newShape).setEndArrowShapeName(null);

    // リレーションスタイルを添付します
    super.add(newShape);

    // The returned shape is the new polyline, cast without a check, not the argument.
    return (ObjectShape<T>) newShape;
  }
}
