/*
 * Rotation handle for rectangle shapes whose rotation frame is the shape's unrotated bounds with
 * auto resize applied.
 */
package jp.drarelor.inkpod.pi.shape.handle;

import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.pi.shape.AbstractRectangleShape;

/**
 * 矩形シェイプ用の回転ハンドルです。回転枠には自動リサイズを適用した矩形を使います。
 */
public class RectangleRotationHandle extends RotationHandle<AbstractRectangleShape> {
  public RectangleRotationHandle(AbstractHandle parent, AbstractRectangleShape shape, boolean drawBounds) {
    super(parent, shape, drawBounds);
  }

  public RectangleRotationHandle(AbstractHandle parent, AbstractRectangleShape shape) {
    super(parent, shape);
  }

  public RectangleRotationHandle(AbstractRectangleShape shape, boolean drawBounds) {
    super(shape, drawBounds);
  }

  public RectangleRotationHandle(AbstractRectangleShape shape) {
    super(shape);
  }

  @Override
  protected Rectangle2D getRotationBounds() {
    AbstractRectangleShape shape = getTargetShape();
    // 回転前の境界に自動リサイズを適用する
    Rectangle2D bounds = shape.getRawBounds2D();
    // The return value is not used, so the result depends on applyAutoResize adjusting the
    // rectangle passed in.
    shape.applyAutoResize(bounds, true);
    return bounds;
  }
}
