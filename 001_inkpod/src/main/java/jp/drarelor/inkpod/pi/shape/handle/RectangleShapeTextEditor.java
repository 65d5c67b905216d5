/*
 * Text editor for rectangle shapes that uses the shape's content bounds as its editing area and,
 * while editing, pushes the editor size grown by the content insets to the shape. Both cancel and
 * commit clear that size with null before the superclass finishes.
 */
package jp.drarelor.inkpod.pi.shape.handle;

import java.awt.Insets;

import jp.drarelor.inkpod.model.MapDimension;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShape;

/**
 * 矩形シェイプのテキストエディタです。
 *
 * <p>インライン編集の際に、コンテンツのインセットを加えたサイズをシェイプに設定します。
 *
 * @see RelationShapeTextBoxEditor
 */
public class RectangleShapeTextEditor<S extends AbstractRectangleShape> extends DefaultTextEditor<S> {
  /**
   * コンストラクタ。
   *
   * <p>編集したいシェイプを指定します。
   * @param shape 矩形シェイプ
   */
  public RectangleShapeTextEditor(S shape) {
    super(shape);
  }

  @Override
  public MapRectangle getBounds() {
    return new MapRectangle(getShape().getContentBounds());
  }

  @Override
  public void updateBounds(MapRectangle bounds) {
    final Insets contentInsets = getShape().getContentInsets();
    // Copied so the caller's rectangle is not changed.
    MapRectangle rect = new MapRectangle(bounds);
    rect.x -= contentInsets.left;
    rect.y -= contentInsets.top;
    // For example, a 100×20 editor with insets of 4 on every side gives a 108×28 size.
    rect.width += contentInsets.left + contentInsets.right;
    rect.height += contentInsets.top + contentInsets.bottom;
    getShape().setInlineEditorSize(new MapDimension(rect.width, rect.height));
  }

  @Override
  public void canceled() {
    // Clears the inline size so the shape stops using the editor's size after editing ends.
    getShape().setInlineEditorSize(null);
    super.canceled();
  }

  @Override
  public void edited(String text) {
    getShape().setInlineEditorSize(null);
    super.edited(text);
  }
}
