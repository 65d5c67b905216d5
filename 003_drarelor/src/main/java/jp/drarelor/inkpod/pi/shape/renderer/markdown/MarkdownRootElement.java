/*
 * Root of the markdown tree; it lays out its content in two passes and skips layout while its last
 * result is still valid.
 */
package jp.drarelor.inkpod.pi.shape.renderer.markdown;

import java.awt.Font;
import java.awt.Insets;
import java.awt.font.FontRenderContext;

import jp.drarelor.inkpod.pi.shape.HorizontalAlign;
import jp.drarelor.inkpod.pi.shape.VerticalAlign;

public class MarkdownRootElement extends MarkdownBlock {

  private boolean invalidated = true;

  @Override
  public void invalidate() {
    // A root that is already stale skips the inherited invalidate call, so repeated invalidations
    // do no further work until the next layout.
    if (! invalidated) {
      super.invalidate();
      invalidated = true;
    }
  }

  public void layout (double x, double y, double width, double height,
                      Insets insets, Font font, FontRenderContext frc,
                      HorizontalAlign horizontalAlign,
                      VerticalAlign verticalAlign, int lineSpace) {
    if (! invalidated) {
      return;
    }
    // The first pass lays the children out against the width, and the second pass places them at
    // x, y within the width and height by alignment.
    MarkdownLayoutBlock block = new MarkdownLayoutBlock(this, width, insets, font, frc, lineSpace);
    layout(block);
    block.layout2ndPass(x, y, width, height, horizontalAlign, verticalAlign);
    invalidated = false;
  }

  @Override
  public double getPreferredWidth() {
    double prefWidth = 0;
    for(MarkdownElement child : getChildren()) {
      prefWidth = Math.max(prefWidth, child.getPreferredWidth());
    }
    return prefWidth;
  }

}
