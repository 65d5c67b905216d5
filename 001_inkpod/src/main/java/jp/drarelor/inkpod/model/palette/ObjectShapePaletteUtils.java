/*
 * Builds a standalone sample of a shape for showing its style: the map object is copied, a new
 * shape of the same shape type is created for the copy and bound to it, the source's properties
 * are copied across and the sample's text is replaced.
 */
package jp.drarelor.inkpod.model.palette;

import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.objectinfo.ObjectInfoUtils;
import jp.drarelor.inkpod.shape.ObjectShape;

/**
 * オブジェクトの図形のユーティリティクラスです
 *
 */
public class ObjectShapePaletteUtils {
  /**
   * スタイルのサンプルとして使用する図形を作成します
   *
   * @param shape 変換元の図形
   * @return 作成されたオブジェクト
   */
  public static <T extends MapObject<T>> ObjectShape<T> createStyleSampleShape(ObjectShape<T> shape) {
    return createStyleSampleShape(shape, "");
  }

  /**
   * スタイルのサンプルとして使用する図形を作成します
   *
   * @param shape 変換元の図形
   * @param sampleText サンプルテキスト
   * @return 作成されたオブジェクト
   */
  public static <T extends MapObject<T>> ObjectShape<T> createStyleSampleShape(ObjectShape<T> shape, String sampleText) {
    // オブジェクトを複製します
    T object = shape.getMapObject().copy();
    ObjectShape<T> sampleShape = shape.getObjectShapeType().newObjectShape(object);
    // Binds the copied object to its new shape, so the object and the shape point at each other.
    object.setShape(sampleShape);

    // プロパティをコピーします
    ObjectInfoUtils.copyObjectProperties(shape, sampleShape, true);

    // サンプルテキストをセットします
    sampleShape.setText(sampleText);

    return sampleShape;
  }
}
