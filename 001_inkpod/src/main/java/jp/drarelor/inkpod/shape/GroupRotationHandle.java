/*
 * A rotation handle for a group shape that uses the group's raw group rectangle as its rotation
 * reference; every constructor passes straight through to the base handle.
 */
package jp.drarelor.inkpod.shape;

import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.pi.shape.handle.AbstractHandle;
import jp.drarelor.inkpod.pi.shape.handle.RotationHandle;

/**
 * グループ形状の回転ハンドル。
 * 回転ハンドルのクラスを継承し、回転基準の矩形として、
 * グループ形状の矩形を用いるように変更したもの。
 */
public class GroupRotationHandle
  extends RotationHandle< PublicGroupShape > {

  
  public GroupRotationHandle(AbstractHandle parent, PublicGroupShape targetObj,
      boolean drawBounds) {
    super(parent, targetObj, drawBounds);
  }

  public GroupRotationHandle(AbstractHandle parent, PublicGroupShape targetObj) {
    super(parent, targetObj);
  }

  public GroupRotationHandle(PublicGroupShape targetObj, boolean drawBounds) {
    super(targetObj, drawBounds);
  }

  public GroupRotationHandle(PublicGroupShape targetObj) {
    super(targetObj);
  }
  
  /**
   * 対象オブジェクトを回転させる際の、回転基準を矩形で返す。
   * 
   * @return 対象グループ形状の回転基準となる矩形範囲。
   */
  @Override
  protected Rectangle2D getRotationBounds() {
    // Reads the rectangle from the target shape on each call, so rotation follows the group's
    // current rectangle.
    return getTargetShape().getRawGroupRect();
  }

}
