/*
 * Draws the cylinder outline, its shadow and the front rim of the top oval in view coordinates,
 * scaling the oval height by the view scale. The frame shape is rebuilt when the base class
 * reports a change or the oval height differs from the last one seen. Auto-resize and preferred
 * height enlarge the content height so text fits between the ovals.
 */
package jp.drarelor.inkpod.extshape;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Dimension2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.model.MapDimension;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.shape.renderer.AbstractRectangleShapeRenderer;

public class CylinderShapeRenderer extends AbstractRectangleShapeRenderer<CylinderShape> {
  
  /**
   * NaN compares unequal to every value, so the first isUpdateFrameShape call always rebuilds.
   */
  private double prevOvalHeight = Double.NaN;
  
  public CylinderShapeRenderer(CylinderShape shape) {
    super(shape);
  }

  @Override
  protected boolean isUpdateFrameShape(Rectangle2D rect) {
    double ovalHeight = getShape().getOvalHeight();
    // The base check does not cover the oval, so its height is compared here as well.
    if (!super.isUpdateFrameShape(rect) &&
        prevOvalHeight == ovalHeight) {
      // 楕円部分サイズもチェック。ここのプロパティに関しては自前でチェック。
      return false;
    } else {
      prevOvalHeight = ovalHeight;
      return true;
    }
  }

  @Override
  protected Shape createFrameShape(Rectangle2D rect,
      EditorViewConfiguration viewConfiguration) {
    return createCylinderShape(rect, viewConfiguration);
  }
  
  @Override
  protected Shape createShadowFrameShape(Rectangle2D rect,
      EditorViewConfiguration viewConfiguration) {
    GeneralPath shadowFrameShape = createCylinderShape(rect, viewConfiguration);
    double shadowSize = getShape().getShadowOffset() * viewConfiguration.getScale();
    // The same outline is shifted right and down by the shadow offset at view scale.
    shadowFrameShape.transform(AffineTransform.getTranslateInstance(shadowSize, shadowSize));
    return shadowFrameShape;
  }

  private GeneralPath createCylinderShape(Rectangle2D rect, EditorViewConfiguration viewConfiguration) {
    double scale = viewConfiguration.getScale();
    double ovalHeight = getShape().getOvalHeight() * scale;

    double halfOvalHeight = ovalHeight/2;
    // Example: at scale 1, with rect y 0, height 100 and oval height 30, cylinderHeight is 70. The
    // sides run from y 15 to 85, and the bottom arc's box spans y 70 to 100.
    double cylinderHeight = rect.getHeight() - ovalHeight;

    // シェイプを生成
    GeneralPath path = new GeneralPath();
    // Traced as one outline: right side down, then the bottom arc right to left through its lowest
    // point. Then the left side goes up and the top arc runs left to right through its highest
    // point; connect=true joins each arc to the segment before it.
    path.append(new Line2D.Double(
        rect.getX() + rect.getWidth(),          rect.getY() + halfOvalHeight,
        rect.getX() + rect.getWidth(),          rect.getY() + halfOvalHeight + cylinderHeight),
        false);
    path.append(new Arc2D.Double(
        rect.getX(),                            rect.getY() + cylinderHeight,
        rect.getWidth(),                        ovalHeight,
        0, -180,
        Arc2D.OPEN),
        true);
    path.append(new Line2D.Double(
        rect.getX(),                            rect.getY() + halfOvalHeight + cylinderHeight,
        rect.getX(),                            rect.getY() + halfOvalHeight),
        false);
    path.append(new Arc2D.Double(
        rect.getX(),                            rect.getY(),
        rect.getWidth(),                        ovalHeight,
        180, -180,
        Arc2D.OPEN),
        true);
    
    return path;
  }
  
  @Override
  protected void drawFrameShadow(Graphics2D g, Rectangle rect, EditorViewConfiguration viewConfiguration) {
    super.drawFrameShadow(g, rect, viewConfiguration);

    if (!getShape().isFill()) {
      // 塗りなしの場合は影にも上面の円弧を描画
      int shadowOffset = (int)(getShape().getShadowOffset() * viewConfiguration.getScale());
      // Copying keeps the caller's rectangle from being translated.
      rect = new Rectangle(rect);
      rect.translate(shadowOffset, shadowOffset);
   
      double scale = viewConfiguration.getScale();
      double ovalHeight = getShape().getOvalHeight() * scale;
  
      // 下部の円弧のみ描画
      GeneralPath path = new GeneralPath();
      path.append(new Arc2D.Double(
          rect.getX(),                              rect.getY(),
          rect.getWidth(),                          ovalHeight,
          180, 180,
          Arc2D.OPEN),
          false);
      
      g.draw(path);
    }
  }

  @Override
  protected void drawFrameLine(Graphics2D g, Rectangle rect, EditorViewConfiguration viewConfiguration) {
    super.drawFrameLine(g, rect, viewConfiguration);

    double scale = viewConfiguration.getScale();
    double ovalHeight = getShape().getOvalHeight() * scale;

    // 下部の円弧のみ描画
    GeneralPath path = new GeneralPath();
    // Start 180 with extent 180 runs from the left through the lowest point to the right. This
    // draws the front half of the top oval, which the closed outline leaves out.
    path.append(new Arc2D.Double(
        rect.getX(),                            rect.getY(),
        rect.getWidth(),                        ovalHeight,
        180, 180,
        Arc2D.OPEN),
        false);
    
    g.draw(path);
  }

  @Override
  public Dimension2D getAutoReshapeSize(Dimension2D contentSize) {
    CylinderShape shape = getShape();
    Insets contentPadding = shape.getContentInsets();
    
    // 中心を基準にコンテンツサイズをオブジェクトに変換
    Rectangle2D.Double rect = shape.getRawRect();
    shape.getGroupBoundsTransform().transform(rect);
    // A dimension stays -1 when the matching content dimension is not positive.
    MapDimension size = new MapDimension(-1, -1);
    if (contentSize.getWidth() > 0) {
      // The width never shrinks below the current one. Left and right insets are 0, as
      // CylinderShape sets them.
      size.width = Math.max(rect.width, contentSize.getWidth() + contentPadding.left + contentPadding.right);
    }
    if (contentSize.getHeight() > 0) {
      // テキスト部分（テキスト幅とのバランスもみたさないといけないので
      // 若干大きめにする）
      double ovalSize = shape.getOvalSize();
      double textHeightRate = 1 - ovalSize*1.5;
      if (textHeightRate > 0)
        size.height = contentSize.getHeight() / textHeightRate;
    }

    return size;
  }

  @Override
  public long getPreferredHeight(Graphics g) {
    long height = getPreferredContentHeight(g);
    // Example: content height 54 becomes 55, and with ovalSize 0.3 dividing by 0.55 gives 100.
    height = height + 1;
    
    // 楕円部分のことも考慮
    return (long) (height / (1 - getShape().getOvalSize()*1.5));
  }
}
