/*
 * Text editor for a relation shape's text box that takes its editing area from the shape's text
 * box bounds and passes the editor's bounds to the shape unchanged.
 */
package jp.drarelor.inkpod.pi.shape.handle;

import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.pi.shape.AbstractRelationShape;

/**
 * リレーションシェイプのテキストボックス用テキストエディタです。
 *
 * <p>インライン編集の際に、エディタの範囲をシェイプに設定します。
 *
 * @see RectangleShapeTextEditor
 */
public class RelationShapeTextBoxEditor<S extends AbstractRelationShape> extends DefaultTextEditor<S> {
  /**
   * コンストラクタ。
   *
   * <p>編集したいシェイプを指定します。
   * @param shape リレーションシェイプ
   */
  public RelationShapeTextBoxEditor(S shape) {
    super(shape);
  }

  @Override
  public MapRectangle getBounds() {
    return new MapRectangle(getShape().getTextBoxBounds());
  }

  /**
   * Public entry that forwards to updateBounds, so both paths set the same inline editor bounds.
   */
  public void setBounds(MapRectangle bounds) {
    updateBounds(bounds);
  }

  @Override
  public void updateBounds(MapRectangle bounds) {
    getShape().setInlineEditorBounds(bounds);
  }
}
