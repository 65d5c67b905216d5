/*
 * Lays out one run of text by breaking its glyphs into parts that fit the remaining width of the
 * current layout line, starting new lines as needed. It then draws, measures and outlines those
 * parts. layout recomputes the parts only when the span is dirty, which invalidate sets. The font
 * and insets kept from that layout are used later by draw and getPreferredWidth.
 */
package jp.drarelor.inkpod.pi.shape.renderer.markdown;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.LineMetrics;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import jp.drarelor.inkpod.pi.shape.renderer.FontResolver;

public class MarkdownSpan implements MarkdownElement {

  private String text;

  /**
   * One entry per line the text covers after the last layout, cleared and rebuilt by layoutImpl.
   */
  private List<MarkdownSpanPart> parts = new ArrayList<MarkdownSpanPart>();

  public MarkdownSpan(String text) {
    this.text = text;
  }

  public MarkdownSpan() {
  }

  public void setText(String text) {
    this.text = text;
  }

  @Override
  public Shape getBorderShape() {
    return getBorderShape(new Path2D.Float());
  }

  @Override
  public Shape getBorderShape(Path2D path) {
    for (MarkdownSpanPart part : parts) {
      part.getBorderShape(path);
    }
    return path;
  }

  @Override
  public void invalidate() {
    synchronized (this) {
      this.dirty = true;
    }
  }

  public String getText() {
    return text;
  }

  @Override
  public void layout(MarkdownLayoutBlock context) {
    synchronized (this) {
      if (dirty) {
        layoutImpl(context);
      }
      // Cleared even when no work was done, so a span stays clean until invalidate is called.
      dirty = false;
    }
  }

  @Override
  public void setLocation(double x, double y) {
    // NOP
  }

  @Override
  public double getPreferredWidth() {
    double prefWidth = 0;
    for (MarkdownSpanPart part : parts) {
      prefWidth += part.getPreferredWidth();
    }
    // The insets come from the last layout, so this needs layout to have run.
    return prefWidth + insets.left + insets.right;
  }

  @Override
  public double getWidth() {
    // A span has no box of its own; its extent is given by its parts.
    return -1.0;
  }

  @Override
  public double getHeight() {
    return -1.0;
  }

  protected Font getFont(MarkdownLayout layout) {
    return FontResolver.getPhysicalFont(layout.getFont());
  }

  private void layoutImpl(MarkdownLayoutBlock layoutBlock) {
    MarkdownLayoutLine layoutLine = layoutBlock.getCurrentLine();
    FontRenderContext frc = layoutBlock.getFontRenderingContext();
    String text = getText();
    if (text == null) {
      text = "";
    }
    font = getFont(layoutLine);
    // Glyph positions come as x, y pairs, hence the index times two below. The logical bounds give
    // the width of the whole run, up to its end after the last glyph.
    GlyphVector glyphVector = font.createGlyphVector(frc, text);
    int numglyph = glyphVector.getNumGlyphs();
    int[] glyphCharIndices = glyphVector.getGlyphCharIndices(0, numglyph, null);
    float[] glyphPos = glyphVector.getGlyphPositions(0, numglyph, null);
    Rectangle2D glyphBounds = glyphVector.getLogicalBounds();
    int start = 0;
    int end = 0;
    double totalWidth = glyphBounds.getWidth();
    parts.clear();
    // The measured width runs from the first glyph of the current part to the start of the next
    // glyph, or to the end of the run for the last glyph. Example: with 10-unit glyphs, 50 units
    // left and start at 0, glyph 4 gives exactly 50 and fits. Glyph 5 gives 60, so characters 0 to
    // 4 become a part 50 wide and a new line begins.
    for (int i = 0; i < numglyph; i++) {
      double glyphWidth;
      if (i == (numglyph - 1)) {
        glyphWidth = totalWidth - glyphPos[start * 2];
      } else {
        glyphWidth = glyphPos[(i + 1) * 2] - glyphPos[start * 2];
      }
      // When even the first glyph does not fit the current line, the span moves to a fresh line
      // before measuring further.
      if ((glyphWidth > layoutLine.getRemainWidth()) && (i == 0)) {
        layoutLine = layoutBlock.newLine();
      }
      if ((glyphWidth > layoutLine.getRemainWidth()) && (i > 0)) {
        end = glyphCharIndices[i];
        String line = text.substring(start, end);
        GlyphVector lineGlyphVector = font.createGlyphVector(frc, line);
        LineMetrics lm = font.getLineMetrics(line, frc);
        // The height of a broken part comes from its own line metrics, rounded up to whole units.
        double lineHeight = Math.ceil(lm.getHeight());
        double partWidth = glyphPos[i * 2] - glyphPos[start * 2];
        MarkdownSpanPart lineElement = new MarkdownSpanPart(line, lineGlyphVector, lm, partWidth, lineHeight);
        parts.add(lineElement);
        start = end;
        layoutLine.addElement(lineElement);
        layoutLine = layoutBlock.newLine();
      }
    }
    // Text left after the last break, or all of it if no break happened, becomes the final part on
    // the current line; an empty text adds no part.
    if (start < text.length()) {
      String line = text.substring(start);
      GlyphVector lineGlyphVector = font.createGlyphVector(frc, line);
      LineMetrics lm = font.getLineMetrics(line, frc);
      double partWidth = totalWidth - glyphPos[start * 2];
      // This final part takes its height from the layout block rather than from its line metrics.
      double lineHeight = layoutBlock.getLineHeight(line);
      MarkdownSpanPart lineElement = new MarkdownSpanPart(line, lineGlyphVector, lm, partWidth, lineHeight);
      parts.add(lineElement);
      layoutLine.addElement(lineElement);
    }
    insets = layoutBlock.getInsets();
  }

  @Override
  public void draw(Graphics2D g,
                   MarkdownRenderingContext context) {
    for (MarkdownSpanPart line : parts) {
      // Every part is drawn in the font from the last layout and in the context's text color.
      g.setFont(font);
      g.setColor(context.getTextColor());
      line.draw(g, context);
    }
  }

  private Insets insets;

  private volatile boolean dirty = true;

  private Font font;

  @Override
  public String toString() {
    return super.toString() + "[text=\"" + text + "\"]";
  }

}
