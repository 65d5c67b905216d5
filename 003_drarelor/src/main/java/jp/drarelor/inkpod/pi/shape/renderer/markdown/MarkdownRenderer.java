/*
 * Draws markdown text inside a shape. The text is parsed lazily into a MarkdownRootElement tree
 * and laid out against the text bounds, insets, font, line space and alignment. That tree then
 * serves drawing, hit tests, border lines and preferred width. Setters for layout inputs mark the
 * tree's layout stale, while a text change drops the tree so it is parsed again. getRoot is the
 * path every query takes: it runs parse and then layout before returning the tree, and the tree
 * reference is guarded by the lock on this.
 */
package jp.drarelor.inkpod.pi.shape.renderer.markdown;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.pi.shape.HorizontalAlign;
import jp.drarelor.inkpod.pi.shape.VerticalAlign;
import jp.drarelor.inkpod.pi.shape.line.ShapeLine;
import jp.drarelor.inkpod.pi.shape.renderer.RenderableText;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;
import jp.drarelor.inkpod.pi.shape.renderer.TextRenderer;
import jp.drarelor.inkpod.shape.util.PathUtils;

public class MarkdownRenderer extends TextRenderer {

  /**
   * Passed to the tree through MarkdownRenderingContext when drawing; changing it does not
   * invalidate the layout, because it affects only how lines are painted.
   */
  private Color lineColor;

  /**
   * Parsed tree of the current text, null until parse runs and again after the text changes; it is
   * read and replaced under the lock on this.
   */
  private MarkdownRootElement root;

  private HorizontalAlign horizontalAlign;

  private VerticalAlign verticalAlign;

  /**
   * Marks the existing tree's layout stale so the next getRoot lays it out again; with no tree
   * there is nothing to mark, since a newly parsed root starts out stale.
   */
  protected void invalidateRedereringData() {
    synchronized (this) {
      if (root != null) {
        root.invalidate();
      }
    }
  }

  @Override
  protected void invalidateBorderLines() {
    // Font, line space and inset changes reach this, and each of them moves the layout.
    super.invalidateBorderLines();
    invalidateRedereringData();
  }

  @Override
  public void setAntiAliased(boolean antiAliased) {
    // The font render context follows this setting, so a change moves the layout too.
    if (isAntiAliased() != antiAliased) {
      super.setAntiAliased(antiAliased);
      invalidateRedereringData();
    }
  }

  @Override
  public void setTextBounds(Rectangle2D bounds) {
    Rectangle2D oldBounds = getTextBounds();
    super.setTextBounds(bounds);
    // Unchanged bounds skip invalidation, so repeated calls with the same rectangle keep the
    // cached layout.
    if ((oldBounds == null) || !oldBounds.equals(bounds)) {
      invalidateRedereringData();
    }
  }

  @Override
  public void setText(String text) {
    // Dropping the tree, rather than invalidating it, makes parse build a new one from the new
    // text.
    if ((getText() == null) || !getText().equals(text)) {
      super.setText(text);
      synchronized (this) {
        this.root = null;
      }
    }
  }

  public void setLineColor(Color lineColor) {
    this.lineColor = lineColor;
  }

  public Color getLineColor() {
    return lineColor;
  }

  public void setHorizontalAlign(HorizontalAlign horizontalAlign) {
    if (this.horizontalAlign != horizontalAlign) {
      this.horizontalAlign = horizontalAlign;
      invalidateRedereringData();
    }
  }

  public HorizontalAlign getHorizontalAlign() {
    return horizontalAlign;
  }

  public void setVerticalAlign(VerticalAlign verticalAlign) {
    if (this.verticalAlign != verticalAlign) {
      this.verticalAlign = verticalAlign;
      invalidateRedereringData();
    }
  }

  public VerticalAlign getVerticalAlign() {
    return verticalAlign;
  }

  /**
   * Identity transform with fractional metrics on, so layout is measured in map units whatever the
   * view zoom; only the anti-alias flag varies.
   */
  public FontRenderContext getFontRenderingContext() {
    return new FontRenderContext(null, isAntiAliased(), true);
  }

  public void parse() {
    synchronized (this) {
      if (root == null) {
        MarkdownParser parser = new MarkdownParser();
        root = parser.parse(getText());
      }
    }
  }

  /**
   * Needs parse to have run first, since root is used directly; the root returns at once while its
   * layout is still valid.
   */
  public void layout() {
    Insets insets = getInsets();
    Font font = getFont();
    Rectangle2D bounds = getTextBounds();
    root.layout(bounds.getX(), bounds.getY(),
                bounds.getWidth(), bounds.getHeight(), insets, font,
                getFontRenderingContext(), getHorizontalAlign(),
                getVerticalAlign(), getLineSpace());
  }

  /**
   * Every query below comes through here, so after a change each one costs at most one parse and
   * one layout.
   */
  public MarkdownRootElement getRoot() {
    parse();
    layout();
    return root;
  }

  @Override
  public void drawText(Graphics g, ShapeRenderingContext context) {
    // Drawing goes to a copy of the graphics, so font and color changes do not leak to the
    // caller's context. The layout is in map coordinates, so the view transform is applied.
    Graphics2D cg = (Graphics2D)g.create();
    cg.transform(context.getViewConfiguration().getTransform());
    MarkdownRenderingContext mc = new MarkdownRenderingContext();
    mc.setLineColor(getLineColor());
    mc.setTextColor(getTextColor());
    getRoot().draw(cg, mc);
    cg.dispose();
  }

  public Shape createBorderShape() {
    return getRoot().getBorderShape();
  }

  public double getPreferredWidth() {
    return getRoot().getPreferredWidth();
  }

  /**
   * The graphics argument is not used; the height is that of the integer bounds enclosing the
   * laid-out border shape.
   */
  public int getTextHeight(Graphics g) {
    return createBorderShape().getBounds().height;
  }

  @Override
  public boolean isHit(double x, double y) {
    // The point is tested in the same map coordinates as the layout, before the view transform.
    return createBorderShape().contains(x, y);
  }

  @Override
  public ShapeLine[] createBorderLines() {
    return PathUtils.shapeToLines(createBorderShape());
  }

  @Override
  protected RenderableText[] createRenderableTexts() {
    // The text is drawn from the markdown tree, not as renderable lines.
    return new RenderableText[0];
  }



}
