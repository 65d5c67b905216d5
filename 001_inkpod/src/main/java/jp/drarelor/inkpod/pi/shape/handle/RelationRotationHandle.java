/*
 * Rotation handle for relation shapes whose rotation frame is the axis-aligned box spanned by the
 * line's start and end points. It cannot be dragged when either end of the model object is
 * attached, and it is never hit while either line end is connected. After each move it has the
 * shape update itself.
 */
package jp.drarelor.inkpod.pi.shape.handle;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.model.PRelationObject;
import jp.drarelor.inkpod.pi.shape.AbstractRelationShape;

/**
 * リレーションシェイプ用の回転ハンドルです。回転枠は線の始点と終点から算出します。
 */
public class RelationRotationHandle<S extends AbstractRelationShape> extends RotationHandle<S> {
  /**
   * AbstractRelationShape 用に、回転ハンドルは回転枠を抜き出すときに線（ライン）のみからハンドルの枠を得ます。
   */
  public RelationRotationHandle(AbstractHandle parent, S shape, boolean drawBounds) {
    super(parent, shape, drawBounds);
  }

  /**
   * AbstractRelationShape 用に、回転ハンドルは回転枠を抜き出すときに線（ライン）のみからハンドルの枠を得ます。
   */
  public RelationRotationHandle(AbstractHandle parent, S shape) {
    super(parent, shape);
  }

  /**
   * AbstractRelationShape 用に、回転ハンドルは回転枠を抜き出すときに線（ライン）のみからハンドルの枠を得ます。
   */
  public RelationRotationHandle(S shape, boolean drawBounds) {
    super(shape, drawBounds);
  }

  /**
   * AbstractRelationShape 用に、回転ハンドルは回転枠を抜き出すときに線（ライン）のみからハンドルの枠を得ます。
   */
  public RelationRotationHandle(S shape) {
    super(shape);
  }

  @Override
  public boolean isDraggable() {
    AbstractRelationShape shape = (AbstractRelationShape) getTargetShape();
    PRelationObject obj = shape.getObject();
    // Defers to the superclass only when both ends of the model object are unattached; otherwise
    // rotation is blocked.
    if (obj.getStartObject() == null && obj.getEndObject() == null)
      return super.isDraggable();
    else
      return false;
  }

  @Override
  protected Rectangle2D getRotationBounds() {
    AbstractRelationShape shape = (AbstractRelationShape) getTargetShape();

    Point2D start = shape.getLineStartPoint();
    Point2D end = shape.getLineEndPoint();
    // Start (10,40) and end (30,5) give x 10, y 5, width 20, height 35; a vertical line gives
    // width 0.
    double x = Math.min(start.getX(), end.getX());
    double y = Math.min(start.getY(), end.getY());
    double width = Math.abs(end.getX() - start.getX());
    double height = Math.abs(end.getY() - start.getY());
    return new Rectangle2D.Double(x, y, width, height);
  }

  @Override
  public boolean isHit(double x, double y, MouseEvent mouseEvent, EditorViewConfiguration viewConfiguration) {
    AbstractRelationShape shape = (AbstractRelationShape) getTargetShape();
    // Checks the connection state of the line's end points, not the model's start and end objects
    // as isDraggable does.
    boolean connected = shape.isLineStartPointConnected() || shape.isLineEndPointConnected();
    if (! connected) {
      return super.isHit(x, y, mouseEvent, viewConfiguration);
    }
    else {
      return false;
    }
  }

  @Override
  public void setLocation(double x, double y, MouseEvent event, EditorViewConfiguration c) {
    // Lets the shape rebuild itself after the superclass has applied the move.
    super.setLocation(x, y, event, c);
    ((AbstractRelationShape) getTargetShape()).updateShape();
  }
}
