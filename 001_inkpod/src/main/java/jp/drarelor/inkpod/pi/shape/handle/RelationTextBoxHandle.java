/*
 * Box handle for a relation shape's text box. Its location is the shape's text box point mapped
 * through the shape's rotation, and setLocation maps the cursor back through the inverse rotation
 * before storing it, so the two form a round trip. While the relation belongs to a model, the box
 * is shown only when that relation is the model's single selected object. Padding grows with line
 * width and zoom. A drag is passed to the handle returned by requestDelegate.
 */
package jp.drarelor.inkpod.pi.shape.handle;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.model.PMapModel;
import jp.drarelor.inkpod.pi.shape.AbstractRelationShape;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;

/**
 * リレーションシェイプのテキストボックスのハンドルです。
 */
public class RelationTextBoxHandle extends AbstractBoxHandle<AbstractRelationShape> {
  /**
   * このハンドル枠線を使うためにコンストラクタを呼び出します。
   * @param shape 対象のリレーションシェイプ
   */
  public RelationTextBoxHandle(AbstractRelationShape shape) {
    super(shape);
  }


  @Override
  public String getName() {
    return "textBox";
  }


  @Override
  protected AbstractTextEditor createTextEditor(AbstractRelationShape shape) {
    return new RelationShapeTextBoxEditor<AbstractRelationShape>(shape);
  }


  /**
   * リレーションシェイプのテキストボックス範囲はボディハンドルです。
   */
  @Override
  public boolean isBodyHandle() {
    return true;
  }


  @Override
  public boolean isConstantVisible() {
    return true;
  }


  @Override
  public boolean isDraggable() {
    return true;
  }


  @Override
  public Point2D getLocation(Point2D p) {
    AbstractRelationShape shape = getTargetShape();
    // The caller's point is overwritten and returned, so no new object is made.
    p.setLocation(shape.getTextBoxPoint().toPoint2D());
    shape.getRotationTransform().transform(p);
    return p;
  }


  @Override
  public void setLocation(double x, double y, MouseEvent event, EditorViewConfiguration c) {
    AbstractRelationShape shape = getTargetShape();
    // Stores the point in unrotated shape coordinates, matching what getLocation expects before it
    // applies the rotation.
    Point2D p = shape.getRotationTransform().transformInverse(x, y);
    shape.setTextBoxPoint(new MapPoint(p));
  }


  @Override
  public boolean isVisible(ShapeRenderingContext context) {
    AbstractRelationShape shape = getTargetShape();
    // With no model, the selection check is skipped and only the shape's own visibility rule
    // applies.
    PMapModel model = shape.getObject().getModel();
    // リレーションオブジェクトがモデルに属している場合は、モデル上で選択されたオブジェクトのみ表示
    if (model != null && model.getSingleSelectedObject() != shape.getObject())
      return false;

    return shape.isTextBoxVisible(context);
  }


  @Override
  public Rectangle2D getBoxBounds() {
    AbstractRelationShape shape = getTargetShape();
    return shape.getTextBoxBounds();
  }


  @Override
  public int getPadding(EditorViewConfiguration viewConfiguration) {
    AbstractRelationShape shape = getTargetShape();
    double scale = viewConfiguration.getScale();
    // Half the line width in screen pixels plus 3, truncated: width 4 at scale 2 gives 4/2*2+3 =
    // 7.
    return (int) (shape.getLineWidth() / 2 * scale + 3);
  }


  @Override
  public Handle drag(Point2D cursorLocation, MouseEvent event, EditorViewConfiguration c) {
    AbstractHandle h;
    // Copies the cursor location into a new point.
    Point2D.Double p = new Point2D.Double(cursorLocation.getX(), cursorLocation.getY());
    // requestDelegate picks the handle that performs the move; that handle is moved and returned
    // as the active one.
    h = requestDelegate(p.x, p.y, c);
    h.setLocation(p, event, c);
    return h;
  }
}
