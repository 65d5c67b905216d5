/*
 * Palette that stores a copy instead of the shape it is given: add copies the shape's map object
 * and adds the copy's own shape.
 */
package jp.drarelor.inkpod.model.palette;

import jp.drarelor.inkpod.model.map.DefaultMapDataModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.MapObjectUtils;
import jp.drarelor.inkpod.shape.ObjectShape;

/**
 * 標準のスタイルパレットです
 *
 */
public class ObjectShapeStylePalette extends DefaultObjectShapePalette {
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
  public ObjectShapeStylePalette(DefaultMapDataModel model, String name) {
    super(model, name);
  }

  /*
   * (非 Javadoc)
   *
   * @see jp.drarelor.inkpod.model.palette.DefaultObjectShapePalette#add(jp.drarelor.inkpod.shape.ObjectShape)
   */
  @Override
  public <T extends MapObject<T>> ObjectShape<T> add(ObjectShape<T> shape) {
    // オブジェクトを複製します
    MapObject<T> object = MapObjectUtils.copy(shape.getMapObject(), true);

    // 複製したオブジェクトの図形をパレットに添付します
    ObjectShape<T> paletteShape = object.getShape();

    // The copy's shape is both what the palette holds and what is returned, so callers must use
    // the return value to refer to the palette entry.
    super.add(paletteShape);

    return paletteShape;
  }
}
